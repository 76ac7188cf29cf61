package com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager;

import android.support.v7.widget.LinearLayoutManager;

/**
 * 竖直方向的LinearLayoutManager，无需Context即可创建
 */
public class WZMLinearLayoutManager extends LinearLayoutManager {

    public WZMLinearLayoutManager() {
        // LinearLayoutManager does not use the context it is given.
        super(null);
    }
}
