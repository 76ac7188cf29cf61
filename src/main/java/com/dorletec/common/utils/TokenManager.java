/*
 * Runs the token flows against CommonApi and keeps the results in AppCache and the DiskCache:
 * fetching a temporary session token, refreshing the access token, and then either reloading the
 * user profile or registering the device token. Token calls go through
 * ServiceFactory.createAuthService with client credentials in a Basic authorization header, while
 * the profile call uses its own Retrofit whose client adds a TokenInterceptor. Every request
 * subscribes on the io scheduler and delivers to the main thread, so AppCache fields are written
 * there. A refresh answer coded 1100 stores a RefreshTokenBean and sets accessToken; a different
 * code, a null response or a request error stores an empty RefreshTokenBean and clears
 * accessToken.
 */
package com.dorletec.common.utils;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseApplication;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.interceptor.TokenInterceptor;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.user.TempTokenBean;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.user.UserService;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.rxretrofitlib.converter.JsonConverterFactory;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class TokenManager {

    public static void requestTempToken(@NonNull final Map<String, String> params) {
        // Params need platform, grant_type, state and sessionkey keys; an absent key passes null
        // to requestToken. Two non-empty credentials register the Basic authorization interceptor
        // on ServiceFactory's shared client unless an equal one is already there.
        CommonApi commonApi = ServiceFactory.createAuthService(
                CommonApi.class, "authorization", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        // subscribeOn and unsubscribeOn put the call and its disposal on the io scheduler;
        // observeOn delivers onNext to the main thread.
        commonApi.requestToken(params.get("platform"), params.get("grant_type"),
                params.get("state"), params.get("sessionkey"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    // Kept from onSubscribe so onComplete can dispose the subscription.
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        handleTempTokenResponse(jsonObject);
                    }

                    // Errors are dropped: no retry and no change to AppCache or the disk cache.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // The isDisposed check makes a repeated dispose a no-op.
                        if (disposable != null && !disposable.isDisposed())
                            disposable.dispose();
                    }

                    public void handleTempTokenResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // getInt throws JSONException when code is missing or not numeric,
                                // and the catch below only logs it.
                                int code = response.getInt("code");
                                // Only code 1100 stores a token; any other code leaves
                                // AppCache.sessionToken and the cached TempTokenBean as they were.
                                if (code == 1100) {
                                    TempTokenBean tempTokenBean = new TempTokenBean();
                                    // Each getString can throw JSONException for a missing field;
                                    // since the bean is written to disk only after all six are
                                    // read, a partial answer stores nothing.
                                    tempTokenBean.setAccesstoken(response.getString("access_token"));
                                    tempTokenBean.setToken_type(response.getString("token_type"));
                                    tempTokenBean.setExpires_in(response.getString("expires_in"));
                                    tempTokenBean.setIssued(response.getString("issued"));
                                    tempTokenBean.setExpires(response.getString("expires"));
                                    tempTokenBean.setSessionkey(response.getString("sessionkey"));
                                    //写入缓存
                                    DiskCache.getDefault(BaseApplication.context)
                                            .putSerializable(AppCache.tempTokenKey, tempTokenBean);
                                    // The in-memory session token is set after the disk write,
                                    // from the same bean.
                                    AppCache.sessionToken = tempTokenBean.getAccesstoken();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {//响应为空时重新请求
                            // A null response starts a fresh request with the same params and a
                            // new subscriber; the code puts no cap on how often this repeats.
                            requestTempToken(params);
                        }
                    }
                });
    }

    /**
     * Params need platform, grant_type and refresh_token keys.
     */
    public static void refreshAccessToken(@NonNull Map<String, String> params) {
        CommonApi commonApi = ServiceFactory.createAuthService(
                CommonApi.class, "authorization", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        commonApi.refreshToken(params.get("platform"), params.get("grant_type"),
                params.get("refresh_token"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        handleRefreshTokenResponse(jsonObject);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a request error the access token and user are cleared and an empty
                        // RefreshTokenBean overwrites the stored one under refreshTokenKey.
                        AppCache.accessToken = null;
                        AppCache.user = null;
                        RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                        //写入缓存
                        DiskCache.getDefault(BaseApplication.context)
                                .putSerializable(AppCache.refreshTokenKey, refreshTokenBean);
                    }

                    @Override
                    public void onComplete() {
                        if (disposable != null && !disposable.isDisposed())
                            disposable.dispose();
                    }

                    public void handleRefreshTokenResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                int code = response.getInt("code");
                                // Code 1100 stores the new access and refresh token, then sets
                                // AppCache.accessToken, and only after that calls fetchUserInfo.
                                if (code == 1100) {
                                    RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                                    refreshTokenBean.setAccesstoken(response.getString("access_token"));
                                    refreshTokenBean.setToken_type(response.getString("token_type"));
                                    refreshTokenBean.setExpires_in(response.getString("expires_in"));
                                    refreshTokenBean.setIssued(response.getString("issued"));
                                    refreshTokenBean.setExpires(response.getString("expires"));
                                    // The refresh_token from the answer replaces the cached one
                                    // together with the access token.
                                    refreshTokenBean.setRefreshtoken(response.getString("refresh_token"));
                                    //写入缓存
                                    DiskCache.getDefault(BaseApplication.context)
                                            .putSerializable(AppCache.refreshTokenKey, refreshTokenBean);
                                    AppCache.accessToken = refreshTokenBean.getAccesstoken();
                                    //刷新成功重新获取用户信息
                                    fetchUserInfo();
                                } else {
                                    // A different code clears only the access token and stores an
                                    // empty bean; AppCache.user is kept, unlike the null and error
                                    // paths.
                                    AppCache.accessToken = null;
                                    RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                                    //写入缓存
                                    DiskCache.getDefault(BaseApplication.context)
                                            .putSerializable(AppCache.refreshTokenKey, refreshTokenBean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {//响应为空时清空令牌
                            // A null response is treated like a request error: token and user are
                            // cleared and an empty bean is stored.
                            AppCache.accessToken = null;
                            AppCache.user = null;
                            RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                            //写入缓存
                            DiskCache.getDefault(BaseApplication.context)
                                    .putSerializable(AppCache.refreshTokenKey, refreshTokenBean);
                        }
                    }
                });
    }

    public static void fetchUserInfo() {
        // A separate Retrofit is built per call instead of ServiceFactory's shared one, so the
        // Basic authorization interceptors added there don't reach this request; its client adds
        // TokenInterceptor instead.
        Retrofit.Builder builder =  new Retrofit.Builder()
                .baseUrl(RetrofitConfig.getBaseUrl())
                .client(createHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        CommonApi commonApi = retrofit.create(CommonApi.class);
        // The user request takes AppCache.extraToken, not the access token just refreshed.
        commonApi.getUserInfo(AppCache.extraToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        handleUserInfoResponse(jsonObject);
                    }

                    // A failed profile request is ignored; AppCache.user keeps its previous value.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (disposable != null && !disposable.isDisposed())
                            disposable.dispose();
                    }

                    public void handleUserInfoResponse(JSONObject response) {
                        try {
                            // The null check sits inside the try, so a missing code or data field
                            // and Gson parse failures are all caught by the broad Exception
                            // handler and only logged.
                            if (response != null) {
                                int code = response.getInt("code");
                                if (code == 1100) {
                                    // The data object is turned back into a string for Gson;
                                    // AppCache.user is set first, and both UserStorage calls get
                                    // that same object.
                                    AppCache.user = new Gson().fromJson(response.getJSONObject("data").toString(), UserBean.class);
                                    UserStorage.saveUser(BaseApplication.context, AppCache.user);
                                    UserStorage.cacheUser(BaseApplication.context, AppCache.user);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * A new client is built on every fetchUserInfo call, with a 10-second connect timeout and a
     * TokenInterceptor.
     */
    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.addInterceptor(new TokenInterceptor());
        return builder.build();
    }

    /**
     * 刷新Token完成后再执行Callback
     */
    public static void refreshTokenThen(@NonNull final RxAppCompatActivity activity, @NonNull final Map<String, String> params, final ResultCallback resultCallback) {
        // Same refresh request and credentials as refreshAccessToken; only the success step
        // differs.
        CommonApi commonApi = ServiceFactory.createAuthService(
                CommonApi.class, "authorization", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        commonApi.refreshToken(params.get("platform"), params.get("grant_type"),
                params.get("refresh_token"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        handleRefreshResponse(jsonObject);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error handling matches refreshAccessToken: token and user cleared, empty
                        // bean stored, resultCallback not used.
                        AppCache.accessToken = null;
                        AppCache.user = null;
                        RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                        //写入缓存
                        DiskCache.getDefault(BaseApplication.context)
                                .putSerializable(AppCache.refreshTokenKey, refreshTokenBean);
                    }

                    @Override
                    public void onComplete() {
                        if (disposable != null && !disposable.isDisposed())
                            disposable.dispose();
                    }

                    public void handleRefreshResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                int code = response.getInt("code");
                                if (code == 1100) {
                                    RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                                    refreshTokenBean.setAccesstoken(response.getString("access_token"));
                                    refreshTokenBean.setToken_type(response.getString("token_type"));
                                    refreshTokenBean.setExpires_in(response.getString("expires_in"));
                                    refreshTokenBean.setIssued(response.getString("issued"));
                                    refreshTokenBean.setExpires(response.getString("expires"));
                                    refreshTokenBean.setRefreshtoken(response.getString("refresh_token"));
                                    //写入缓存
                                    DiskCache.getDefault(BaseApplication.context)
                                            .putSerializable(AppCache.refreshTokenKey, refreshTokenBean);
                                    AppCache.accessToken = refreshTokenBean.getAccesstoken();
                                    // resultCallback is handed on only here, to
                                    // registerDeviceToken; on every other path, including a
                                    // JSONException, it is never passed anywhere.
                                    UserService.registerDeviceToken(activity, resultCallback);
                                } else {
                                    // Non-1100 codes clear the access token only and store an
                                    // empty bean.
                                    AppCache.accessToken = null;
                                    RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                                    //写入缓存
                                    DiskCache.getDefault(BaseApplication.context)
                                            .putSerializable(AppCache.refreshTokenKey, refreshTokenBean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {//响应为空时清空令牌
                            // A null response clears both token and user.
                            AppCache.accessToken = null;
                            AppCache.user = null;
                            RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                            //写入缓存
                            DiskCache.getDefault(BaseApplication.context)
                                    .putSerializable(AppCache.refreshTokenKey, refreshTokenBean);
                        }
                    }
                });
    }

}
