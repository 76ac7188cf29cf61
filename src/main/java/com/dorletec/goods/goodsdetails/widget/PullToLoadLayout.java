/*
 * Stacks two children vertically, a GoodsInfoScrollView page above a GoodsInfoListView page, and
 * switches between them by scrolling this whole layout. Listeners installed on the children in a
 * posted runnable keep two flags current: scrollViewAtBottom from the scroll view's callbacks and
 * listAtTop from an estimated list offset. onInterceptTouchEvent uses those flags and currentPage
 * to claim a drag, onTouchEvent moves the layout with the finger, and on release a fast enough
 * fling animates the Scroller to scrollLimit (page 1) or back to 0 (page 0). computeScroll applies
 * each animation step, and PageChangedListener hears each page switch.
 */
package com.dorletec.goods.goodsdetails.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Scroller;

public class PullToLoadLayout extends ViewGroup {
    //手指最后放置的位置
    int lastTouchY;
    //最小滑动距离
    private int touchSlop;
    //是否拦截触摸事件进行拖动
    boolean dragging;

    GoodsInfoScrollView scrollView;
    GoodsInfoListView listView;
    //scrollVIew可滚动的最大值
    int scrollLimit;

    /**
     * Obtained at construction and recycled and nulled on detach; onTouchEvent obtains a fresh one
     * when it finds null.
     */
    VelocityTracker velocityTracker = VelocityTracker.obtain();
    Scroller scroller = new Scroller(getContext());
    /**
     * 0 while the upper scroll-view page is shown, 1 for the list page; changed only by a fling
     * release or scrollToTop.
     */
    int currentPage = 0;
    /**
     * Pixels per second, compared against the velocity computed over 1000 ms in ACTION_UP.
     */
    int minFlingVelocity = 200;

    /**
     * Estimated vertical offset of the list content, computed from cached row heights in the
     * list's scroll listener.
     */
    private int listScrollY = 0;
    private boolean listAtTop = false;
    /**
     * Set and cleared only by the scroll view's callbacks and by scrollToTop; gates the upward
     * drag from page 0.
     */
    private boolean scrollViewAtBottom = false;
    private PageChangedListener pageChangedListener;

    public void setIOnPageChangedListener(PageChangedListener listener) {
        this.pageChangedListener = listener;
    }

    public interface PageChangedListener {
        /**
         * 列表页回到顶部
         */
        void onReturnToTop();

        /**
         * 显示下一个页面
         */
        void onPullToNext();
    }

    public PullToLoadLayout(Context context) {
        super(context);
        init();

    }

    public PullToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public PullToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    /**
     * The child lookup is posted instead of done in the constructor, when no children exist yet;
     * child 0 must be a GoodsInfoScrollView and child 1 a GoodsInfoListView or the casts fail.
     */
    private void init() {
        post(new Runnable() {
            @Override
            public void run() {
                scrollView = (GoodsInfoScrollView) getChildAt(0);
                listView = (GoodsInfoListView) getChildAt(1);
                /*创建GoodsInfoScrollView监听*/
                scrollView.setScrollListener(new GoodsInfoScrollView.ScrollListener() {
                    @Override
                    public void onScrolled(int y) {
                    }

                    @Override
                    public void onReachTop() {

                    }

                    @Override
                    public void onLeaveBottom() {
                        scrollViewAtBottom = false;
                    }

                    @Override
                    public void onReachBottom() {
                        scrollViewAtBottom = true;
                    }
                });
                /*创建listView监听*/
              listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    private int lastFirstVisible = 0;
                    //Item的缓存数组
                    private SparseArray itemMetricsCache = new SparseArray(0);
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }
                   //监听滑动距离
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Only the first visible row is measured on each call, so rows skipped by
                        // a fast fling never enter the cache.
                        lastFirstVisible = firstVisibleItem;
                        View child = listView.getChildAt(0);
                        if (null != child) {
                            //itemMetricsCache缓存的参数放入ItemMetrics
                            ItemMetrics itemMetrics;
                          if (itemMetricsCache.get(firstVisibleItem) == null) {
                                itemMetrics = new ItemMetrics();
                             } else {
                                itemMetrics = (ItemMetrics) itemMetricsCache.get(firstVisibleItem);
                            }
                            itemMetrics.height = child.getHeight();
                            itemMetrics.top = child.getTop();
                            itemMetricsCache.append(firstVisibleItem, itemMetrics);
                            //根据缓存的条目高度计算listView的滑动距离
                            listScrollY = getScrollY();
                            //如果滑动距离小于等于0，赋值true，
                            listAtTop = listScrollY <= 0;
                        }

                    }

                    // This method, not View.getScrollY, is what onScroll calls. Sums cached
                    // heights of all rows above the first visible one, skipping uncached rows,
                    // then subtracts that row's top. Example: rows 0 and 1 cached at 100 each,
                    // first visible row 2 with top -30: 200 - (-30) = 230.
                    private int getScrollY() {
                        int height = 0;
                        ItemMetrics itemMetrics;
                        for (int i = 0; i < lastFirstVisible; i++) {
                            itemMetrics = (ItemMetrics) itemMetricsCache.get(i);
                            if (null != itemMetrics)
                                height += itemMetrics.height;
                        }
                        //当itemMetricsCache.get(lastFirstVisible)==null时，新建实例
                        itemMetrics = (ItemMetrics) itemMetricsCache.get(lastFirstVisible);
                        if (null == itemMetrics) {
                            itemMetrics = new ItemMetrics();
                        }
                        return height - itemMetrics.top;
                    }

                    class ItemMetrics {
                        int height = 0;
                        int top = 0;
                    }
                });
                //scrollView底部的位置，切换到列表页时滚动到这里
                scrollLimit = scrollView.getBottom();
                // touchSlop stays 0 until this runnable runs, and scrollLimit is read only here,
                // so later height changes of the scroll view do not move page 1's position.
                touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Clearing on every event keeps onInterceptTouchEvent running for the rest of a gesture
        // even after a child asked the parent not to intercept.
        requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action;
        int y = (int) ev.getY();
        action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                //首页逻辑
                if (scrollViewAtBottom) {
                    // Page 0 claims the gesture only when the scroll view is at its bottom and the
                    // finger has risen by touchSlop; e.g. touchSlop 16, down at y 500, move to 480
                    // gives yOffset 20, so dragging starts and lastTouchY becomes 480.
                    int yOffset = lastTouchY - y;
                    if (yOffset > 0) {
                        if (currentPage == 0 && yOffset >= touchSlop) {
                            dragging = true;
                            lastTouchY = y;
                        }
                    }
                }
                //列表页逻辑
                if (listAtTop) {
                    // Page 1 claims a downward move of at least touchSlop, but only while the
                    // list's estimated offset is 0 or less.
                    int yOffset = lastTouchY - y;
                    if (yOffset < 0) {
                        if (currentPage == 1 && Math.abs(yOffset) >= touchSlop) {
                            dragging = true;
                            lastTouchY = y;
                        }
                    }
                }
        }
        // Once true, dragging stays set until ACTION_UP or ACTION_CANCEL in onTouchEvent clears it.
        return dragging;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        int currentY =0;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        int Ydiff =0;
        switch (ev.getAction()){
            case  MotionEvent.ACTION_MOVE:
                Ydiff = lastTouchY - y;
                //获取滑动距离
                if(getScrollY() + Ydiff < 0){
                    currentY = getScrollY()+Ydiff;
                    Ydiff = currentY+Math.abs(getScrollY()+Ydiff);
                }
                //如果当前滚动的Y加上滚动的距离+本身的高度大于listview的底部，
                // 那么滚动距离就为滚动的距离-（当前的滑动的距离+本身的高度-（listview的底部-当前的距离））(保证和底部对齐）。
                scrollBy(0, (getScrollY() +Ydiff
                        + getHeight()) > listView.getBottom()
                        ? Ydiff - (getScrollY() + Ydiff - (listView.getBottom() - getHeight()))
                        : Ydiff);
                break;
            case  MotionEvent.ACTION_CANCEL:
                dragging =false;
                velocityTracker.clear();
                // A cancelled gesture snaps back to the page that was showing.
                startScrollTo(currentPage == 0 ? 0 : scrollLimit);
                break;
            case  MotionEvent.ACTION_UP:
                dragging =false;
                // Pixels per second; a negative Y velocity means the finger was moving up.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                velocityTracker.clear();
                if(currentPage ==0){
                    // An upward fling faster than minFlingVelocity opens page 1 only when
                    // scrollToNext allows it; anything slower snaps back to 0.
                    if(velocityY < 0 && velocityY < -minFlingVelocity && scrollToNext){
                        startScrollTo(scrollLimit);
                        currentPage =1;
                        if (pageChangedListener != null)
                            pageChangedListener.onPullToNext();
                    }else{
                        startScrollTo(0);
                    }
                }else {
                    // On page 1 a downward fling faster than the threshold returns to page 0;
                    // otherwise the layout settles back at scrollLimit.
                    if (velocityY > 0 && velocityY > minFlingVelocity) {
                        startScrollTo(0);
                        currentPage = 0;
                        if (pageChangedListener != null)
                            pageChangedListener.onReturnToTop();

                    } else {
                        startScrollTo(scrollLimit);

                    }

                }


        }
        // Updated on every event so each MOVE scrolls only by the distance since the previous
        // event.
        lastTouchY = y;
        // Consuming every event keeps the rest of the gesture coming to this layout once it has
        // claimed it.
        return true;
    }

    /**
     * When false, releases on page 0 always snap back to the top.
     */
    private boolean scrollToNext =true;
    public void setScrollToNext(boolean scrollToNext) {
        this.scrollToNext = scrollToNext;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured with this layout's own specs, so both pages are sized against the
        // same constraints.
        measureChildren(widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount =getChildCount();
        int childTop =0;
        for(int i =0;i<childCount;i++){
            View childView =getChildAt(i);
            // Children are stacked at full width and measured height, so the second starts exactly
            // where the first ends, which is the value scrollLimit holds.
            childView.layout(0,childTop,r - l,childTop+ childView.getMeasuredHeight());
            childTop +=childView.getMeasuredHeight();
        }
    }
    /**
     * Animates from the current scroll to absolute y over 1000 ms; invalidate leads to
     * computeScroll, which applies each step.
     */
    private void startScrollTo(int y) {
        int scrollY = (y - getScrollY());
        scroller.startScroll(getScrollX(), getScrollY(), 0, scrollY, 1000);
        invalidate();
    }
    /**
     * Resets both this layout and the inner scroll view to the top and notifies the listener even
     * if page 0 was already showing; needs scrollView set by the posted runnable.
     */
    public void scrollToTop() {
        startScrollTo(0);
        currentPage = 0;
        scrollView.smoothScrollTo(0, 0);
        scrollViewAtBottom = false;
        if (pageChangedListener != null)
            pageChangedListener.onReturnToTop();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's position and requests another draw until the animation
        // ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pageChangedListener = null;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }


}
