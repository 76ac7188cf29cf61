/*
 * Plays an animated image in a pull-down refresh header while the user drags or a refresh runs,
 * and stops it on reset. The image is loaded into the refresh_gif view once inflation finishes.
 * Its Animatable is kept only after the loader reports the final image, so every start or stop
 * first checks it for null. onMove also tracks whether the drag has passed the header height.
 */
package com.dorletec.ttmall.view.swipetoloadlayout;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dorletec.ttmall.R;
import com.dorletec.common.utils.ImageLoader;

/**
 * custom refresh header
 */

public class SwipeRefreshHeaderView extends SwipeRefreshHeaderLayout {
    private Animatable animatable;
    private boolean overThreshold = false;

    /**
     * Field initialisers run after the superclass constructor returns, so getResources is already
     * usable here.
     */
    private int headerHeight = getResources()
            .getDimensionPixelOffset(R.dimen.refresh_header_height);


    public SwipeRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwipeRefreshHeaderView(Context context) {
        this(context, null);
    }

    public SwipeRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ImageLoader.display("res://com.dorletec.ttmall/2130837656", (SimpleDraweeView) findViewById(R.id.refresh_gif),
                new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                        // Until this callback runs, animatable stays null and the start and stop
                        // calls in the other callbacks are skipped.
                        animatable = anim;
                    }
                });
    }

    @Override
    public void onRefresh() {
        // refreshing
        if (animatable != null && !animatable.isRunning()) {
            animatable.start();
        }
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onMove(int y, boolean isRefreshing, boolean automatic) {
        // scrolling
        if (!isRefreshing) {
            // A y exactly equal to the header height matches neither branch, so the flag keeps its
            // previous value.
            if (y > headerHeight) {
                if (!overThreshold) {
                    overThreshold = true;
                }
            } else if (y < headerHeight) {
                if (overThreshold) {
                    overThreshold = false;
                }
            }

        }
        // Runs even while refreshing, so any move starts the animation once the image has loaded.
        if (animatable != null && !animatable.isRunning()) {
            animatable.start();
        }
    }

    @Override
    public void onRelease() {
        Log.d("TwitterRefreshHeader", "onRelease()");
    }

    @Override
    public void onComplete() {
        overThreshold = false;
    }

    @Override
    public void onReset() {
        // reset
        overThreshold = false;
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
    }
}
