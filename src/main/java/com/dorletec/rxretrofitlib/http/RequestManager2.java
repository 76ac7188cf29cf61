/*
 * Runs a BaseRequest. execute() builds an OkHttp client with the request's timeouts and
 * interceptors, then a Retrofit instance with a JSON or Gson converter, and asks the request for
 * its Observable. The call runs on the io scheduler, passes through the request's own map function
 * and is delivered on the main thread. When an Activity is given, the stream ends on its DESTROY
 * event. RequestObserver registers each subscription with RequestTracker, may show a cancelable
 * progress dialog, and forwards events to the request's ResultCallback. Both error and completion
 * unregister the subscription and close the dialog.
 */
package com.dorletec.rxretrofitlib.http;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.rxretrofitlib.base.BaseRequest;
import com.dorletec.rxretrofitlib.converter.JsonConverterFactory;
import com.dorletec.rxretrofitlib.cookie.CacheInterceptor;
import com.dorletec.rxretrofitlib.request.RequestTracker;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * function: 执行BaseRequest：构建Retrofit，在io线程请求，绑定Activity生命周期，
 * 显示/隐藏等待框，把结果和错误交给ResultCallback
 */
public class RequestManager2 {
    /**
     * Holds no per-call state. Each execute() builds a new client and a new Retrofit instance.
     */
    private static final RequestManager2 INSTANCE = new RequestManager2();

    public static RequestManager2 getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void execute(final BaseRequest request) {
        // The same timeout, in seconds, applies to connecting and to reading.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(request.getTimeout(), TimeUnit.SECONDS)
                .readTimeout(request.getTimeout(), TimeUnit.SECONDS);
        if (request.getInterceptor() != null) {
            client.addInterceptor(request.getInterceptor());
        }
        // Caching needs an Application context. Without one, the request goes out uncached even
        // when caching is asked for.
        if (request.isShouldCache() && RetrofitConfig.getApplication() != null) {
            client.addInterceptor(new CacheInterceptor(RetrofitConfig.getApplication(), request.getCacheMaxAge()));
        }
        Retrofit retrofit = new Retrofit.Builder()
                .client(client.build())
                .addConverterFactory(request.isJsonMode() ? JsonConverterFactory.create() : GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(request.getBaseUrl())
                .build();
        // The request must also implement Function, because it is cast here to map each raw
        // response. unsubscribeOn keeps disposing the call off the main thread.
        Observable observable = request.buildObservable(retrofit)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map((Function) request)
                .observeOn(AndroidSchedulers.mainThread());
        RxAppCompatActivity activity = request.getActivity();
        if (activity != null) {
            // bindUntilEvent completes the stream on DESTROY, which reaches onComplete and so
            // dismisses the dialog.
            observable = observable.compose(activity.bindUntilEvent(ActivityEvent.DESTROY));
        }
        observable.subscribe(new RequestObserver(request));
    }

    private static class RequestObserver implements Observer<Object> {
        private final BaseRequest request;
        private Disposable disposable;
        private ProgressDialog dialog;

        RequestObserver(BaseRequest request) {
            this.request = request;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Kept for the cancel listener and finish(). onSubscribe runs before any other event,
            // so the field is set before either of them can run.
            disposable = d;
            RequestTracker.getInstance().add(d);
            RxAppCompatActivity activity = request.getActivity();
            // The dialog is skipped when the Activity is already finishing.
            if (request.isShowLoading() && activity != null && !activity.isFinishing()) {
                dialog = new ProgressDialog(activity);
                dialog.setMessage("加载中...");
                dialog.setCancelable(true);
                // Cancelling the dialog by back press or outside touch disposes the call and tells
                // the callback. After disposal no terminal event follows, so finish() is not
                // reached from this path.
                dialog.setOnCancelListener(dialogInterface -> {
                    disposable.dispose();
                    ResultCallback callback = request.getCallback();
                    if (callback != null) {
                        callback.onCancel();
                    }
                });
                request.setDialog(dialog);
                dialog.show();
            }
            if (request.getCallback() != null) {
                request.getCallback().onSubscribe(d);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onNext(Object o) {
            if (request.getCallback() != null) {
                request.getCallback().onNext(o);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Cleanup runs first, so the dialog is gone before the toast and the callback.
            finish();
            RxAppCompatActivity activity = request.getActivity();
            if (request.isShowError() && activity != null) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            if (request.getCallback() != null) {
                // The callback receives the request's own error code, not one derived from the
                // exception.
                request.getCallback().onError(e, request.getErrorCode());
            }
        }

        @Override
        public void onComplete() {
            finish();
        }

        private void finish() {
            // Both terminal events lead here. delete removes the disposable without disposing it,
            // since the stream has already ended.
            RequestTracker.getInstance().remove(disposable);
            // isShowing skips the dismiss when the dialog was already closed, for example by
            // cancelling.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
