/*
 * Callback contract for the pull-to-refresh header: the list calls createView for each new
 * creator, onPulling or onReadyToRefresh on moves, onRefreshStart when a refresh begins, and reset
 * on completion.
 */
package com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RefreshViewCreator {
    @NonNull
    public abstract View createView(Context context, RecyclerView parent);

    public abstract boolean onPulling(float offset, int state);

    public abstract boolean onReadyToRefresh(float offset, int state);

    public abstract void onRefreshStart();

    public abstract void reset();
}
