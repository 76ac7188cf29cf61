/*
 * A ScrollView that, when scrolled to the top and dragged downward, enlarges one header view by
 * rewriting its width, height and left margin, then springs it back on release. The zoom view is
 * either set explicitly or defaults, at inflate, to the first child of the first child ViewGroup.
 * Its unzoomed size is read lazily on the first touch after measurement and kept as the base for
 * every later resize. Both the drag and the release animation resize through setZoom. Scroll
 * position changes are forwarded to an optional listener.
 */
package com.dorletec.common.widget.scrollview;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * description：下拉缩放ScrollView
 */
public class PullToZoomScrollView extends ScrollView {
    /**
     * Optional; onScrollChanged skips the callback while it is null.
     */
    private OnScrollListener scrollListener;
    /**
     * Finger Y where the current zoom began; the pull distance is measured from it.
     */
    private float downY = 0.0f;
    private int zoomBaseWidth = 0;// 下拉放大时的原始宽度
    private int zoomBaseHeight = 0;// 下拉放大时的原始高度
    private boolean zooming = false;// 是否正在放大
    private float scaleRatio = 0.4f;// 伸缩比例
    private float maxScaleTimes = 2.0f;// 最大缩放倍数
    private float replyRatio = 1.2f;
    private View zoomView;
    private int lastDownY, currentY;
    private int touchSlop;

    public PullToZoomScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置想要放大的布局
     *
     * @param zoomView 需要放大的布局
     */
    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    public void setmScaleRatio(float mScaleRatio) {
        this.scaleRatio = mScaleRatio;
    }

    public void setmScaleTimes(int mScaleTimes) {
        this.maxScaleTimes = mScaleTimes;
    }

    public void setmReplyRatio(float mReplyRatio) {
        this.replyRatio = mReplyRatio;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOverScrollMode(OVER_SCROLL_NEVER);
        //如果没有设置需要被放大的布局
        if (getChildAt(0) != null && getChildAt(0) instanceof ViewGroup && zoomView == null) {
            ViewGroup firstChildView = (ViewGroup) getChildAt(0);
            if (firstChildView.getChildCount() > 0)
                zoomView = (firstChildView).getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastDownY = (int) ev.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
            // Steals any downward move larger than the touch slop from children, whatever the
            // scroll position, so onTouchEvent can start a zoom.
            case MotionEvent.ACTION_MOVE: {
                currentY = (int) ev.getY();
                if (currentY - lastDownY > touchSlop)
                    return true;
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Measured size is zero before layout, so the base size is captured on the first touch
        // that finds it positive. It is never re-read, so the enlarged size from a zoom cannot
        // become the new base.
        if (zoomBaseWidth <= 0 || zoomBaseHeight <= 0) {
            if (zoomView != null) {
                zoomBaseWidth = zoomView.getMeasuredWidth();//获取原始宽度
                zoomBaseHeight = zoomView.getMeasuredHeight();//获取原始高度
            }
        }
        if (zoomView == null || zoomBaseWidth <= 0 || zoomBaseHeight <= 0)
            return super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!zooming) {
                    // Zooming starts only at scroll position 0. downY is reset on every move until
                    // then, so the first zooming move has distance 0.
                    if (getScrollY() == 0)
                        downY = ev.getY();
                    else break;
                }

                // Example: with scaleRatio 0.4, a finger 100 px below downY gives a width gain of
                // 40 px.
                int distance = (int) ((ev.getY() - downY) * scaleRatio);
                // Pulling back above downY hands the move to normal scrolling. zooming stays true,
                // so downY is not reset.
                if (distance < 0) break;
                zooming = true;
                setZoom(distance);
                return true;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                zooming = false;
                //回弹动画
                animateBack();
                break;
            }
            default: {
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置放大缩小, 设置LayoutParams
     *
     * @param distance 放大距离
     */
    private void setZoom(float distance) {
        // Growth past maxScaleTimes is ignored, leaving the last size. With base width 400 and a
        // cap of 2, any distance over 400 is dropped.
        if ((float) ((zoomBaseWidth + distance) / (1d * zoomBaseWidth)) > maxScaleTimes) return;
        ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
        layoutParams.width = (int) (zoomBaseWidth + distance);
        // Height keeps the aspect ratio. Base 400x200 with distance 40 gives 440x220.
        layoutParams.height = (int) (zoomBaseHeight * ((zoomBaseWidth + distance) / zoomBaseWidth));
        //水平居中
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) layoutParams;
        // A negative left margin of half the growth keeps the view centred; 440 against 400 gives
        // -20.
        marginLayoutParams.setMargins(-(layoutParams.width - zoomBaseWidth) / 2, 0, 0, 0);
        zoomView.setLayoutParams(layoutParams);
    }

    /**
     * 放开手指后执行回弹动画
     */
    private void animateBack() {
        // Animates the extra width from its current value down to 0 over 800 ms, resizing on each
        // frame.
        ValueAnimator animator = ObjectAnimator
                .ofFloat(zoomView.getMeasuredWidth() - zoomBaseWidth, 0)
                .setDuration(800);
        animator.setInterpolator(new PiecewiseQuadraticInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A new drag that resumes zooming makes this animation stop applying frames, so it
                // cannot fight the finger.
                if (zooming) return;
                float f = (Float) animation.getAnimatedValue();
                setZoom(f);
            }
        });
        animator.start();
    }

    private class PiecewiseQuadraticInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float input) {
            // Reaches 1 at input 0.4, dips to 0.75 at 0.6 and returns to 1 at 0.8. Since 1 means
            // no extra width, the view briefly regrows to a quarter of its starting extra.
            if (input <= 0.4f) {
                //增益从0.0f到1.0f
                return 6.25f * input * input;
            } else if (input <= 0.8f) {
                //先回落再回到1.0f，形成一次回弹
                return 6.25f * input * input - 7.5f * input + 3.0f;
            } else {
                //保持到结束
                return 1.0f;
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Receives the same new and old scroll offsets that onScrollChanged gets.
     */
    public interface OnScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

}
