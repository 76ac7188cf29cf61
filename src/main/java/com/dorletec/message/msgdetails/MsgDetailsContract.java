/*
 * Declares the callbacks the message-detail presenter uses to switch the screen between error,
 * empty and content states, and to get the hosting activity.
 */
package com.dorletec.message.msgdetails;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface MsgDetailsContract {

    interface MsgDetailsView {

        void showError();

        void showEmpty();

        void showContent(String content);

        RxAppCompatActivity getLifecycleActivity();
    }

}
