/*
 * Callbacks the verification-code presenter uses to move its screen through the countdown, an
 * unregistered phone and step two.
 */
package com.dorletec.account.setting;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface VCodeContract {
    public interface VCodeView {
        void startCountdown();

        void showPhoneNotRegistered();

        RxAppCompatActivity getActivity();

        void showStep2();
    }
}
