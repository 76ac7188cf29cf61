/*
 * Declares the contracts between the coupon screens and their presenters. Hosts supply the
 * activity, and the list host also receives each loaded bean. List fragments take a presenter
 * through accept and then receive pages, empty states and error states. Presenter is an empty
 * marker type.
 */
package com.dorletec.main.user.coupon;

import com.dorletec.common.base.ValueConsumer;
import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.main.user.coupon.model.CouponBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

/**
 * 优惠券管理
 */

public interface CouponContract {
    interface ActivityProvider {
        RxAppCompatActivity getActivity();
    }

    interface CouponListHost {
        RxAppCompatActivity getActivity();

        void onBeanLoaded(CouponBean couponBean);
    }

    interface CouponListView extends ValueConsumer<Presenter> {
        void showMoreCoupons(List<CouponItemBean> content);

        void showCoupons(List<CouponItemBean> content);

        void showEmpty(boolean empty, boolean refresh);

        void showError();
    }

    interface Presenter {

    }
}
