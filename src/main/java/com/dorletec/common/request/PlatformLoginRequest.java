/*
 * Sends the same four-entry map as PlatformBindRequest through CommonApi.bindPlatform3Oauth: the
 * caller's platform and code, plus fixed "referrer" and "tk". Set platform and code before
 * buildObservable.
 */
package com.dorletec.common.request;

import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//第三方平台登录
public class PlatformLoginRequest extends BaseJsonRequestObserver{

    private String platform;
    private String code;

    public PlatformLoginRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("platform", getPlatform());
        // These fixed values are written again here, so changing them in PlatformBindRequest does
        // not affect this map.
        params.put("referrer", "");
        params.put("tk", "3");
        params.put("code", getCode());
        return request.bindPlatform3Oauth(params);
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
