/*
 * Declares the callbacks LogisticTracePresenter uses to update the trace screen and to reach the
 * activity for intent data and requests.
 */
package com.dorletec.order.logistic;

import com.dorletec.common.bean.LogisticTraceBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface LogisticTraceContract {

     interface View2 {
        void showNetError();
        void showEmpty();
        void showLogistic(LogisticTraceBean logisticTraceBean, String orderNumber);

        RxAppCompatActivity getActivity();
    }

}
