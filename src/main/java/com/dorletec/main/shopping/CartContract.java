/*
 * Declares CartView, the callbacks a cart screen exposes to its presenter: switching among
 * network-error, empty and item-list states, refreshing items, stopping a pull refresh, and
 * showing edit mode, select-all state, totals and popups.
 */
package com.dorletec.main.shopping;

import com.dorletec.common.bean.CartBean;
import com.dorletec.common.bean.CartParentItemBean;
import com.dorletec.common.widget.popwindow.TaxesDetailsPopup;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface CartContract {

    interface CartView {
        RxAppCompatActivity getHostActivity();

        void showNetworkError();

        void showEmptyCart();

        void showCartItems(List<CartParentItemBean> list);

        void refreshCartItems(List<CartParentItemBean> list);

        void stopRefreshing();

        void setEditMode(boolean edit);

        void setAllSelected(boolean selected);

        void showTotal(CartBean cartBean);

        void showPopWindow(TaxesDetailsPopup popup);

        void showBottomPopup(CouponPopup popup);
    }


}
