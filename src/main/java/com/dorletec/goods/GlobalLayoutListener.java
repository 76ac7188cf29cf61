package com.dorletec.goods;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听布局变化（键盘弹出或收起）：每次全局布局时报告窗口可见区域的高度和根视图的高度
 */
public abstract class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View rootView;

    public GlobalLayoutListener(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        onLayoutChanged(rect.bottom - rect.top, rootView.getHeight());
    }

    /**
     * @param visibleHeight 窗口可见区域的高度
     * @param rootHeight    根视图的高度
     */
    public abstract void onLayoutChanged(int visibleHeight, int rootHeight);
}
