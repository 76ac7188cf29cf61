/*
 * Runs the three server calls of the code-based password reset: sending a verification code,
 * checking it, and setting the new password. Each call gets its own anonymous ResultCallback that
 * reads code from the JSON reply, calls back into the view on success, and otherwise toasts the
 * reply's msg. Null replies are ignored and JSON errors are only printed. The view calls
 * requestVCode, then verifyVCode, then resetPassword, and the presenter keeps no state of its own
 * between them.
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

public class VCodePresenter {

    private PasswordModel model;
    private VCodeContract.VCodeView view;

    public VCodePresenter(VCodeContract.VCodeView view) {
        this.view = view;
        // The model is built from the view's activity at construction, so the view must already be
        // able to return itself here.
        model = new PasswordModelImpl(this.view.getActivity());
    }

    public void requestVCode(String phone) {
        model.sendVerifyCode(phone, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                if (response != null) {
                    try {
                        int code = response.getInt("code");
                        if (code == 1100) { // Success
                            view.startCountdown();
                        } else if (code == 2139) { // 手机号未注册
                            view.showPhoneNotRegistered();
                        } else {
                            String msg = response.getString("msg");
                            ToastUtils.showToast(view.getActivity(), msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The keys newpwd, phone and vcode are the field names handed to the model; the activity
     * passes the code it saved when Next was pressed.
     */
    public void resetPassword(String phone, String vcode, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("newpwd", password);
        params.put("phone", phone);
        params.put("vcode", vcode);

        model.resetPassword(params, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                if (response != null) {
                    try {
                        int code = response.getInt("code");
                        if (code == 1100) { // Success
                            // A reset ends the session just as a password change does: token and
                            // user are cleared, SuccessEvent(true) is posted and the login
                            // selection screen replaces this one.
                            AppCache.accessToken = null;
                            AppCache.user = null;
                            EventBus.getDefault().post(new SuccessEvent(true));
                            // Jump to the login page
                            Intent goToLoginSelectIntent = new Intent(view.getActivity(), LoginSelectActivity.class);
                            view.getActivity().startActivity(goToLoginSelectIntent);
                            view.getActivity().finish(); // End this page
                        } else {
                            String msg = response.getString("msg");
                            ToastUtils.showToast(view.getActivity(), msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only checks the code. Nothing changes on the view unless the reply code is 1100, which
     * reveals the password step.
     */
    public void verifyVCode(String phone, String vcode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("vcode", vcode);

        model.verifyPhoneCode(params, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                if (response != null) {
                    try {
                        int code = response.getInt("code");
                        if (code == 1100) { // Success
                            view.showStep2();
                        } else { // Failed
                            String msg = response.getString("msg");
                            ToastUtils.showToast(view.getActivity(), msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
