/*
 * Keeps every in-flight subscription in one process-wide CompositeDisposable. add() runs on
 * subscribe and remove() on completion, without disposing. clear() disposes all of them at once
 * and leaves the tracker usable for new requests.
 */
package com.dorletec.rxretrofitlib.request;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * function: 记录进行中的请求，clear() 取消全部
 */
public class RequestTracker {
    private static final RequestTracker INSTANCE = new RequestTracker();
    private final CompositeDisposable running = new CompositeDisposable();

    public static RequestTracker getInstance() {
        return INSTANCE;
    }

    public void add(Disposable disposable) {
        running.add(disposable);
    }

    public void remove(Disposable disposable) {
        running.delete(disposable);
    }

    public void clear() {
        running.clear();
    }
}
