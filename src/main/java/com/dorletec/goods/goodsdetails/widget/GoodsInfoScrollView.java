/*
 * A ScrollView that, on each finger move, reports its scroll offset and whether it sits at the top
 * or bottom to one registered listener, and then lets normal ScrollView handling run. The listener
 * is set through setScrollListener and dropped on detach, so no callbacks reach it after the view
 * leaves the window. After every touch it clears the disallow-intercept request, so the parent's
 * onInterceptTouchEvent keeps being consulted during a drag. Bottom and top are reported only on
 * ACTION_MOVE, not after a fling settles.
 */
package com.dorletec.goods.goodsdetails.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class GoodsInfoScrollView extends ScrollView {
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
    private ScrollListener scrollListener;
    public GoodsInfoScrollView(Context context) {
        super(context);
    }

    public GoodsInfoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsInfoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            if (scrollListener != null){
                // Requires a first child, which is the scrolled content; its height is compared
                // with this view's own height.
                int contentHeight = getChildAt(0).getHeight();
                int scrollViewHeight = GoodsInfoScrollView.this.getHeight();
                int scrollY =  GoodsInfoScrollView.this.getScrollY();

                scrollListener.onScrolled(scrollY);

                // Example: view height 800, content 2000 and scrollY 1200 give 2000, which is not
                // below 2000, so onReachBottom fires; content no taller than the view always
                // counts as bottom.
                if(scrollY+scrollViewHeight < contentHeight && contentHeight > scrollViewHeight) {
                    //总内容大于scroll View，并且没有滑到底
                    scrollListener.onLeaveBottom();
                }else{
                    //总内容小于scroll View,或者滑到了底
                    scrollListener.onReachBottom();
                }
                // Top is tested separately, so short content at scrollY 0 triggers both
                // onReachBottom and onReachTop on the same move.
                if(scrollY == 0) {
                    scrollListener.onReachTop();
                }
            }
        }
        boolean processed = super.onTouchEvent(ev);
        // Clearing after super.onTouchEvent undoes any disallow request the ScrollView makes
        // during its own drag.
        requestDisallowInterceptTouchEvent(false);
        return processed;
    }

    /**
     * 滚动内容，滚动监听
     */
    public interface ScrollListener {
        void onScrolled(int y);
        /**
         * 视图重新回到顶端
         */
        void onReachTop();
        /**
         * 视图被拖离底部
         */
        void onLeaveBottom();
        /**
         * 滚动到底部
         */
        void onReachBottom();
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
}
