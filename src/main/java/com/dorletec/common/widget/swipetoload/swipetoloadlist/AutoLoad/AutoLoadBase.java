/*
 * Abstract maker of the two footer views an auto-loading list shows, one while a page loads and
 * one when nothing is left; setLoadingState is an empty hook subclasses may override.
 */
package com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 自动加载列表的底部：加载中的View和没有更多的View
 */
public abstract class AutoLoadBase {

    @NonNull
    protected abstract View createLoadingView(Context context, RecyclerView parent);

    @NonNull
    protected abstract View createNoMoreView(Context context, RecyclerView parent);

    /**
     * true 正在加载，false 加载失败
     */
    public void setLoadingState(boolean show) {
    }
}
