/*
 * Carries out the MainApi loads in two ways. Most methods wrap the callback in a request object
 * bound to the stored activity and pass it to the RequestManager2 singleton, which runs it.
 * loadSkin and loadConfigJson instead build their own Retrofit client on each call. They subscribe
 * on the io scheduler and deliver to the callback on the Android main thread. The activity is only
 * read through activityRef, and each request constructor receives it.
 */
package com.dorletec.main.main.model;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.dorletec.common.CommonApi;
import com.dorletec.common.interceptor.TokenInterceptor;
import com.dorletec.common.request.ConfigRequest;
import com.dorletec.common.request.CouponRequest;
import com.dorletec.common.request.UserCountRequest;
import com.dorletec.common.update.UpdateCheck;
import com.dorletec.common.user.UserInfoRequest;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.main.UserApi;
import com.dorletec.main.user.UserInviteBean;
import com.dorletec.main.user.UserInviteRequest;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.rxretrofitlib.base.BaseResultEntity;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.converter.JsonConverterFactory;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainApiImpl implements MainApi {

    /**
     * A SoftReference does not by itself keep the activity reachable, so get() returns null once
     * the collector has cleared it.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public MainApiImpl(RxAppCompatActivity activity) {
        this.activityRef = new SoftReference<>(activity);
    }

    @Override
    public void loadSkin(String type, ResultCallback callback) {
        // A new client and Retrofit instance are built on every call: a 10-second connect timeout,
        // TokenInterceptor on each request, Gson to turn the body into objects, and the RxJava2
        // adapter so getSkin returns an Observable.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.addInterceptor(new TokenInterceptor());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitConfig.getBaseUrl())
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(UserApi.class)
                .getSkin(type)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                this.disposable = d;
            }

            @Override
            public void onNext(Object value) {
                // The Observer is raw, so each value arrives as Object and is cast to the entity
                // type Gson produced.
                BaseResultEntity<SkinBean> baseResultEntity = (BaseResultEntity<SkinBean>) value;
                handleSkin(baseResultEntity);
            }

            public void handleSkin(BaseResultEntity<SkinBean> entity) {
                // A null entity is skipped, and then the callback gets no onNext from this
                // observer; otherwise only the data payload is passed on, not the wrapper.
                if(entity != null )
                    callback.onNext(entity.getData());
            }

            @Override
            public void onError(Throwable e) {
                // Every failure is reported with code 0, since no status is taken from the
                // throwable.
                callback.onError(e, 0);
            }

            @Override
            public void onComplete() {
                // Disposes the subscription stored by onSubscribe once the stream completes,
                // unless it is already disposed.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        });
    }

    @Override
    public void checkUpdate(ResultCallback callback) {
        // The version code is read from the same activity and the type is set to "1" before the
        // check is handed to RequestManager2.
        UpdateCheck updateCheck = new UpdateCheck(activityRef.get(), callback);
        updateCheck.setVersionCode(CommonUtils.getVersionCode(activityRef.get()));
        updateCheck.setType("1");
        RequestManager2.getInstance().execute(updateCheck);
    }

    @Override
    public void loadMainTip(ResultCallback callback) {
        MainTipRequest mainTipRequest = new MainTipRequest(activityRef.get(), callback);
        RequestManager2.getInstance().execute(mainTipRequest);
    }

    @Override
    public void loadHomeData(ResultCallback callback) {
        ConfigRequest homeRequest = new ConfigRequest(activityRef.get(), false, callback);
        RequestManager2.getInstance().execute(homeRequest);
    }

    @Override
    public void loadUserInfo(ResultCallback callback) {
        UserInfoRequest userInfoRequest = new UserInfoRequest(activityRef.get(), callback);
        RequestManager2.getInstance().execute(userInfoRequest);
    }

    @Override
    public void loadUserStatus(ResultCallback callback) {
        // The local variable is a UserCountRequest, so user status comes from that request and not
        // from UserInfoRequest.
        UserCountRequest userInfoRequest = new UserCountRequest(activityRef.get(), callback);
        RequestManager2.getInstance().execute(userInfoRequest);
    }

    @Override
    public void loadConfigJson(ResultCallback callback ) {

        // The client is set up the same way as in loadSkin, but with JsonConverterFactory, so
        // getSearchDefaults emits JSONObject values.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.addInterceptor(new TokenInterceptor());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitConfig.getBaseUrl())
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JsonConverterFactory.create())
                .build();
        retrofit.create(CommonApi.class)
                .getSearchDefaults()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                this.disposable = d;
            }

            @Override
            public void onNext(JSONObject value) {
                handleConfig(value);
            }

            public void handleConfig(JSONObject jsonObject) {
                // The JSONObject is passed on whole, with no unwrapping or null check.
                callback.onNext(jsonObject);

            }


            @Override
            public void onError(Throwable e) {
                callback.onError(e, 0);
            }

            @Override
            public void onComplete() {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        });

    }

    @Override
    public void loadInviteInfo(ResultCallback<UserInviteBean> callback) {
        UserInviteRequest userInviteRequest = new UserInviteRequest(activityRef.get(), callback);
        RequestManager2.getInstance().execute(userInviteRequest);
    }

    @Override
    public void loadCoupon(String couponID, ResultCallback<JSONObject> callback) {
        CouponRequest couponRequest = new CouponRequest(activityRef.get(), callback);
        // The coupon id is set before execute so the request carries it when RequestManager2 runs
        // it.
        couponRequest.setCouponid(couponID);
        RequestManager2.getInstance().execute(couponRequest);
    }
}
