/*
 * Declares the calls the address presenter makes back on its popup: show region data or a
 * saved-address list, close the popup, and supply the host activity.
 */
package com.dorletec.common.widget.popwindow.addrpop;

import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.widget.popwindow.addrpop.model.AreaBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface AddressContract {

    interface AddressView {

        void showAreas(AreaBean areaBean);

        RxAppCompatActivity getActivity();

        void dismissView();

        void showAddresses(List<AddressBean> addresses);

    }

}
