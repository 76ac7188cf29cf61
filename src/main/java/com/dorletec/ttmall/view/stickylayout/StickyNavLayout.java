/*
 * A vertical layout that scrolls its own top area off screen before the list below it scrolls,
 * leaving the filter bar pinned at the top. As nested-scrolling parent it accepts every nested
 * scroll and consumes the child's pre-scroll while the top area is partly visible or the child is
 * at its top. It flings itself through an OverScroller driven by computeScroll, and direct touches
 * drag and fling it the same way. scrollTo clamps all movement to 0..stickyOffset, the top view's
 * height taken in onSizeChanged, and an optional StickyScrollListener hears sticky, video and
 * direction changes during nested pre-scroll.
 */
package com.dorletec.ttmall.view.stickylayout;

import com.dorletec.common.utils.DisplayUtils;
import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.dorletec.ttmall.R;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.CommonUtils;

/**
 * 顶部区域可滑出、筛选栏悬停的嵌套滚动布局
 */
public class StickyNavLayout extends LinearLayout implements NestedScrollingParent {

    private String TAG = "StickyNavLayout";
    private View topView;
    private View filterView;
    private View videoView;
    private LinearLayout listContainer;

    private int videoHeight;


    private boolean isListFixed = false; //为true时列表高度不减去筛选栏高度

    private NestedScrollingParentHelper nestedHelper;
    private OverScroller scroller;
    /**
     * Height of the top view, which is the largest allowed scrollY; at that value the filter bar
     * sits at the top edge.
     */
    private int stickyOffset;

    private VelocityTracker velocityTracker;

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private boolean isDragging;
    private float lastTouchY;
    private StickyScrollListener scrollListener;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        isListFixed = false;
        setOrientation(VERTICAL);
        nestedHelper = new NestedScrollingParentHelper(this);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }


    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        LogUtils.debug(TAG, "onStartNestedScroll");
        // Accepts every nested scroll on any axis, so child scrolls always pass through
        // onNestedPreScroll.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        nestedHelper.onNestedScrollAccepted(child, target, axes);
        LogUtils.debug(TAG, "onNestedScrollAccepted");
    }

    @Override
    public void onStopNestedScroll(View target) {
        nestedHelper.onStopNestedScroll(target);
        LogUtils.debug(TAG, "onStopNestedScroll");
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        LogUtils.debug(TAG, "onNestedScroll");
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        LogUtils.debug(TAG, "onNestedPreScroll");
        boolean hideTop = dy > 0 && getScrollY() < stickyOffset;//上滑的时候 且scrollview已经滑动的距离小于top的高度 要把topview 滑上去
        boolean showTop = dy < 0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target, -1);//下滑的时候 且目标view已到顶部不能再往下滑的时候  需要展示topview
        // Listener calls happen on every pre-scroll, so the same state may be reported repeatedly.
        // Hiding or showing reports not sticky; when neither applies, sticky is reported only once
        // scrollY has reached stickyOffset.
        if (scrollListener != null) {
            if (hideTop && !showTop) {
                scrollListener.onStickyStateChanged(false);
            } else if (!hideTop && !showTop) {
                if (getScrollY() >= stickyOffset) {
                    scrollListener.onStickyStateChanged(true);
                } else {
                    scrollListener.onStickyStateChanged(false);
                }
            } else if (!hideTop && showTop) {
                scrollListener.onStickyStateChanged(false);
            }


            // The video counts as passed once scrollY exceeds its measured height, e.g. a 300 px
            // video is passed at scrollY 301.
            if (getScrollY() > videoHeight) {
                scrollListener.onVideoPassed(true);
            } else {
                scrollListener.onVideoPassed(false);
            }

            // A 5 px dead zone ignores jitter: dy of 3 or -3 reports no direction, while dy 6
            // reports up.
            if (dy > 5) {
                scrollListener.onDirectionChanged(true);
            } else if (dy < -5) {
                scrollListener.onDirectionChanged(false);
            }

        }

        // The whole dy is reported as consumed, so the child does not scroll during this step;
        // scrollBy goes through the clamping scrollTo.
        if (hideTop || showTop) {
            scrollBy(0, dy); //将悬停头部上移动y像素
            consumed[1] = dy;//消耗每次滑动距离
        }


    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        LogUtils.debug(TAG, "onNestedFling");
        // Reports every post-scroll fling as handled without moving this layout.
        return true;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        LogUtils.debug(TAG, "onNestedPreFling");
        // Once pinned, returning false lets the child fling its own list. Otherwise this layout
        // flings the top area, and returning true stops the child from flinging.
        if (getScrollY() >= stickyOffset) {
            //滚动距离已达到偏移距离，说明已固定在顶部
            return false;
        } else {

            flingBy((int) velocityY);
            return true;
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedHelper.getNestedScrollAxes();
    }

    /**
     * The tracker is created lazily for each gesture and released on up or cancel.
     */
    private void initVelocityTracker() {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        initVelocityTracker();
        velocityTracker.addMovement(event);
        int action = event.getAction();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //取消滚动
                if (!scroller.isFinished()) {
                    // 停止fling
                    scroller.abortAnimation();
                }

                // Returning true on down makes this view receive the rest of the gesture.
                lastTouchY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastTouchY;
                if (!isDragging && Math.abs(dy) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // A finger moving down gives a positive dy, which lowers scrollY and reveals
                    // the top area; e.g. moving from 500 to 520 calls scrollBy(0, -20).
                    scrollBy(0, (int) -dy);
                    // Until the drag starts the down point stays, so slow moves add up to the slop.
                    lastTouchY = y;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                recycleVelocityTracker();
                if (!scroller.isFinished()) {
                    // 停止fling
                    scroller.abortAnimation();
                }
                break;

            case MotionEvent.ACTION_UP:
                isDragging = false;
                // Velocity is in px per second, capped at the system maximum. An upward swipe has
                // a negative y velocity, which is negated so the fling increases scrollY.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int yVelocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(yVelocity) > minFlingVelocity) {
                    // 启动fling
                    flingBy(-yVelocity);
                }
                recycleVelocityTracker();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These views are found by id once after inflation and then used by the measuring, sizing
        // and scroll code.
        topView = findViewById(R.id.ll_goods_list_top);
        videoView = topView.findViewById(R.id.ad_videoview);
        filterView = findViewById(R.id.top_filter_layout);
        listContainer = (LinearLayout) findViewById(R.id.ll_goods_list_container);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first child is measured with unspecified height so it takes its full content height
        // rather than being limited to this view's height.
        getChildAt(0).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setListHeight();
        // Own height becomes the stacked height of top, filter and list, so there is content to
        // scroll the top area out of view.
        setMeasuredDimension(getMeasuredWidth(), topView.getMeasuredHeight() + filterView.getMeasuredHeight() + listContainer.getMeasuredHeight());
    }

    /**
     * 设置列表高度,相对于StickyLayout默认的高度
     */
    public void setListHeight() {
        ViewGroup.LayoutParams recyLp = listContainer.getLayoutParams();
        if (isListFixed) {
            // Fixed mode gives the list the screen height minus the status bar. Otherwise the
            // filter bar height is also subtracted, so the pinned filter bar plus the list fill
            // the screen below the status bar, e.g. 1920 - 60 - 120 = 1740.
            recyLp.height = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.getStatusBarHeight(getContext());
        } else {
            recyLp.height = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.getStatusBarHeight(getContext()) - filterView.getMeasuredHeight();
        }
    }

    /**
     * 调整列表高度
     */
    public void setListChangeHeight() {
        // Switches to fixed mode for good, since nothing shown sets it back to false; the relayout
        // applies the new height.
        isListFixed = true;
        ViewGroup.LayoutParams recyLp = listContainer.getLayoutParams();
        recyLp.height = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.getStatusBarHeight(getContext());
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes are read here after measure, so the scroll limit and the video threshold follow
        // the laid-out top and video views.
        stickyOffset = topView.getMeasuredHeight();
        videoHeight = videoView.getMeasuredHeight();
    }

    public void flingBy(int velocity) {
        // The fling is bounded to 0..stickyOffset on y with no x motion; invalidate starts the
        // computeScroll frames.
        scroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, stickyOffset);
        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy and flings, is clamped to 0..stickyOffset; e.g. with
        // stickyOffset 400, scrollTo(0, 520) lands at 400.
        if (y < 0) {
            y = 0;
        }

        if (y > stickyOffset) {
            y = stickyOffset;
        }

        // Unchanged positions are skipped, avoiding extra scroll-change work.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current y and requests another frame until the fling
        // ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }

    }

    /**
     * 自定义回调接口StickyScrollListener，监听悬浮状态
     *
     */
    public interface StickyScrollListener {
        //状态监听
        void onStickyStateChanged(boolean isSticky);

        //滑动方向
        void onDirectionChanged(boolean isUp);

        //视频隐藏
        void onVideoPassed(boolean isPassed);
    }

    /**
     * 设置接口的引用
     *
     * @param scrollListener
     */
    public void setIOnScrollListener(StickyScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
