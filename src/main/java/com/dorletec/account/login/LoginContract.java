/*
 * Declares the view side of the login screen: its host activity, login success, starting the SMS
 * countdown and showing a picture captcha.
 */
package com.dorletec.account.login;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface LoginContract {
    interface LoginView {
        RxAppCompatActivity getActivity();

        void onLoginSuccess();

        void startVcodeTimer();

        void showPicVcode(boolean needPicVcode, String imageBase64);
    }
}
