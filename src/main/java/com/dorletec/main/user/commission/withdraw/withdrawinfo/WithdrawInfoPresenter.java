/*
 * Submits the payee's name and ID number through CommissionApi and reacts to the JSON reply. A
 * reply whose code is 1100 stores both values as a WithdrawInfoBean in the default DiskCache,
 * opens WithdrawTypeActivity and finishes the current screen. Any other code shows the reply's msg
 * text as a toast. A network failure shows a fixed failure toast after the base error handling
 * runs.
 */
package com.dorletec.main.user.commission.withdraw.withdrawinfo;

import android.content.Intent;

import com.dorletec.common.bean.WithdrawInfoBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.user.commission.model.CommissionApi;
import com.dorletec.main.user.commission.model.CommissionApiImpl;
import com.dorletec.main.user.commission.withdraw.WithdrawTypeActivity;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款信息提交 表示层类
 */

public class WithdrawInfoPresenter {

    private WithdrawInfoContract.View view;
    private CommissionApi model;

    public WithdrawInfoPresenter(WithdrawInfoContract.View view) {
        this.view = view;
        // The model is bound to the view's activity at construction, so getActivity must already
        // return a usable instance here.
        model = new CommissionApiImpl(this.view.getActivity());
    }

    public void submit(final String name, final String idCard) {
        model.submitWithdrawInfo(name, idCard, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                // The callback receives an untyped object, and this presenter casts it to the
                // JSONObject it expects from the model.
                handleResponse((JSONObject) o);
            }

            public void handleResponse(JSONObject response) {
                if (response != null) {
                    try {
                        // Saved under the "withdraw_sp_name" key before navigating and finishing,
                        // so the values outlive this screen.
                        if (response.getInt("code") == 1100) {
                            DiskCache diskCache = DiskCache.getDefault(view.getActivity());
                            diskCache.putSerializable("withdraw_sp_name", new WithdrawInfoBean(name, idCard));
                            Intent intent = new Intent(view.getActivity(), WithdrawTypeActivity.class);
                            view.getActivity().startActivity(intent);
                            view.getActivity().finish();
                        } else {
                            ToastUtils.showToast(view.getActivity(), response.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A reply missing "code" or "msg" is only logged, and the form stays on
                        // screen.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e, int errorCode) {
                super.onError(e, errorCode);
                ToastUtils.showToast(view.getActivity(), "网络异常，提交信息失败");
            }
        });
    }
}
