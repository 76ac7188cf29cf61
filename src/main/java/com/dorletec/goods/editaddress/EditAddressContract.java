package com.dorletec.goods.editaddress;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Lets the presenter reach the screen's RxAppCompatActivity without depending on
 * EditAddressActivity itself.
 */
public interface EditAddressContract {
    interface ActivityProvider {
        RxAppCompatActivity getActivity();
    }
}
