/*
 * Declares the view callbacks the account-info presenter talks to: each screen exposes its
 * RxAppCompatActivity, which the presenter uses to build requests, show toasts and finish screens,
 * plus the few result hooks it needs.
 */
package com.dorletec.account.accountinfo;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface AccountInfoContract {

    interface ProfileView {

        RxAppCompatActivity getActivity();

        void refreshUserInfo();

        void setAvatarUrl(String avatarUrl);
    }

    interface NicknameView {

        RxAppCompatActivity getActivity();
    }

    interface GenderView {

        RxAppCompatActivity getActivity();
    }

    interface PhoneView {

        void setPhoneCodeSent(boolean sent);

        RxAppCompatActivity getActivity();
    }

    interface EmailView {

        void setEmailCodeSent(boolean sent);

        RxAppCompatActivity getActivity();
    }
}
