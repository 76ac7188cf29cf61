/*
 * Implements the launcher's network calls with Retrofit and RxJava2. authorize and refreshToken
 * get an auth service from ServiceFactory with fixed client arguments. fetchLauncherInfo builds
 * its own Retrofit at RetrofitConfig's base URL, and checkVersion hands a VersionCheckRequest to
 * RequestManager2. The three Rx calls subscribe on the io scheduler and observe on the Android
 * main thread. Each delivers results to the callback's onNext and failures to onError with code 0,
 * skipping both when the callback is null.
 */
package com.dorletec.launcher.splash.model;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.dorletec.common.CommonApi;
import com.dorletec.common.utils.ServiceFactory;
import com.dorletec.launcher.LauncherApi;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observer;

import java.lang.ref.SoftReference;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

public class LauncherModelImpl implements LauncherModel {
    /**
     * A soft reference does not keep the activity alive on its own; get() yields null once the
     * activity is reclaimed, and checkVersion forwards whatever get() returns.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public LauncherModelImpl(RxAppCompatActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    @Override
    public void authorize(Map<String, String> opts, final ResultCallback callback) {
        // Arguments are read from opts by the keys platform, grant_type, state and sessionkey; an
        // absent key passes null for that argument.
        ServiceFactory.createAuthService(CommonApi.class, "authorization", "demo_client",
                "YOUR_CLIENT_SECRET"
        )
                .requestToken(opts.get("platform"), opts.get("grant_type"),
                        opts.get("state"), opts.get("sessionkey"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    // Captured in onSubscribe so that onComplete can release the subscription.
                    io.reactivex.disposables.Disposable disposable;

                    @Override
                    public void onNext(Object jsonObject) {
                        // Each emission is cast to org.json JSONObject; any other type would throw
                        // ClassCastException here.
                        handleResult((JSONObject) jsonObject);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposable = d;
                    }

                    public void handleResult(JSONObject result) {
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // Every failure is reported with code 0, so callers cannot tell error
                            // kinds apart by code.
                            callback.onError(e, 0);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The null check covers onComplete arriving without an earlier
                        // onSubscribe, and isDisposed avoids disposing twice.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }
                });
    }

    @Override
    public void refreshToken(Map<String, String> opts, final ResultCallback callback) {
        // Same flow as authorize, except that it reads the refresh_token key instead of state and
        // sessionkey and calls refreshToken on the service.
        ServiceFactory.createAuthService(CommonApi.class, "authorization", "demo_client",
                "YOUR_CLIENT_SECRET"
        )
                .refreshToken(opts.get("platform"), opts.get("grant_type"), opts.get("refresh_token"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    io.reactivex.disposables.Disposable disposable;

                    @Override
                    public void onNext(Object jsonObject) {
                        handleResult((JSONObject) jsonObject);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposable = d;
                    }

                    public void handleResult(JSONObject result) {
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e, 0);
                        }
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
    public void checkVersion(String version, final ResultCallback callback) {
        // The version must be set before execute, because buildObservable reads it when the
        // request runs.
        VersionCheckRequest request = new VersionCheckRequest(activityRef.get(), callback);
        request.setVersion(version);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void fetchLauncherInfo(String url, final ResultCallback callback) {
        try {
            // A new Retrofit is built on every call with only the RxJava2 call adapter and no
            // converter factory, which is why the emitted value is handled as a raw ResponseBody.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(RetrofitConfig.getBaseUrl())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofit.create(LauncherApi.class)
                    .fetchUrl(url)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        io.reactivex.disposables.Disposable disposable;

                        @Override
                        public void onNext(Object o) {
                            // The body is passed on unread and unclosed.
                            ResponseBody body = (ResponseBody) o;
                            handleBody(body);
                        }

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            disposable = d;
                        }

                        public void handleBody(ResponseBody body) {
                            if (callback != null) {
                                callback.onNext(body);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                callback.onError(e, 0);
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (disposable != null && !disposable.isDisposed()) {
                                disposable.dispose();
                            }
                        }
                    });
        } catch (Exception e) {
            // This catch only sees exceptions thrown while building Retrofit, creating the service
            // or subscribing; failures of the request itself arrive through onError instead.
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e, 0);
            }
        }
    }
}
