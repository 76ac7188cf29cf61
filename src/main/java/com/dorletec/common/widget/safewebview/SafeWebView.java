package com.dorletec.common.widget.safewebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 带滚动监听的WebView
 */
public class SafeWebView extends WebView {

    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    {
        // Interfaces some system WebViews add on their own, which pages could reach from script.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }

    /** Told where the page has scrolled: back at its top, or to a scroll position. */
    public interface OnScrollListener {
        void onScrollTop();

        void onScroll(int scrollY);
    }

    private OnScrollListener scrollListener;

    public void setIOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            if (t == 0) {
                scrollListener.onScrollTop();
            } else {
                scrollListener.onScroll(t);
            }
        }
    }
}
