package com.dorletec.goods;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听布局变化（键盘弹出或收起）：全局布局后，窗口可见区域的高度或根视图的高度变了才报告
 */
public abstract class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View rootView;
    private int lastVisibleHeight = -1, lastRootHeight = -1;

    public GlobalLayoutListener(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom - rect.top, rootHeight = rootView.getHeight();
        // A listener that lays views out again is not told about its own layout pass.
        if (visibleHeight != lastVisibleHeight || rootHeight != lastRootHeight) {
            lastVisibleHeight = visibleHeight;
            lastRootHeight = rootHeight;
            onLayoutChanged(visibleHeight, rootHeight);
        }
    }

    /**
     * @param visibleHeight 窗口可见区域的高度
     * @param rootHeight    根视图的高度
     */
    public abstract void onLayoutChanged(int visibleHeight, int rootHeight);
}
