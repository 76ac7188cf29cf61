/*
 * Declares the callbacks between the refund form and its presenter: the form implements
 * ReturnApplyView, and ReturnDetailView describes a screen showing loading state and a reason
 * list.
 */
package com.dorletec.order.returnapply;

import com.dorletec.order.returnapply.model.CancelReasonBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface ReturnApplyContract {
    interface ReturnApplyView {
        RxAppCompatActivity getHostActivity();
        void showReturnMoney(String money);
        void showReasonPicker(int viewId, List<CancelReasonBean> reasons);
        void onReturnSubmitted();
    }

    interface ReturnDetailView {
        RxAppCompatActivity getHostActivity();
        void showLoading();
        void hideLoading();
        void showReasons(List<CancelReasonBean> reasons);
    }
}
