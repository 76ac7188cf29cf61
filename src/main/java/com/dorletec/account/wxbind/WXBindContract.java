/*
 * Lists what the WX bind presenter needs from its screen: showing a sent code and supplying the
 * activity.
 */
package com.dorletec.account.wxbind;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 微信绑定
 */
public interface WXBindContract {
    interface View2 {
        void showCodeSent(String phone, boolean resend);

        RxAppCompatActivity getActivity();

    }
}
