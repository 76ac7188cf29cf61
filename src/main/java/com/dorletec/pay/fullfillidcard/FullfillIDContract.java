/*
 * Declares the view side of the ID page: showing a loaded address and exposing the hosting
 * activity.
 */
package com.dorletec.pay.fullfillidcard;

import com.dorletec.common.bean.AddressBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface FullfillIDContract {

    interface FullfillIDView {
        void showAddress(AddressBean address);

        RxAppCompatActivity getActivity();
    }
}
