package com.dorletec.common.base;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * BaseRequestObserver under the name the pay part's requests extend.
 */
public abstract class BaseResultApi<T> extends BaseRequestObserver<T> {
    public BaseResultApi(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }
}
