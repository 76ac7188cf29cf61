package com.dorletec.common.base;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * BaseJsonRequestObserver under the name the pay part's requests extend.
 */
public abstract class BaseJsonApi extends BaseJsonRequestObserver {
    public BaseJsonApi(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }
}
