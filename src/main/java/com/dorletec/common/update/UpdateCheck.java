/*
 * Asks the server whether a newer version exists. The current version code and the platform type
 * go to CommonApi.checkVersion as a string map, and the reply is typed as UpdateBean for the
 * callback.
 */
package com.dorletec.common.update;

import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//检查新版本：带上当前版本号和平台类型（1 为 Android）
public class UpdateCheck extends BaseRequestObserver<UpdateBean> {

    private String versionCode;
    private String type;

    public UpdateCheck(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
        // The loading indicator is turned off, so the check runs without showing it.
        setShowLoading(false);
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        Map<String, String> map = new HashMap<>();
        // The map keys are lower-case versioncode and type; a setter that was never called leaves
        // a null value under its key.
        map.put("versioncode", versionCode);
        map.put("type", type);
        return request.checkVersion(map);
    }
}
