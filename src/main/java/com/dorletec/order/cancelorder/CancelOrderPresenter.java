/*
 * Loads cancel or refund reasons through ReturnApplyModel and submits the one the user picked.
 * loadReasons chooses the query type from the flag, parses a JSON response whose "code" is 1100
 * into CancelReasonBean objects in the shared reasons list, and passes that list to
 * view.showReasons; any other code shows the response's "msg". The view marks the selected bean
 * and calls setReasons. submit then takes the selected bean's value, refuses when there is none,
 * and posts it with the order id and note. On success a cancel refreshes user info and calls
 * showLoading, while a refund shows a dialog and calls hideLoading.
 */
package com.dorletec.order.cancelorder;

import android.text.TextUtils;
import android.view.View;

import com.dorletec.common.user.UserService;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.order.R;
import com.dorletec.order.returnapply.ReturnApplyContract.ReturnDetailView;
import com.dorletec.order.returnapply.model.CancelReasonBean;
import com.dorletec.order.returnapply.model.ReturnApplyModel;
import com.dorletec.order.returnapply.model.ReturnApplyModelImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解耦 View与Model
 * 取消订单以及退款逻辑
 */

public class CancelOrderPresenter {
    private ReturnDetailView view;
    private ReturnApplyModel model;
    /**
     * Starts empty, so a submit before the reasons arrive finds no selection and only shows the
     * "choose a reason" toast.
     */
    private List<CancelReasonBean> reasons = new ArrayList<>();

    public CancelOrderPresenter(ReturnDetailView view) {
        this.view = view;
        // view.getHostActivity() must already return the activity when the constructor runs.
        this.model = new ReturnApplyModelImpl(this.view.getHostActivity());
    }

    public void loadReasons(boolean isReturnMoney) {
        // The query type selects which reason list the model asks for.
        String type = isReturnMoney ? "OrderRefundAmount" : "OrderCancel";

        model.queryByType(type, new ResultCallback() {
            @Override
            public void onNext(Object response) {
                // The callback casts the response to JSONObject; any other response type would
                // throw a ClassCastException here.
                handleReasonsResponse((JSONObject) response);
            }

            public void handleReasonsResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        int code = jsonObject.getInt("code");
                        if (code == 1100) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            // An empty array keeps any earlier reasons and does not call
                            // showReasons, so the list on screen stays as it was.
                            if (array != null && array.length() > 0) {
                                // Cleared first so a repeated load replaces the entries instead of
                                // appending duplicates.
                                reasons.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    CancelReasonBean reason = new CancelReasonBean();
                                    // A missing "name" or "value" key throws JSONException, which
                                    // is caught below and stops the parse. The list is then left
                                    // partly filled and showReasons is not called.
                                    reason.setName(object.getString("name"));
                                    reason.setValue(object.getString("value"));
                                    reasons.add(reason);
                                }

                                // The view receives this same list instance, not a copy.
                                view.showReasons(reasons);
                            }
                        } else {
                            ToastUtils.showToast(view.getHostActivity(), jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public void submit(String orderId, String content, final boolean isReturnMoney) {
        String reason = "";
        // Keeps the value of the last selected bean; the view allows at most one.
        for (CancelReasonBean bean : reasons) {
            if (bean.isSelect()) {
                reason = bean.getValue();
            }
        }

        // TextUtils.isEmpty is true for null or "", so a selected reason whose value is empty is
        // treated the same as no selection.
        if (TextUtils.isEmpty(reason)) {
            if (isReturnMoney) {
                ToastUtils.showToast(view.getHostActivity(), "请选择退款原因");
            } else {
                ToastUtils.showToast(view.getHostActivity(), "请选择取消原因");
            }
            return ;
        }

        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("reason", reason);
        params.put("rnote", content);
        // goodsid is sent empty, and rnote carries the free text, which may also be empty.
        params.put("goodsid", "");

        // isReturnMoney is passed through so the model can choose the cancel or refund request.
        model.submitReturnApply(params, isReturnMoney, new ResultCallback() {
            @Override
            public void onNext(Object response) {
                handleSubmitResponse((JSONObject) response);
            }

            public void handleSubmitResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        int code = jsonObject.getInt("code");
                        if (code == 1100) {
                            if (!isReturnMoney) {
                                // After a cancel, user info is fetched again and showLoading sets
                                // result 101 and closes the screen.
                                UserService.fetchUserInfo();
                                view.showLoading();
                            } else {
                                // After a refund, the dialog's only button dismisses it and
                                // finishes the host. hideLoading, called right after, sets result
                                // 101 before that finish can happen.
                                DialogHelper.getInstance().showAlertDialog(view.getHostActivity(), view.getHostActivity().getResources().getString(R.string.return_money_pop), "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogHelper.getInstance().dismissDialog(view.getHostActivity());
                                        view.getHostActivity().finish();
                                    }
                                });
                                view.hideLoading();
                            }
                        } else {
                            // Any code other than 1100 shows the response's msg and leaves the
                            // screen open.
                            ToastUtils.showToast(view.getHostActivity(), jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setReasons(List<CancelReasonBean> reasons) {
        // Replaces the list reference; the view passes the instance it is showing, so submit reads
        // the current selection flags.
        this.reasons = reasons;
    }
}
