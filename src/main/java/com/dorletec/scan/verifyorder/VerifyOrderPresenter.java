/*
 * Decides what the verification screen shows and sends the confirm request. loadOrderFromIntent
 * reads a VerifyOrderBean from the extras under "orderBean", keeps it in verifyOrder and picks
 * showOrder or showEmpty. submitVerify later sends that bean's content through the model and
 * reports the reply through the view.
 */
package com.dorletec.scan.verifyorder;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorletec.common.bean.OrderDetailsBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.scan.model.ScanRecordModel;
import com.dorletec.scan.model.ScanRecordModelImpl;
import com.dorletec.scan.model.VerifyOrderBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOrderPresenter {
    private VerifyOrderContract.VerifyOrderView view;
    private ScanRecordModel model;
    private VerifyOrderBean verifyOrder;

    public VerifyOrderPresenter(VerifyOrderContract.VerifyOrderView view) {
        this.view = view;
        model = new ScanRecordModelImpl(view.getHostActivity());
    }

    public void loadOrderFromIntent() {
        Bundle bundle = view.getHostActivity().getIntent().getExtras();
        // With no extras neither view method is called, so the screen keeps its layout's initial
        // state.
        if (bundle != null) {
            VerifyOrderBean orderBean = bundle.getParcelable("orderBean");
            if (orderBean == null) {
                view.showEmpty("验证失败");
            } else {
                verifyOrder = orderBean;
                // showOrder is reached only with status "1", a detail and a verification object,
                // since showOrder reads getVerification().getVstatus() directly.
                if (TextUtils.equals(orderBean.getStatus(), "1")) {
                    OrderDetailsBean orderInfo = orderBean.getDetail();
                    if (orderInfo == null) {
                        view.showEmpty("验证失败");
                    } else {
                        if (orderInfo.getVerification() == null) {
                            view.showEmpty("验证失败");
                        } else {
                            view.showOrder(orderInfo);
                        }
                    }
                } else {
                    String msg = orderBean.getMsg();
                    // An empty server message falls back to the generic failure text.
                    view.showEmpty(EmptyCheck.isEmpty(msg)?"验证失败":msg);
                }
            }
        }
    }

    /**
     * 核销当前订单
     */
    public void submitVerify() {
        // Uses the bean stored by loadOrderFromIntent; the submit button only shows after
        // showOrder, which runs after that store.
        model.verifyCode("10", verifyOrder.getContent(), new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResult((JSONObject) o);
            }

            public void handleResult(JSONObject response) {
                if (response != null) {
                    try {
                        // Code 1100 switches the screen to verified, which hides the button; any
                        // other code shows the server's msg. A reply missing either key only
                        // prints the exception, with no change on screen.
                        if (response.getInt("code") == 1100) {
                            view.showVerifyStatus(true);
                        }else {
                            ToastUtils.showToast(view.getHostActivity(),response.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e, int errorCode) {
                super.onError(e, errorCode);
                ToastUtils.showToast(view.getHostActivity(),"网络异常，核销失败");
            }
        });
    }
}
