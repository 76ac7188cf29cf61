package com.dorletec.ttmall.view.swipetoloadlayout;

/** A footer child of {@code SwipeToLoadLayout}: told when loading more starts. */
public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
