/*
 * Drives the login screen's network calls and turns each JSON reply into view updates. Each public
 * method builds request parameters and passes them, with one of the callback fields, to the
 * LoginApi that the constructor creates from the view's activity. A reply whose "code" is 1100
 * counts as success. For token replies, success stores a RefreshTokenBean on disk and the access
 * token in AppCache, then requests user info. Success there caches the user and calls
 * view.onLoginSuccess. Password login can instead return a picture captcha; its type is kept in
 * captchaType so refreshCaptcha asks for a new image of the same type, and other codes show the
 * reply's "msg" as a toast.
 */
package com.dorletec.account.login;

import com.google.gson.Gson;
import com.dorletec.account.login.api.LoginApi;
import com.dorletec.account.login.api.LoginApiImpl;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.user.UserService;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.UserStorage;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The callback fields are initialised before the constructor body runs. That order works because
 * their handlers read view only when a reply arrives, after the constructor has assigned it.
 */
public class LoginPresenter {
    /**
     * 发送验证码
     */
    private ResultCallback<JSONObject> sendVcodeCallback = new ResultCallback<JSONObject>() {

        @Override
        public void onNext(JSONObject o) {
            handleSendVcode(o);
        }

        /**
         * 登录验证码
         * @param vcodeCallbackJson 发送验证码回调
         */
        public void handleSendVcode(JSONObject vcodeCallbackJson){

            // A null reply is dropped silently: no timer starts and no toast is shown.
            if (vcodeCallbackJson == null){
                return;
            }

            try{
                int code = vcodeCallbackJson.getInt("code");

                // Only code 1100 starts the resend countdown on the view; every other code falls
                // through to a toast of the server message.
                if (code == 1100 ){
                    view.startVcodeTimer();
                }else{
                    // If the reply has no "msg", getString throws JSONException, which the catch
                    // below only prints, so the user sees nothing.
                    ToastUtils.showToast(view.getActivity(), vcodeCallbackJson.getString("msg"));
                }

            }catch (JSONException ex){
                ex.printStackTrace();
            }

        }

    };

    /**
     * 获取token
     */
    private ResultCallback<JSONObject> tokenCallback = new ResultCallback<JSONObject>() {

        @Override
        public void onNext(JSONObject o) {
            handleTokenRefresh(o);
        }

        /**
         * 保存token并获取用户信息
         * @param tokenCallbackJson 手机号登录回调
         */
        public void handleTokenRefresh(JSONObject tokenCallbackJson){
            if (tokenCallbackJson == null){
                return;
            }

            try{
                int code = tokenCallbackJson.getInt("code");

                if (code == 1100 ){

                    // "data" must carry "key", "expires" and "refresh_token". If any is missing,
                    // getString throws before the bean is written to disk, so no partial token is
                    // stored.
                    JSONObject dataJson = tokenCallbackJson.getJSONObject("data");

                    RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                    refreshTokenBean.setAccesstoken(dataJson.getString("key"));
                    refreshTokenBean.setExpires(dataJson.getString("expires"));
                    refreshTokenBean.setRefreshtoken(dataJson.getString("refresh_token"));

                    //Token 存 本地和全局
                    DiskCache.getDefault(view.getActivity().getApplicationContext()).putSerializable(AppCache.refreshTokenKey,refreshTokenBean);
                    // The global access token is set only after the disk copy is written, so both
                    // hold the same value before the user-info request below is issued.
                    AppCache.accessToken = refreshTokenBean.getAccesstoken();

                    // Chains into userInfoCallback, so a successful phone login continues in
                    // handleUserInfo and ends in view.onLoginSuccess.
                    UserService.registerDeviceToken(view.getActivity(), userInfoCallback);

                }else{
                    ToastUtils.showToast(view.getActivity(), tokenCallbackJson.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * 获取用户信息
     */
    private ResultCallback<JSONObject> userInfoCallback = new ResultCallback<JSONObject>() {

        @Override
        public void onNext(JSONObject o) {
            handleUserInfo(o);
        }

        /**
         * 获取用户信息
         * @param userCallbackJson 用户信息回调
         */
        public void handleUserInfo(JSONObject userCallbackJson){
            if (userCallbackJson == null){
                return;
            }

            LogUtils.debug("登录用户",""+userCallbackJson.toString());

            try{
                int code = userCallbackJson.getInt("code");

                // Unlike the other handlers, a non-1100 code here is ignored with no toast, and
                // the login screen stays as it is.
                if (code == 1100 ){

                    // Gson maps the "data" object onto UserBean by field name; JSON keys with no
                    // matching field are skipped.
                    AppCache.user = new Gson().fromJson(userCallbackJson.getJSONObject("data").toString(), UserBean.class);

                    UserStorage.saveUser(view.getActivity(),AppCache.user);
                    // The same UserBean instance is handed to both saveUser and cacheUser, and
                    // also stays in AppCache.user.
                    UserStorage.cacheUser(view.getActivity(),AppCache.user);

                    // The phone number is read from the freshly parsed user and stored under the
                    // "userAccount" key.
                    DiskCache.getDefault(view.getActivity()).put("userAccount", AppCache.user.getPhone());//存储登录手机号

                    //发送登陆成功通知
                    view.onLoginSuccess();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(Throwable e, int code) {
            // Keeps the base class's error handling and only adds a debug log of the message and
            // error code.
            super.onError(e, code);
            LogUtils.debug("登录异常",e.getMessage()+"-->"+code);

        }

    };

    /**
     * 登录回调
     */
    private ResultCallback<JSONObject> loginCallback = new ResultCallback<JSONObject>() {

        @Override
        public void onNext(JSONObject o) {
            handleLogin(o);
        }

        /**
         * 登录成功 或 失败
         * @param loginCallbackJson 登录回调
         */
        public void handleLogin(JSONObject loginCallbackJson){
            if (loginCallbackJson == null){
                return;
            }

            // optInt logs 0 when "code" is absent; the getInt call below then throws and the reply
            // is dropped by the catch.
            LogUtils.debug("登录",String.valueOf(loginCallbackJson.optInt("code")));

            try {
                int code = loginCallbackJson.getInt("code");

                // Same token-saving path as handleTokenRefresh. Calling showPicVcode(false, null)
                // first hides any captcha left from an earlier failed attempt.
                if (code == 1100 ){
                    view.showPicVcode(false,null);

                    JSONObject dataJson = loginCallbackJson.getJSONObject("data");
                    RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                    refreshTokenBean.setAccesstoken(dataJson.getString("key"));
                    refreshTokenBean.setExpires(dataJson.getString("expires"));
                    refreshTokenBean.setRefreshtoken(dataJson.getString("refresh_token"));

                    //Token 存 本地和全局
                    DiskCache.getDefault(view.getActivity().getApplicationContext()).putSerializable(AppCache.refreshTokenKey,refreshTokenBean);
                    AppCache.accessToken = refreshTokenBean.getAccesstoken();

                    UserService.registerDeviceToken(view.getActivity(), userInfoCallback);

                } else if (code == 2141){
                    ToastUtils.showToast(view.getActivity(), loginCallbackJson.getString("msg"));

                    JSONObject picVcodeJson = loginCallbackJson.getJSONObject("data");
                    String picVcodeData = picVcodeJson.getString("imgdata");
                    captchaType = picVcodeJson.getString("imgtype");

                    //显示图片验证码
                    view.showPicVcode(true,picVcodeData);

                } else{
                    // Any other code hides the captcha before showing the server message.
                    view.showPicVcode(false,null);

                    ToastUtils.showToast(view.getActivity(), loginCallbackJson.getString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * 验证码图片
     */
    private ResultCallback<JSONObject> captchaCallback = new ResultCallback<JSONObject>() {

        @Override
        public void onNext(JSONObject o) {
            handleCaptcha(o);
        }

        /**
         * 刷新图片验证码
         * @param captchaCallbackJson 图片验证码回调
         */
        public void handleCaptcha(JSONObject captchaCallbackJson){

            try {
                // The null check sits inside the try here, unlike the other handlers, with the
                // same effect: a null reply does nothing.
                if (captchaCallbackJson != null){
                    int code = captchaCallbackJson.getInt("code");

                    // On a non-1100 code the current captcha image is left on screen.
                    if (code == 1100 ){
                        JSONObject picVcodeJson = captchaCallbackJson.getJSONObject("data");
                        // Only "imgdata" is read; captchaType keeps the value set by the last
                        // login reply.
                        String picVcodeData = picVcodeJson.getString("imgdata");

                        //显示图片验证码
                        view.showPicVcode(true,picVcodeData);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * Set once in the constructor; every callback reaches the activity and UI through it.
     */
    private LoginContract.LoginView view;
    /**
     * Stays null until a login reply carries a captcha.
     */
    private String captchaType;
    private LoginApi api;

    public LoginPresenter(LoginContract.LoginView view){
        this.view = view;
        // The API is bound to the view's activity once, at construction.
        api = new LoginApiImpl(this.view.getActivity());
    }

    public void sendVcode(String phone) {
        api.sendVcode(phone, sendVcodeCallback);
    }

    /**
     * The map keys "phone" and "vcode" are the ones LoginApiImpl.phoneLogin reads back.
     */
    public void phoneLogin(String phone,String identifyingCode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone",phone);
        params.put("vcode",identifyingCode);
        api.phoneLogin(params,tokenCallback);
    }

    /**
     * LoginApiImpl.login reads these exact keys: "account", "pwd" and "picVCode".
     */
    public void login(String phoneNumber, String password, String picVcode){
        Map<String, String> params = new HashMap<>();
        params.put("account",phoneNumber);
        params.put("pwd",password);
        params.put("picVCode",picVcode);
        api.login(params, loginCallback);
    }

    public void refreshCaptcha(){
        // A null captchaType is sent as "", so before any captcha reply the request goes out with
        // an empty type.
        api.getImageCaptcha(captchaType == null ? "" : captchaType,captchaCallback);
    }

}
