/*
 * Callback that PullToRefreshRecyclerView calls when a release starts a refresh.
 */
package com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh;

public interface RefreshListener {
    void onRefresh();
}
