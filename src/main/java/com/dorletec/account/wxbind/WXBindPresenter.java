/*
 * Runs the server side of the phone-binding screen as chains of callbacks. sendVerifyCode requests
 * the SMS code and, on success, tells the view to show the code step; the finish step then goes
 * either through wxLogin, which stores the returned tokens and registers the device, or through
 * bindPhone, which refreshes the cached token. Both paths end in userInfoCallback, which caches
 * the user and then either closes the screen or, in quick-login mode, asks for the platform code
 * and closes in bindResultCallback. A response code of 1100 is treated as success throughout, and
 * other codes show the server's msg.
 */
package com.dorletec.account.wxbind;

import com.google.gson.Gson;
import com.dorletec.account.wxbind.api.WxBindApi;
import com.dorletec.account.wxbind.api.WxBindApiImpl;
import com.dorletec.common.base.BaseApplication;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.user.UserService;
import com.dorletec.common.utils.TokenManager;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter
 */
public class WXBindPresenter {

    private WXBindContract.View2 view;
    private WxBindApi model;
    /**
     * Set by sendVerifyCode and read later by userInfoCallback, so the code must have been
     * requested through this presenter before the finish step for the chosen path to match; it is
     * false until then.
     */
    private boolean quickLogin;
    private String wxCode;

    public WXBindPresenter(WXBindContract.View2 view) {
        this.view = view;
        model = new WxBindApiImpl(this.view.getActivity());
    }

    //发送验证码
    public void sendVerifyCode(final String phone, boolean quickLogin, final boolean resend) {
        this.quickLogin = quickLogin;
        String ver = quickLogin ? "2" : "3"; //2:登录  3：绑定
        model.oauthLogin(phone, ver, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleSendResult((JSONObject) o);
            }

            public void handleSendResult(JSONObject jsonObject) {
                // A null response is ignored, a 1100 code moves the view on, any other code shows
                // the server msg, and a missing field only prints the stack trace.
                if (null != jsonObject) {
                    try {
                        if (1100 == jsonObject.getInt("code")) {
                            view.showCodeSent(phone, resend);
                        } else {
                            ToastUtils.showToast(view.getActivity(), jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //绑定手机
    public void bindPhone(final String phone, String vcode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("vcode", vcode);
        // The bind goes through the reset-password call with phone, vcode and an empty newpwd.
        params.put("newpwd", "");
        model.resetPassword(params, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleBindPhoneResult((JSONObject) o);
            }

            public void handleBindPhoneResult(JSONObject jsonObject) {
                if (null != jsonObject) {
                    try {
                        if (1100 == jsonObject.getInt("code")) {
                            RefreshTokenBean refreshTokenBean =
                                    (RefreshTokenBean) DiskCache
                                            .getDefault(BaseApplication.context)
                                            .getSerializable(AppCache.refreshTokenKey);
                            // With a cached refresh token, TokenManager.refreshTokenThen is called
                            // with a refresh_token grant and passes its result on to
                            // userInfoCallback; without one the screen simply closes.
                            if (refreshTokenBean != null) {//获取UserBean信息
                                Map<String, String> params = new HashMap<>();
                                params.put("platform", "android");
                                params.put("grant_type", "refresh_token");
                                params.put("refresh_token", refreshTokenBean.getRefreshtoken());

                                TokenManager.refreshTokenThen(view.getActivity(), params, userInfoCallback);
                            } else {
                                view.getActivity().finish();
                            }
                        } else {
                            ToastUtils.showToast(view.getActivity(), jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.getActivity().finish();
                    }
                }
            }

            // Any request failure closes the screen after the base handling runs.
            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                view.getActivity().finish();
            }
        });
    }

    //绑定微信手机--登录
    public void wxLogin(String phone, String vcode, String wxCode) {
        this.wxCode = wxCode;
        model.bindOauth(phone, vcode, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleWxLoginResult((JSONObject) o);
            }

            public void handleWxLoginResult(JSONObject jsonObject) {
                if (null != jsonObject) {
                    try {
                        if (1100 == jsonObject.getInt("code")) {
                            // Builds the token bean from the data object's key, expires and
                            // refresh_token fields, persists it under refreshTokenKey and sets the
                            // in-memory access token before registering the device, whose result
                            // feeds userInfoCallback.
                            JSONObject object = jsonObject.getJSONObject("data");
                            RefreshTokenBean tokenBean = new RefreshTokenBean();
                            tokenBean.setAccesstoken(object.getString("key"));
                            tokenBean.setExpires(object.getString("expires"));
                            tokenBean.setRefreshtoken(object.getString("refresh_token"));
                            DiskCache.getDefault(view.getActivity().getApplicationContext())
                                    .putSerializable(AppCache.refreshTokenKey, tokenBean);
                            AppCache.accessToken = tokenBean.getAccesstoken();
                            UserService.registerDeviceToken(view.getActivity(), userInfoCallback);

                        } else {
                            ToastUtils.showToast(view.getActivity(), jsonObject.getString("msg"));
                        }

                    } catch (JSONException e) {
                        // Malformed success data and request errors both close the screen and show
                        // the same login-failed toast.
                        e.printStackTrace();
                        view.getActivity().finish();
                        ToastUtils.showToast(view.getActivity(), "微信登录失败");
                    }
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                view.getActivity().finish();
                ToastUtils.showToast(view.getActivity(), "微信登录失败");
            }
        });
    }

    //登录结果获取登录用户信息
    private ResultCallback<JSONObject> userInfoCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onNext(JSONObject o) {
            handleLoginResult(o);
        }

        // Shared by both finish paths. The callback fields are created before the constructor sets
        // view and model, which works because they read those fields only when a response arrives.
        // A null or non-1100 response leaves the screen open with no message.
        public void handleLoginResult(JSONObject data) {
            try {
                if (null != data && 1100 == data.getInt("code")) {
                    JSONObject userJson = data.getJSONObject("data");
                    Gson gson = new Gson();
                    String userString = userJson.toString();
                    AppCache.user = gson.fromJson(userString, UserBean.class);
                    // The parsed user's phone is also saved in DiskCache under userAccount.
                    DiskCache.getDefault(view.getActivity()).put("userAccount", AppCache.user.getPhone());
                    // Quick login goes on to fetchPlatformCode with bindResultCallback, while the
                    // bind path is done here and the screen closes.
                    if (quickLogin) {
                        //绑定微信账号
                        model.fetchPlatformCode(bindResultCallback);
                    } else {
                        view.getActivity().finish();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                view.getActivity().finish();
            }
        }

        @Override
        public void onError(Throwable e, int code) {
            super.onError(e, code);
            view.getActivity().finish();
        }
    };

    //绑定微信账号
    private ResultCallback<JSONObject> bindResultCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onNext(JSONObject o) {
            handleFinishResult(o);
        }

        // Shows the server msg whatever its code, then closes; a missing msg skips only the toast,
        // and a null response leaves the screen open.
        public void handleFinishResult(JSONObject data) {
            if (null != data) {
                try {
                    ToastUtils.showToast(view.getActivity(), data.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                view.getActivity().finish();
            }
        }

        @Override
        public void onError(Throwable e, int code) {
            super.onError(e, code);
            view.getActivity().finish();
        }
    };

}
