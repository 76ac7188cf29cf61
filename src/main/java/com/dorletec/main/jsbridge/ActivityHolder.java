/*
 * Declares a nested interface for objects that supply an RxAppCompatActivity.
 */
package com.dorletec.main.jsbridge;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface ActivityHolder {

    interface ActivityProvider {

        RxAppCompatActivity getActivity();

    }
}
