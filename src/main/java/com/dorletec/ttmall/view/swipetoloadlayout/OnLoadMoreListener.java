package com.dorletec.ttmall.view.swipetoloadlayout;

/** Told when the content of {@code SwipeToLoadLayout} is pulled up past its footer to load more. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
