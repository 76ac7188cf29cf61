/*
 * MVP contract for registration. The presenter role only extends BaseTag; the view role lists the
 * callbacks RegisterPresenter invokes and getActivity, which the presenter uses for requests and
 * toasts.
 */
package com.dorletec.account.register;

import com.dorletec.common.base.BaseTag;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * MVP Contract
 */

public interface RegisterContract {
    interface RegisterContractPresenter extends BaseTag{

    }

    interface RegisterContractView{

        void startCountdown();

        void showRegisterResult(boolean isRegister);

        void showRegisterSuccess();

        RxAppCompatActivity getActivity();

    }
}
