package com.dorletec.ttmall.view.swipetoloadlayout;

/** A header child of {@code SwipeToLoadLayout}: told when the refresh starts. */
public interface SwipeRefreshTrigger {
    void onRefresh();
}
