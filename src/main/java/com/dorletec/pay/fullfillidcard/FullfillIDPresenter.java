/*
 * Drives the ID page. It reads orderId and from_settlement from the launch intent, loads the
 * order's address through the requester, pushes it to the view, submits the entered details and
 * routes navigation. The fromSettlement flag decides both exits: when it is set, back and a
 * successful submit each open PayResultActivity with paySuccess true, and they differ only in
 * needIDCard. currentAddress, filled by the load callback, supplies addrid to the submission.
 */
package com.dorletec.pay.fullfillidcard;

import android.content.Intent;
import android.os.Bundle;

import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.event.IdCardAuthEvent;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.pay.fullfillidcard.model.FullfillIDRequester;
import com.dorletec.pay.fullfillidcard.model.FullfillIDRequesterImpl;
import com.dorletec.pay.payresult.PayResultActivity;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FullfillIDPresenter {

    private FullfillIDContract.FullfillIDView view;
    private FullfillIDRequester requester;
    /**
     * Stays null if the intent had no extras, and is then passed unchanged to both requests.
     */
    private String orderId;
    // 从结算页跳过来的
    private boolean fromSettlement;
    /**
     * Set only by a non-null load result, and read by submitIdCard for addrid.
     */
    private AddressBean currentAddress;


    public FullfillIDPresenter(FullfillIDContract.FullfillIDView view) {
        this.view = view;
        // The requester keeps the activity from the view, so the view must already return its
        // activity when this constructor runs.
        requester = new FullfillIDRequesterImpl(this.view.getActivity());
        Bundle data = this.view.getActivity().getIntent().getExtras();
        if (data != null) {
            orderId = data.getString("orderId", "");
            fromSettlement = data.getBoolean("from_settlement", false);
        }
    }

    public void loadAddress() {
        requester.fetchAddress(orderId, new ResultCallback<AddressBean>() {
            @Override
            public void onNext(AddressBean result) {
                onAddressLoaded(result);
            }

            private void onAddressLoaded(AddressBean result) {
                if (result != null) {
                    currentAddress = result;
                    view.showAddress(result);
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // Shows e's message only when code is positive; for zero or negative codes this
                // override adds no toast.
                if (code > 0) {
                    ToastUtils.showToast(view.getActivity(), e.getMessage());
                }
            }
        });
    }

    public void submitIdCard(String receiver, String phone, String id) {
        Bundle data = new Bundle();
        // Sends an empty addrid if the address has not loaded or the load failed.
        data.putString("addrid", currentAddress == null ? "" : currentAddress.getAddrid());
        data.putString("idcard", id);
        data.putString("name", receiver);
        data.putString("phone", phone);
        data.putString("orderid", orderId);
        requester.submitIdCard(data, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject result) {
                onSubmitResult(result);
            }

            private void onSubmitResult(JSONObject result) {
                if (result != null) {
                    // getInt and getString throw JSONException when "code" or "msg" is missing;
                    // the catch only prints the trace, and the page stays open.
                    try {
                        // 1100 is the only success code. From settlement, the user goes on to a
                        // successful pay result with no further ID needed. Otherwise an
                        // IdCardAuthEvent is posted on the default EventBus before closing.
                        if (result.getInt("code") == 1100) {
                            if (fromSettlement) {
                                Intent intent = new Intent(view.getActivity(), PayResultActivity.class);
                                intent.putExtra("paySuccess", true);
                                intent.putExtra("needIDCard", false);
                                view.getActivity().startActivity(intent);
                                view.getActivity().finish();
                            } else {
                                EventBus.getDefault().post(new IdCardAuthEvent());
                                view.getActivity().finish();
                            }
                        } else {
                            ToastUtils.showToast(view.getActivity(), result.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void goBack() {
        // Opens the result page with needIDCard true, where a successful submit sends false.
        if (fromSettlement) {
            Intent intent = new Intent(view.getActivity(), PayResultActivity.class);
            intent.putExtra("paySuccess", true);
            intent.putExtra("needIDCard", true);
            view.getActivity().startActivity(intent);
            view.getActivity().finish();
        } else {
            // Without the settlement flag, back only closes this page.
            view.getActivity().finish();
        }
    }
}
