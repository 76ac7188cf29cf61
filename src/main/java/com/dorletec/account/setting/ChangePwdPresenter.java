/*
 * Sends an old and new password through the password model and reacts to the server's JSON reply.
 * On code 1100 the in-memory access token and user are cleared, a SuccessEvent(true) is posted,
 * the login selection screen is opened and the current activity is finished. Any other code shows
 * the reply's msg as a toast. The view is read only when the constructor runs and when a reply
 * arrives.
 */
package com.dorletec.account.setting;

import android.content.Intent;

import com.dorletec.account.login.LoginSelectActivity;
import com.dorletec.account.setting.password.PasswordModel;
import com.dorletec.account.setting.password.PasswordModelImpl;
import com.dorletec.common.event.SuccessEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdPresenter {

    private SettingContract.ActivityProvider view;
    private PasswordModel model;

    public ChangePwdPresenter(SettingContract.ActivityProvider view) {
        this.view = view;
        // The model is built from the activity the view returns at construction time, so
        // getActivity() must already work when this presenter is created.
        model = new PasswordModelImpl(this.view.getActivity());
    }

    public void changePassword(String oldPassword, String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("oldPwd", oldPassword);
        params.put("newPwd", newPassword);

        model.changePassword(params, responseCallback);
    }

    /**
     * This field initializer runs before the constructor body, so the callback exists before the
     * constructor runs; its handler reads view only when a reply comes in.
     */
    private ResultCallback<JSONObject> responseCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onNext(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            // A null reply is ignored without any message. A reply lacking code, or lacking msg on
            // failure, throws JSONException, which is only printed.
            if (response != null) {
                try {
                    int code = response.getInt("code");
                    if (code == 1100) { // Success
                        AppCache.accessToken = null;
                        AppCache.user = null;
                        EventBus.getDefault().post(new SuccessEvent(true));
                        // Jump to login page
                        Intent goToLoginSelectIntent = new Intent(view.getActivity(), LoginSelectActivity.class);
                        view.getActivity().startActivity(goToLoginSelectIntent);
                        view.getActivity().finish();
                    } else {
                        String msg = response.getString("msg");
                        ToastUtils.showToast(view.getActivity(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
