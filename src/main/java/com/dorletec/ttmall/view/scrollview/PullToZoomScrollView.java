/*
 * Stretches a header view when the scroll content is pulled down at the top, then springs it back.
 * Moves at scroll position 0 become a width increase passed to setZoom, which rewrites the zoom
 * view's layout params with a matching height and a centring margin. On release,
 * startReboundAnimation animates that increase back to zero through a bouncing interpolator.
 * isZooming is shared by the touch handler and the animator, so a new drag overrides a running
 * rebound, and scroll changes go to an optional OnZoomScrollListener.
 */
package com.dorletec.ttmall.view.scrollview;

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
 * 思路如下：
 * 1:通过触摸事件，不断更改zoomView的LayoutParams.width和LayoutParams.height
 * 2:手指抬起时，处理一个动画回弹事件
 */
public class PullToZoomScrollView extends ScrollView {

    private int zoomBaseWidth; // zoomView的原始宽度
    private int zoomBaseHeight; // zoomView的原始高度
    private float touchStartY;
    /**
     * True while a pull-to-zoom gesture owns the touch; it also blocks rebound animation updates.
     */
    private boolean isZooming;
    private float scaleRatio; // 默认放大比曲 下拉时放大的倍数
    private float maxScaleTimes; // 默认最大放大倍数
    private float replyRatio; // 松开手后的回弹系数
    private int interceptMoveY;
    private int interceptDownY;
    private int touchSlop;
    private OnZoomScrollListener scrollListener;

    public PullToZoomScrollView(Context context) {
        super(context);
        this.touchStartY = 0;
        this.zoomBaseWidth = 0;
        this.zoomBaseHeight = 0;
        this.isZooming = false;
        this.scaleRatio = 0.4f;
        this.maxScaleTimes = 2;
        this.replyRatio = 1.2f;

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchStartY = 0;
        this.zoomBaseWidth = 0;
        this.zoomBaseHeight = 0;
        this.isZooming = false;
        this.scaleRatio = 0.4f;
        this.maxScaleTimes = 2;
        this.replyRatio = 1.2f;

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.touchStartY = 0;
        this.zoomBaseWidth = 0;
        this.zoomBaseHeight = 0;
        this.isZooming = false;
        this.scaleRatio = 0.4f;
        this.maxScaleTimes = 2;
        this.replyRatio = 1.2f;

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View zoomView;

    /**
     * 设置要zoom的view
     * @param zoomView
     */
    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    /**
     * 设置scale ratio, defalut is 0.4f;
     * 设置放大的倍数
     * @param ratio
     */
    public void setmScaleRatio(float ratio) {
        this.scaleRatio = ratio;
    }

    /**
     * 设置最大放大倍数的时候,默认的2倍
     * @param scaleTimes
     */
    public void setmScaleTimes(int scaleTimes) {
        this.maxScaleTimes = scaleTimes;
    }

    /**
     * 设置回弹系数
     * @param replyRatio
     */
    public void setmReplyRatio(float replyRatio) {
        this.replyRatio = replyRatio;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOverScrollMode(OVER_SCROLL_NEVER);

         // When setZoomView was not called before inflation finished, the zoom view defaults to
         // the first child of the content ViewGroup.
         if (getChildAt(0) != null && getChildAt(0) instanceof ViewGroup) {
             if (this.zoomView == null) {
                 ViewGroup contentView = (ViewGroup) getChildAt(0);
                 if (contentView.getChildCount() > 0) {
                     this.zoomView = contentView.getChildAt(0);
                 }
             }
         }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                interceptMoveY = (int)ev.getY();
                // Only a downward move larger than the touch slop is taken from the children, so
                // taps and upward drags still reach them and the pull reaches onTouchEvent.
                if (interceptMoveY - interceptDownY > touchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base size is read from the measured size on the first touch after layout; until both
        // dimensions are positive, the view behaves as a plain ScrollView.
        if (this.zoomView != null && (this.zoomBaseWidth <= 0 || this.zoomBaseHeight <= 0)) {
            this.zoomBaseWidth = this.zoomView.getMeasuredWidth();
            this.zoomBaseHeight = this.zoomView.getMeasuredHeight();
        }

        if (this.zoomView == null
                || this.zoomBaseWidth <= 0
                || this.zoomBaseHeight <= 0) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isZooming = false;
                startReboundAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                // A zoom can only begin while scrolled to the very top; the first such move
                // becomes the start point, giving a zero zoom and marking the gesture as zooming.
                if (!isZooming) {
                    if (getScrollY() == 0) {
                        touchStartY = event.getY();
                    } else {
                        break;
                    }
                }
                float newY = event.getY();

                float deltaY = newY - touchStartY;
                // Pull distance is damped by scaleRatio: a 100 px drag with the default 0.4 widens
                // the view by 40 px.
                int distanceY = (int) (deltaY * scaleRatio);

                // Non-negative pulls are consumed here so the ScrollView does not also scroll; a
                // move above the start point falls through to normal scrolling.
                if (distanceY >= 0) {
                    isZooming = true;
                    setZoom(distanceY);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void setZoom(float zoom) {
        // Rejects any width above maxScaleTimes of the base, leaving the last applied size in
        // place; with base 400 and the default 2, any zoom above 400 is ignored.
        if ((float) ((zoomBaseWidth + zoom) / (zoomBaseWidth * 1.0)) > this.maxScaleTimes) {
            return;
        }

        ViewGroup.LayoutParams params = this.zoomView.getLayoutParams();
        params.width = (int) (this.zoomBaseWidth + zoom);
        // Height scales by the same factor as width to keep the aspect ratio, and the negative
        // left margin shifts the view by half the extra width to keep it centred; e.g. base
        // 400x200 with zoom 100 gives 500x250 and a margin of -50.
        params.height = (int) (this.zoomBaseHeight * ((this.zoomBaseWidth + zoom) / this.zoomBaseWidth));
        ((MarginLayoutParams) params).setMargins(-(params.width - this.zoomBaseWidth) / 2, 0, 0, 0);

        this.zoomView.setLayoutParams(params);
    }

    private void startReboundAnimation() {
        // Starts from the current extra width, read from the measured width, and animates it to
        // zero over 800 ms.
        int deltaWidth = this.zoomView.getMeasuredWidth() - this.zoomBaseWidth;

        ValueAnimator animator = ValueAnimator
                .ofFloat(deltaWidth, 0)
                .setDuration(800L);
        animator.setInterpolator(new ZoomInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Skips frames once a new drag has started, so the finger keeps control of the
                // size.
                if (!isZooming) {
                    float value = (Float) animation.getAnimatedValue();
                    setZoom(value);
                }
            }
        });
        animator.start();
    }

    private class ZoomInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float paramFloat) {
            // The curve reaches 1 at 0.4, dips to 0.75 at 0.6 and returns to 1 at 0.8. The extra
            // width therefore shrinks to zero, grows back to a quarter of its start value and
            // settles at zero: a single bounce.
            if (paramFloat <= 0.4F)
                return 6.25F * paramFloat * paramFloat;
            if (paramFloat <= 0.8F)
                return 6.25F * paramFloat * paramFloat - 7.5F * paramFloat + 3.0F;
            return 1.0F;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Every scroll change is passed through unchanged to the listener, if one is set.
            scrollListener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    public interface OnZoomScrollListener{
        public void onScrollChanged2(int l, int t, int oldl, int oldt);
    }

    public void setOnScrollListener(OnZoomScrollListener listener){
        scrollListener = listener;
    }
}
