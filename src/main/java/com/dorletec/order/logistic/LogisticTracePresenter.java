/*
 * Loads one order's trace and sends the outcome to the view. The constructor reads orderId and
 * orderNum from the activity's intent. Each loadLogistics call builds a fresh LogisticTraceModel
 * with that id and the shared callback, then hands it to RequestManager2. A non-null result goes
 * to showLogistic with the stored order number, a null result to showEmpty, and errors to a toast
 * or the network-error layout.
 */
package com.dorletec.order.logistic;

import android.os.Bundle;

import com.dorletec.common.bean.LogisticTraceBean;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

public class LogisticTracePresenter {

    private LogisticTraceContract.View2 view;
    private String orderId;
    private String orderNum;

    public LogisticTracePresenter(LogisticTraceContract.View2 view) {
        this.view = view;
        initArguments();
    }

    private void initArguments() {
        //接收参数
        Bundle arguments = view.getActivity().getIntent().getExtras();
        // Without extras both fields stay null; with extras, a missing key gives an empty string.
        if (arguments != null) {
            orderId = arguments.getString("orderId", "");
            orderNum = arguments.getString("orderNum", "");
        }
    }


    public void loadLogistics() {
        // A new model is built on each call, so a retry sends the request again.
        LogisticTraceModel model = new LogisticTraceModel(view.getActivity(), responseObserver);
        model.setOrderId(orderId);
        RequestManager2.getInstance().execute(model);
    }

    private ResultCallback<LogisticTraceBean> responseObserver = new ResultCallback<LogisticTraceBean>() {

        @Override
        public void onNext(LogisticTraceBean result) {
            handleTraceBean(result);
        }

        private void handleTraceBean(LogisticTraceBean logisticTraceBean) {
            if ( logisticTraceBean != null) {
                view.showLogistic(logisticTraceBean,orderNum);
            } else {
                view.showEmpty();
            }
        }

        @Override
        public void onError(Throwable e, int skipCount) {
            super.onError(e, skipCount);
            // A skipCount above 1 shows the exception message as a toast and keeps the current
            // layout; 0 or 1 switches to the network-error layout.
            if (skipCount > 1) {
                ToastUtils.showToast(view.getActivity(), e.getMessage());
            } else {
                view.showNetError();
            }
        }
    };
}
