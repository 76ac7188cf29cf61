package com.dorletec.rxretrofitlib.subscriber;

import io.reactivex.disposables.Disposable;

/**
 * function: 成功回调处理
 */

public abstract class ResultCallback<T> {


    /**
     * 开始请求的回调
     */
    public void onSubscribe(Disposable disposable) {}

    /**
     * Http请求成功不代表数据Result Code=SUCCESS
     * 所以当Result Code!=SUCCESS时，即出现错误报错
     * @param e Httpt请求返回的错误
     * @param errorCode Http错误代码
     */
    public void onError(Throwable e, int errorCode) {}

    /**
     * 成功返回的错误消息或者结果集
     */
    public void onMessage(String msg) {}

    /**
     * 成功返回的Message，解析数据结果的消息
     */
    public void onSuccessMessage(String msg) {}

    /**
     * 成功返回数据结果
     */
    public abstract void onNext(T t);

    /**
     * Http请求取消
     */
    public void onCancel() {}

}
