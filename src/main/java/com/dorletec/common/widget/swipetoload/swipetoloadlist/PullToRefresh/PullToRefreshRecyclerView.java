/*
 * Adds pull-to-refresh to a header-and-footer RecyclerView. It puts a 1 px placeholder view and a
 * refresh header at the top of the list, then hides both with a negative top margin once the
 * header's height is known. Dragging down while the list is at its top turns finger travel into
 * placeholder height, which pushes the header into view. That height drives a state of 0 normal, 1
 * pulling, 2 ready or 3 refreshing, and the RefreshViewCreator that supplies the header is told of
 * each change. On release, recoverPlaceholder animates the placeholder to 0 or to the header
 * height and may start a refresh through RefreshListener; callers end it with refreshComplete.
 */
package com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorletec.common.widget.swipetoload.swipetoloadlist.HeaderAndFooter.HeaderAndFooterRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.creator.RefreshHeader;

public class PullToRefreshRecyclerView extends HeaderAndFooterRecyclerView {

    /**
     * Its height is the visible pull distance; setPlaceholderHeight keeps it at 1 px or more.
     */
    private View placeholderView;
    //状态：0 正常，1 下拉中，2 松手可刷新，3 刷新中
    private int mState = 0;
    /**
     * Header view from refreshViewCreator; while null, touches go straight to the superclass and
     * setAdapter adds no headers.
     */
    private View mRefreshView;
    //拉动距离/手指移动距离
    private float pullRatio = 0.5f;
    //刷新布局高度
    private int refreshViewHeight = 0;
    /**
     * Raw screen Y of the first move event that found the list at its top; pull distance is
     * measured from here, not from the down point.
     */
    private float startRawY = 0;
    /**
     * True from the first downward move at the top until release or cancel, so the start point is
     * not captured again mid-pull.
     */
    private boolean isPulling = false;
    private boolean refreshEnabled = true;
    private RefreshViewCreator refreshViewCreator;
    private RefreshListener refreshListener;
    private int currentY;
    private int currentX;
    private int downY;
    private int downX;
    /**
     * Settle animation for the placeholder; while it runs, touches get ordinary scrolling.
     */
    private ValueAnimator animator;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // Headers are added only after the superclass has taken the adapter, placeholder first and
        // refresh view second, the same order setRefreshViewCreator uses.
        if (mRefreshView != null) {
            addHeaderView(placeholderView);
            addHeaderView(mRefreshView);
        }
    }

    /**
     * Called from each constructor; it sets a vertical LinearLayoutManager and the default
     * RefreshHeader creator. The placeholder starts at 1 px, matching the extra pixel subtracted
     * from the top margin in onLayout.
     */
    private void init(Context context) {
        if (placeholderView == null) {
            //占位view
            placeholderView = new View(context);
            ViewGroup.LayoutParams lp_placeholderView = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            placeholderView.setLayoutParams(lp_placeholderView);

            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

            refreshViewCreator = new RefreshHeader();
            //顶部刷新View
            mRefreshView = refreshViewCreator.createView(context, this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only on the first layout after the header has been measured. While the header
        // measures 0, this block waits for a later layout.
        if (mRefreshView != null && refreshViewHeight == 0 && mRefreshView.getMeasuredHeight() > 0) {
            //获取refreshHeader高度
            refreshViewHeight = mRefreshView.getMeasuredHeight();

            //设置RecyclerView布局属性，让刷新的Header刚好不显示出来，只有拖拽列表滚动到顶部的时候才显示出来
            ViewGroup.MarginLayoutParams rv_layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            // With an 80 px header the top margin moves 81 px up, so the header and the 1 px
            // placeholder sit just above the visible area.
            rv_layoutParams.setMargins(rv_layoutParams.leftMargin, rv_layoutParams.topMargin - refreshViewHeight - 1, rv_layoutParams.rightMargin, rv_layoutParams.bottomMargin);
            this.setLayoutParams(rv_layoutParams);

            // With the state at 0, this animates from 1 px toward 0, which setPlaceholderHeight
            // holds at 1 px.
            recoverPlaceholder();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // Refresh disabled, no header, or a settle animation running: the event gets ordinary
        // RecyclerView handling.
        if (!refreshEnabled) {
            return super.onTouchEvent(e);
        }
        if (mRefreshView == null) {
            return super.onTouchEvent(e);
        }

        if (animator != null && animator.isRunning()) {
            return super.onTouchEvent(e);
        }

        currentY = (int) e.getY();
        currentX = (int) e.getX();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getX();
                downY = (int) e.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel settles the placeholder; if the state is 2, this is where a
                // refresh starts.
                recoverPlaceholder();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isPulling) {
                    //未处于拉动中
                    if (!isAtTop()) {
                        break;
                    }
                    // The pull starts on this event, so its height here is 0.
                    startRawY = e.getRawY();
                }

                // With pullRatio 0.5, a 200 px finger move gives a 100 px pull; the int cast drops
                // fractions.
                float height = (int) ((e.getRawY() - startRawY) * pullRatio);
                //判断是往下拉
                if (height < 0) {
                    // An upward move falls through to normal scrolling.
                    break;
                }
                isPulling = true;
                //刷新中，高度应该加上初始placeHolder的高度
                if (mState == 3) {
                    // With an 80 px header, a 40 px pull while refreshing gives 120 px, so the
                    // pull continues from the open header instead of collapsing it.
                    height += refreshViewHeight;
                }
                setState(height);
                // Consuming the move keeps RecyclerView from also scrolling the list.
                return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     * 判断是否到顶部
     */
    private boolean isAtTop() {
        // A negative direction means upward, so this is false while any content lies above the
        // viewport.
        return !ViewCompat.canScrollVertically(this, -1);
    }

    /**
     * Maps pull height to a state, then resizes the placeholder. The creator receives the state
     * from before this call; if it returns false, the resize is skipped but the new state stays.
     * With an 80 px header, 50 px gives state 1 via onPulling, 90 px gives state 2 via
     * onReadyToRefresh, and 0 gives state 0. In state 3 only the height changes.
     */
    private void setState(float height) {
        int state = mState;
        if (state == 3) {
            //刷新时不做改变
        } else {
            if (height == 0) {
                mState = 0;
            } else if (height >= refreshViewHeight) {
                mState = 2;
                if (refreshViewCreator != null) {
                    if (!refreshViewCreator.onReadyToRefresh(height, state)) {
                        return;
                    }
                }
            } else if (height < refreshViewHeight) {
                mState = 1;
                if (refreshViewCreator != null) {
                    if (!refreshViewCreator.onPulling(height, state)) {
                        return;
                    }
                }
            }
        }
        setPlaceholderHeight(height);
    }

    /**
     * Writes the height, truncated to int (99.7 becomes 99), to the placeholder's layout params;
     * the settle animation's end value of 0 lands here as 1.
     */
    private void setPlaceholderHeight(float height) {

        //防止高度为0
        if (height < 1) {
            height = 1;
        }

        if (placeholderView != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) placeholderView.getLayoutParams();
            layoutParams.height = (int) height;
            placeholderView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 滑动偏移量大于等于刷新高度时，回到刷新高度，否则返回到原位
     */
    private void recoverPlaceholder() {
        // Clearing isPulling makes the next pull capture a new start point.
        isPulling = false;
        float endHeight = 0;
        // State 3 reopens to the header height; state 2 becomes 3 and starts the refresh; states 0
        // and 1 collapse to 0.
        if (mState == 3) {
            endHeight = refreshViewHeight;
        } else if (mState == 2) {
            mState = 3;
            endHeight = refreshViewHeight;
            if (refreshViewCreator != null) {
                refreshViewCreator.onRefreshStart();
            }
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
            //mState为刷新中才能执行动画
            if (mState != 3) {
                return;
            }
        } else if (mState == 0 || mState == 1) {
            mState = 0;
            endHeight = 0;
        }

        float currentHeight = ((RecyclerView.LayoutParams) placeholderView.getLayoutParams()).height;
        if (currentHeight <= 0) {
            return;
        }

        // Each update rewrites the placeholder height, and onTouchEvent ignores pulls until the
        // animation ends.
        animator = ObjectAnimator.ofFloat(currentHeight, endHeight);
        // Half a millisecond per pixel: 200 px settles in 100 ms.
        animator.setDuration((long) (0.5 * currentHeight));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float placeholderHeight = (float) animation.getAnimatedValue();
                setPlaceholderHeight(placeholderHeight);
            }
        });
        animator.start();
    }

    /**
     * 刷新完成，调用该方法
     * 恢复PlaceHolder高度到原有高度
     */
    public void refreshComplete() {
        // Stops the header's animation before the placeholder closes.
        if (refreshViewCreator != null) {
            refreshViewCreator.reset();
        }
        // The state must be 0 before recoverPlaceholder so that it collapses to 0 instead of
        // holding the refresh height.
        mState = 0;
        recoverPlaceholder();
        adapter.notifyDataSetChanged();
        setLoadViewGone();
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 设置 RefreshViewCreator
     */
    public void setRefreshViewCreator(RefreshViewCreator refreshViewCreator) {
        this.refreshViewCreator = refreshViewCreator;
        // The old headers are removed only when a header and the header adapter both exist;
        // without the adapter, setAdapter adds the new header later.
        if (mRefreshView != null && headerAndFooterAdapter != null) {
            headerAndFooterAdapter.removeHeaderView(placeholderView);
            headerAndFooterAdapter.removeHeaderView(mRefreshView);
        }
        // The placeholder view is reused; only the refresh view is recreated.
        mRefreshView = this.refreshViewCreator.createView(getContext(), this);
        if (headerAndFooterAdapter != null) {
            addHeaderView(placeholderView);
            addHeaderView(mRefreshView);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 2 counts the placeholder and the refresh view, both added as headers.
     */
    public int getRefreshViewCount() {
        return mRefreshView != null ? 2 : 0;
    }

    /**
     * 下拉刷新开关
     */
    public void setRefreshEnable(boolean enabled) {
        // Only the header's visibility changes; the placeholder stays, and a disabled list passes
        // every touch to the superclass.
        this.refreshEnabled = enabled;
        if (mRefreshView != null) {
            if (refreshEnabled) {
                mRefreshView.setVisibility(VISIBLE);
            } else {
                mRefreshView.setVisibility(GONE);
            }
        }
    }

    /**
     * 拉动比例（拉动距离/手指移动距离）
     */
    public void setPullRatio(float pullRatio) {
        // Read on every move event, so a change applies from the next move.
        this.pullRatio = pullRatio;
    }
}
