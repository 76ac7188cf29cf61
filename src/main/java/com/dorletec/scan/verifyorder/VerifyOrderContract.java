/*
 * Declares the calls VerifyOrderPresenter makes back into its screen: showing an order, a failure
 * message or the verified state, and handing over the host activity.
 */
package com.dorletec.scan.verifyorder;

import com.dorletec.common.bean.OrderDetailsBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface VerifyOrderContract {

    interface VerifyOrderView {
        void showVerifyStatus(boolean isVerified);
        void showOrder(OrderDetailsBean orderInfo);
        void showEmpty(String text);
        RxAppCompatActivity getHostActivity();
    }
}
