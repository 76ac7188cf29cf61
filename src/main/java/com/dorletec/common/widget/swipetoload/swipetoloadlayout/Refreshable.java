/*
 * Callback SwipeToLoadLayout calls once each time a refresh starts.
 */
package com.dorletec.common.widget.swipetoload.swipetoloadlayout;

/**
 * 下拉刷新的回调
 */
public interface Refreshable {
    void startRefreshing();
}
