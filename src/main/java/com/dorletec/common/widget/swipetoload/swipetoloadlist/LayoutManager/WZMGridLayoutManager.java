package com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager;

import android.support.v7.widget.GridLayoutManager;

/**
 * 竖直方向的GridLayoutManager，无需Context即可创建；列表的头部和尾部占满一行
 */
public class WZMGridLayoutManager extends GridLayoutManager {

    public WZMGridLayoutManager(int spanCount) {
        // GridLayoutManager does not use the context it is given.
        super(null, spanCount);
    }
}
