/*
 * A ScrollView that, on each finger move, reports its scroll offset to a listener and whether the
 * content is at the bottom, has left it, or is at the top. It then re-allows parents to intercept,
 * so an enclosing container can take over the gesture. The listener is dropped when the view
 * leaves the window.
 */
package com.dorletec.ttmall.mall.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private OnScrollListener scrollListener;

    public void setScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            if (scrollListener == null) {
                break;
            }
            // Reads its one child; the values are read before super handles this move, so they
            // reflect the position after the previous event.
            int innerHeight = getChildAt(0).getHeight();
            int outerHeight = getHeight();
            int scrollY = getScrollY();
            scrollListener.onScroll(scrollY);
            // E.g. content 2000 px, view 800 px and scrollY 1200 give 1200 + 800 >= 2000, so
            // bottom is reported; content no taller than the view always counts as bottom.
            if (scrollY + outerHeight >= innerHeight || innerHeight <= outerHeight)
                scrollListener.onScrollToBottom();
            else
                scrollListener.onLeaveBottom();
            if (scrollY == 0)
                scrollListener.onScrollToTop();
            break;
        }
        boolean consumed = super.onTouchEvent(ev);
        this.requestDisallowInterceptTouchEvent(false);
        return consumed;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrollListener = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnScrollListener {
        void onScrollToBottom();
        void onScroll(int y);
        void onScrollToTop();
        void onLeaveBottom();
    }

}
