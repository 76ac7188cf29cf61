/*
 * Sends the registration screen's verification-code and register requests, and maps each reply's
 * "code" to a view call. The constructor builds RegisterApiImpl from the view's activity. Each
 * public method puts its parameters in a map and passes it with the matching callback. Code 1100
 * counts as success, the listed codes open result dialogs, and any other code shows the reply's
 * "msg" as a toast.
 */
package com.dorletec.account.register;

import com.dorletec.account.register.api.RegisterApi;
import com.dorletec.account.register.api.RegisterApiImpl;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter implements RegisterContract.RegisterContractPresenter{
    /**
     * 发送验证码
     */
    private ResultCallback<JSONObject> sendCodeCallback = new ResultCallback<JSONObject>() {

        @Override
        public void onNext(JSONObject o) {
            handleSendCode(o);
        }

        /**
         * 注册验证码
         * @param vcodeCallbackJson 发送验证码回调
         */
        public void handleSendCode(JSONObject vcodeCallbackJson){

            // A null reply is ignored, so neither the countdown nor a dialog appears.
            if (vcodeCallbackJson == null){
                return;
            }

            try{
                int code = vcodeCallbackJson.getInt("code");

                if (code == 1100 ){

                    view.startCountdown();

                }else if (code == 2102){//手机号已经注册

                    // Opens the dialog whose button closes the registration screen, the same
                    // outcome as a duplicate-registration reply to register.
                    view.showRegisterResult(true);

                }else{
                    // A reply missing "msg" throws JSONException, which is only printed, so
                    // nothing is shown.
                    ToastUtils.showToast(view.getActivity(), vcodeCallbackJson.getString("msg"));
                }

            }catch (JSONException ex){
                ex.printStackTrace();
            }

        }

    };

    /**
     * 注册
     */
    private ResultCallback<JSONObject> registerCallback = new ResultCallback<JSONObject>() {

        @Override
        public void onNext(JSONObject o) {
            handleRegister(o);
        }

        /**
         * 处理注册结果
         * @param registerCallbackJson 注册回调
         */
        public void handleRegister(JSONObject registerCallbackJson){

            if (registerCallbackJson == null){
                return;
            }

            try{
                int code = registerCallbackJson.getInt("code");

                // Success hands off to showRegisterSuccess, which later leaves this screen.
                if (code == 1100 ){//成功
                    view.showRegisterSuccess();

                } else if (code == 2125){//手机号重复注册
                    // Codes 2125 here and 2102 in handleSendCode both open the same dialog.
                    view.showRegisterResult(true);
                }else if (code == 2013){//验证码错误

                    // false gives the retry dialog, which leaves the screen open.
                    view.showRegisterResult(false);

                }else{

                    ToastUtils.showToast(view.getActivity(), registerCallbackJson.getString("msg"));

                }

            }catch (JSONException ex){
                ex.printStackTrace();
            }

        }

    };

    private RegisterContract.RegisterContractView view;
    private RegisterApi api;

    public RegisterPresenter(RegisterContract.RegisterContractView view){
        this.view = view;
        api = new RegisterApiImpl(this.view.getActivity());

    }

    public void sendVcode(String phoneNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("phone",phoneNumber);
        // The fixed type "4" travels in the map here, whereas the login flow's LoginApiImpl sets
        // "2" itself.
        params.put("type","4");

        api.sendVcode(params, sendCodeCallback);

    }

    /**
     * RegisterActivity passes the arguments in this order: phone, code, then password.
     */
    public void register(String phoneNumber,String identifyingCode,String password) {
        Map<String, String> params = new HashMap<>();
        params.put("phone",phoneNumber);
        params.put("pwd",password);
        params.put("vcode",identifyingCode);

        api.register(params, registerCallback);

    }

}
