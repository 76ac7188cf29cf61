/*
 * Connects the refund form to the model. At construction it reads the order, entry and goods ids
 * and the refund amount once from the host Activity's intent extras, then passes the amount to the
 * view on request. Reason lists are cached per service type: an empty list triggers a query, a
 * successful response fills the list and opens the picker, and later calls reuse the cache.
 * submitApply builds the parameter map for the model. On a success code it shows a confirmation
 * dialog whose button finishes the host, and it notifies the view.
 */
package com.dorletec.order.returnapply;

import android.os.Bundle;
import android.view.View;

import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.order.R;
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

public class ReturnApplyPresenter {
    private ReturnApplyContract.ReturnApplyView view;
    private ReturnApplyModel model;
    /**
     * Cached reasons for return-and-refund and for refund-only; only parseReasons fills them, so
     * an empty list means no successful non-empty response yet.
     */
    private List<CancelReasonBean> goodsReasons = new ArrayList<>();
    private List<CancelReasonBean> moneyReasons = new ArrayList<>();
    private String orderId;
    private String goodsId;
    private String entryId;
    private String returnMoney;
    public ReturnApplyPresenter(ReturnApplyContract.ReturnApplyView mView) {
        this.view = mView;
        // The view must already return its host Activity here, since both the model and
        // loadArguments use it.
        this.model = new ReturnApplyModelImpl(this.view.getHostActivity());
        loadArguments();
    }

    private void loadArguments() {
        Bundle bundle = this.view.getHostActivity().getIntent().getExtras();
        if (bundle != null) {
            // Missing extras become empty strings; with no extras at all the fields stay null,
            // which submitApply maps to empty strings.
            this.goodsId = bundle.getString("goodsId", "");
            this.orderId = bundle.getString("orderId", "");
            this.entryId = bundle.getString("entryId", "");
            this.returnMoney = bundle.getString("returnMoney","");

        }
    }

    public void showReturnMoney() {
        view.showReturnMoney(returnMoney);
    }

    public void loadReasonList(boolean returnGoods) {
        // returnGoods = true 是退货退款 false:仅退款
        if (returnGoods) {
            // The first call for a type returns here without showing anything; the picker opens
            // from parseReasons once the response arrives.
            if (goodsReasons.isEmpty()) {
                requestReasons(true);
                return;
            }
            view.showReasonPicker(R.id.tv_return_reason, goodsReasons);
        } else {
            if (moneyReasons.isEmpty()) {
                requestReasons(false);
                return;
            }
            view.showReasonPicker(R.id.tv_return_reason, moneyReasons);
        }
    }

    private void requestReasons(final boolean returnGoods) {
        // The query type chooses the list: goods reasons for return-and-refund, amount reasons for
        // refund-only.
        String apiPath = returnGoods ? "OrderRefundGoods" : "OrderRefundAmount";
        model.queryByType(apiPath, new ResultCallback() {
            @Override
            public void onNext(Object object) {
                handleReasonsResponse((JSONObject) object);
            }

            public void handleReasonsResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        int resultCode = jsonObject.getInt("code");
                        // Only code 1100 is parsed, and any other code shows the server's msg
                        // text. A success with an empty data array leaves the cache empty and
                        // opens no picker, so the next tap queries again.
                        if (resultCode == 1100) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                if (returnGoods) {
                                    parseReasons(jsonArray, goodsReasons);
                                } else {
                                    parseReasons(jsonArray, moneyReasons);
                                }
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


    private void parseReasons(JSONArray jsonArray, List<CancelReasonBean> beanList) throws JSONException {
        // Clearing first stops a repeated query from duplicating entries. Each item needs string
        // name and value fields; otherwise the JSONException stops the fill and keeps only the
        // entries parsed so far.
        beanList.clear();
        for (int i = 0; i < jsonArray.length(); i ++) {
            JSONObject itemJson = jsonArray.getJSONObject(i);
            CancelReasonBean bean = new CancelReasonBean();
            bean.setName(itemJson.getString("name"));
            bean.setValue(itemJson.getString("value"));
            beanList.add(bean);
        }
        // Shows the picker with the freshly filled cache, completing the request started in
        // loadReasonList.
        view.showReasonPicker(R.id.tv_return_reason, beanList);
    }

    public void submitApply(String remark, boolean returnGoods, String cargoStr, String reasonStr) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderId",EmptyCheck.isEmpty(orderId)?"":orderId);
        paramsMap.put("entryId",EmptyCheck.isEmpty(entryId)?"":entryId);
        paramsMap.put("goodsId",EmptyCheck.isEmpty(goodsId)?"":goodsId);

        if (returnGoods) {
            // Status "2" marks return-and-refund and "1" marks refund-only. A null cargo value
            // defaults to "1", the value of the first receipt option, and refund-only sends an
            // empty cargo.
            paramsMap.put("status", "2");
            paramsMap.put("cargo", cargoStr == null ? "1" : cargoStr);
        } else{
            paramsMap.put("status", "1");
            paramsMap.put("cargo", "");
        }
        // The reason sent is the chosen bean's value, not its displayed name.
        paramsMap.put("reason", reasonStr);
        paramsMap.put("rnote", remark);
        model.submitReturnItem(paramsMap, new ResultCallback() {
            @Override
            public void onNext(Object object) {
                handleSubmitResponse((JSONObject) object);
            }

            public void handleSubmitResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        int resultCode = jsonObject.getInt("code");
                        if (resultCode == 1100) {
                            DialogHelper.getInstance().showAlertDialog(view.getHostActivity(),
                                    "您的退货申请已提交，正在等待客服审核，请耐心等待", "确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The dialog is closed before the host Activity is
                                            // finished.
                                            DialogHelper.getInstance().dismissDialog(view.getHostActivity());
                                            view.getHostActivity().finish();
                                        }
                                    });
                            // The view is notified right after the dialog is shown, before the
                            // user taps its button.
                            view.onReturnSubmitted();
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
}
