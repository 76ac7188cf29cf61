/*
 * Receives WeChat SDK results for sharing and for login. onCreate and onNewIntent hand the intent
 * to WxApiChecker.wxApi, which calls onResp; a share result posts ShareResultEvent, while a login
 * grant sends its code to the server in requestAccessToken. wxAuthObserver then stores the token
 * and asks for the user through userInfoObserver, which saves the user and posts
 * LoginSuccessEvent. Most paths end by finishing the activity, but some, such as a JSON error,
 * leave it open.
 */
package com.dorletec.ttmall.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.event.LoginSuccessEvent;
import com.dorletec.common.event.ShareResultEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.request.PlatformBindRequest;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.user.UserService;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.UserStorage;
import com.dorletec.common.utils.WxApiChecker;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends RxAppCompatActivity implements IWXAPIEventHandler {

    private Context mContext;
    private ResultCallback<JSONObject> errorObserver = new ResultCallback() {
        @Override
        public void onNext(Object o) {
            handleResult((JSONObject) o);
        }

        public void handleResult(JSONObject response) {
            try {
                if (response != null) {
                    int code = response.getInt("code");
                    if (code != 1100) {
                        ToastUtils.showToast(mContext, response.getString("msg"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // WxApiChecker.wxApi is created in the application's onCreate, so it exists before this
        // activity starts.
        WxApiChecker.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the activity is reused.
        setIntent(intent);
        WxApiChecker.wxApi.handleIntent(intent, this);
    }

    /**
     * Requests started from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any error code on a share shows a cancel toast and still posts ShareResultEvent, so
        // listeners hear of both outcomes; a failed login just closes. Other response types do
        // nothing.
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            if (baseResp instanceof SendMessageToWX.Resp) {
                ToastUtils.showToast(this, "用户取消");
                EventBus.getDefault().post(new ShareResultEvent());
                finish();
            } else if (baseResp instanceof SendAuth.Resp) {
                finish();
            }
        } else {
            if (baseResp instanceof SendAuth.Resp) {
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                // Only a login response carrying the state set on the request, as in case 3001, is
                // handled; others leave the activity open.
                if (TextUtils.equals(resp.state, "ttmall_wechat_login")) {
                    requestAccessToken(resp.code);
                }
            } else if (baseResp instanceof SendMessageToWX.Resp) {
                EventBus.getDefault().post(new ShareResultEvent());
                finish();
            }
        }
    }

    /**
     * 微信授权后调用，以授权code请求登录
     * @param code 微信授权code
     */
    private void requestAccessToken(String code){
        // wxAuthObserver is declared below but is an instance field, so it is already set when
        // this runs.
        PlatformBindRequest request = new PlatformBindRequest(this,wxAuthObserver);
        request.setPlatform("2");
        request.setCode(code);
        RequestManager2.getInstance().execute(request);
    }

    /**
     * 微信登录结果回调
     */
    private ResultCallback<JSONObject> wxAuthObserver = new ResultCallback() {
        @Override
        public void onError(Throwable e, int errorCode) {
            super.onError(e, errorCode);
            ToastUtils.showToast(mContext, "登录失败");
            finish();
        }

        @Override
        public void onNext(Object o) {
            handleResult((JSONObject) o);
        }

        public void handleResult(JSONObject response) {
            if (response != null) {
                try {
                    // Each code takes its own path: 1100 stores the token and fetches the user,
                    // 3001 asks WeChat to authorise again, 3002 opens the bind page in quick-login
                    // mode, and anything else shows the server's msg. A JSONException only prints,
                    // leaving the activity open.
                    switch (response.getInt("code")) {
                        case 1100:
                            JSONObject dataObject = response.getJSONObject("data");
                            // A missing key, expires or refresh_token in data throws JSONException
                            // before anything is stored.
                            RefreshTokenBean accessToken = new RefreshTokenBean();
                            accessToken.setAccesstoken(dataObject.getString("key"));
                            accessToken.setExpires(dataObject.getString("expires"));
                            accessToken.setRefreshtoken(dataObject.getString("refresh_token"));
                            // The token is stored on disk and in AppCache before the user-info
                            // call. On 1100 the activity stays open until that call succeeds or fails.
                            DiskCache.getDefault(mContext.getApplicationContext()).putSerializable(AppCache.refreshTokenKey, accessToken);
                            AppCache.accessToken = accessToken.getAccesstoken();
                            //获取用户信息，存入内存中并保存至本地
                            UserService.registerDeviceToken(WXEntryActivity.this, userInfoObserver);
                            break;
                        case 3001:
                            //重新向微信发送授权请求
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            // This state must equal the value checked in onResp, or the new grant
                            // would be ignored.
                            req.state = "ttmall_wechat_login";
                            WxApiChecker.wxApi.sendReq(req);
                            finish();
                            break;
                        case 3002:
                            //跳转至微信绑定页
                            ARouter.getInstance().build("/account/WXBindActivity").withBoolean("quickLogin", true).navigation();
                            finish();
                            break;
                        default:
                            ToastUtils.showToast(mContext, response.getString("msg"));
                            finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 登录后获取用户信息观察者
     */
    private ResultCallback<JSONObject> userInfoObserver = new ResultCallback() {
        @Override
        public void onError(Throwable e, int errorCode) {
            super.onError(e, errorCode);
            // Errors are logged, a message is shown and the activity closes.
            LogUtils.debug("登录异常", e.getMessage() + "-->" + errorCode);
            ToastUtils.showToast(mContext, "登录失败");
            finish();
        }

        @Override
        public void onNext(Object o) {
            handleResult((JSONObject) o);
        }

        public void handleResult(JSONObject response) {
            try {
                if (response != null) {
                    int code = response.getInt("code");
                    // A code other than 1100 does nothing, so the activity stays open.
                    if (code == 1100) {
                        // The user is parsed from data with Gson and kept both in AppCache and
                        // through UserStorage's save and cache calls.
                        AppCache.user = new Gson().fromJson(response.getJSONObject("data").toString(), UserBean.class);
                        UserStorage.saveUser(mContext, AppCache.user);
                        UserStorage.cacheUser(mContext, AppCache.user);
                        // Without a phone the bind page is opened, yet LoginSuccessEvent is still
                        // posted and the activity still closes.
                        if (!EmptyCheck.isEmpty(AppCache.user.getPhone())) {
                            DiskCache.getDefault(mContext.getApplicationContext()).put("userAccount", AppCache.user.getPhone());
                        } else {
                            ARouter.getInstance().build("/account/WXBindActivity").navigation();
                        }
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
