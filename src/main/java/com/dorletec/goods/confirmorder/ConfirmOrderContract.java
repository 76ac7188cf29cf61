/*
 * Groups the interfaces that connect the order-confirmation view to its presenter.
 * ConfirmOrderView lists every callback the presenter can drive, including loading and submitting
 * indicators, section visibility, messages, and the display of cart items, addresses, gifts,
 * coupons, payment details and order state. The other two interfaces add no members and only bind
 * the base view to BaseTag and the presenter to ValueConsumer.
 */
package com.dorletec.goods.confirmorder;

import com.dorletec.common.base.BaseTag;
import com.dorletec.common.base.ValueConsumer;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.common.bean.FlowableBean;
import com.dorletec.common.bean.FreeBean;
import com.dorletec.common.bean.NvsBean;
import com.dorletec.common.bean.PayDetailItemBean;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;
import com.dorletec.goods.confirmorder.model.bean.DefaultAddressBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface ConfirmOrderContract {
    /**
     * Loading and submitting are separate show and hide pairs, so a submit indicator can be driven
     * without touching the page-loading state.
     */
    interface ConfirmOrderView {
        void showLoading();
        void hideLoading();
        void showSubmitting();
        void hideSubmitting();
        void onOrderSubmitted();
        void onOrderFailed();
        void onAddressEmpty();
        void setAddressSectionVisible(boolean isVisible);
        void setFreeSectionVisible(boolean isVisible);
        void setCouponSectionVisible(boolean isVisible);
        void setPayDetailSectionVisible(boolean isVisible);

        void refreshPage();

        /**
         * Exposes the hosting RxLifecycle activity, so callers can tie their work to the screen's
         * lifecycle.
         */
        RxAppCompatActivity getActivity();
        void showStatus(String status,String msg);
        void showDetail(String title,String content,String btnStr);
        void showEmpty();
        void hideEmpty();
        void showMessage(boolean showShort,String msg);
        void showErrorMessage(String msg);

        void showCartItemsAt(List<CartChildItemBean>cartItems,int dataPosition);
        /**
         * The flag tells the view whether the address given is a real one.
         */
        void showAddress(AddressBean addressBean,boolean isRealAddress);
        void showDefaultAddress(DefaultAddressBean.InfoBean address);
        void showPickAddress(PickAddressBean pickAddressBean);
        void showFreeGifts(List<FreeBean> freeBeans);
        void showCoupons(List<CouponItemBean> couponItemBeans);
        void showPayDetails(List<PayDetailItemBean> payDetailItemBeans);
        void showCouponsAndPayDetails(List<CouponItemBean>couponItemBeans,List<PayDetailItemBean>payDetailItemBeans);
        void showConfirmOrder(ConfirmOrderBean confirmOrderBean);
        /**
         * These two calls take an allow flag beside the order bean, while showConfirmOrder takes
         * the bean alone.
         */
        void updateConfirmOrder(ConfirmOrderBean confirmOrderBean,boolean allow);
        void updatePickAddress(PickAddressBean pickBean);
        void showConfirmOrderState(ConfirmOrderBean confirmOrderBean,boolean allow);
        void showFlowables(List<FlowableBean> sellAttractionItemBeens);
        void showCartChildItem(CartChildItemBean cartChildItemBean);
        void showNvsItems(List<NvsBean> nvsBeans);
    }

    /**
     * Declares no methods of its own and only carries what BaseTag defines.
     */
    interface ConfirmOrderBaseView extends BaseTag {
    }

    /**
     * Declares no methods of its own, so the presenter's whole contract is what ValueConsumer
     * defines.
     */
    interface ConfirmOrderPresenter extends ValueConsumer {
    }
}
