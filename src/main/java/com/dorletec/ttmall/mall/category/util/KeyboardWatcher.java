package com.dorletec.ttmall.mall.category.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a window's layout for the soft keyboard: on each layout it reports the window's visible
 * height (smaller while the keyboard shows) and the whole screen's height.
 */
public abstract class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View decorView;

    public KeyboardWatcher(View decorView) {
        this.decorView = decorView;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        onLayoutChanged(visible.height(), decorView.getRootView().getHeight());
    }

    public abstract void onLayoutChanged(int visibleHeight, int screenHeight);
}
