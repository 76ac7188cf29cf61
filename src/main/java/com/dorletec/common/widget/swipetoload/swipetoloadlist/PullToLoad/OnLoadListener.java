/*
 * Called by AutoLoadRecyclerView when its last item comes into sight.
 */
package com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad;

/**
 * 列表滑到底部时加载下一页；maxLastVisiblePosition 为当时最后一个可见项的位置
 */
public interface OnLoadListener {
    void onLoadMore(int maxLastVisiblePosition);
}
