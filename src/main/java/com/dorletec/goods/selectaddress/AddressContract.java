/*
 * Declares the view contracts for choosing an address: a host screen that builds the tabs, reports
 * network errors, exposes its lifecycle activity and can close itself, plus a pick-up list view
 * and a delivery list view. Both list views get their presenter through ValueConsumer's accept.
 */
package com.dorletec.goods.selectaddress;

import com.dorletec.common.base.ValueConsumer;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.PickAddressBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface AddressContract {

    interface SelectAddressView {

        void showAddressSelection(boolean hasDelivery, List<PickAddressBean> pickList);

        void showNetError(boolean isError);

        RxAppCompatActivity getLifecycleActivity();

        void showFirstTab();

        void finishView();
    }

    interface PickAddressView extends ValueConsumer<AddressPresenterBase> {

        void showEmptyView();

        void showPickAddresses(List<PickAddressBean> addressList);

        void showPickPopup(int position);

        void refreshConfirmButton();
    }

    interface SendAddressView extends ValueConsumer<AddressPresenterBase> {

        void showAddresses(List<AddressBean> addressList);

        void removeAddress(int position);
    }

    /**
     * Has no methods; both fragments cast whatever they receive to SelectAddressPresenterImpl.
     */
    interface AddressPresenterBase {
    }
}
