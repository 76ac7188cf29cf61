/*
 * Abstract footer for pull-up loading: a subclass builds the view, answers each pull step and the
 * ready-to-release step with a boolean, and is told when loading starts.
 */
package com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 上拉加载的底部View；state 为之前的状态（0 正常，1 上拉中，2 松手可加载）
 */
public abstract class PullToLoadBase {

    @NonNull
    public abstract View createView(Context context, RecyclerView parent);

    public abstract boolean onPulling(float dragY, int state);

    public abstract boolean onReleaseReady(float requiredLoadHeight, int state);

    public abstract void onStartLoading();
}
