/*
 * Supplies the pull-to-refresh header: an inflated layout whose image shows a GIF loaded through
 * Glide. The GIF arrives asynchronously, so gifDrawable stays null until onResourceReady runs, and
 * each callback checks it first. Pulling, reaching the threshold and starting a refresh each start
 * the animation if it is not running, and reset stops it. Both boolean callbacks return true, so
 * the list never skips a placeholder resize.
 */
package com.dorletec.common.widget.swipetoload.swipetoloadlist.creator;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorletec.common.R;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.RefreshViewCreator;

public class RefreshHeader extends RefreshViewCreator {
    /**
     * Set only from the Glide callback in createView and read by every other callback.
     */
    private GifDrawable gifDrawable;

    public RefreshHeader() {
    }

    @Override
    public boolean onPulling(float dragY, int legalDragHeight) {

        if (gifDrawable != null) {
            if (!gifDrawable.isRunning()) {
                gifDrawable.start();
            }
        }

        return true;
    }

    @Override
    public boolean onReadyToRefresh(float requiredRefreshHeight, int legalDragHeight) {
        if (gifDrawable != null) {
            if (!gifDrawable.isRunning()) {
                gifDrawable.start();
            }
        }
        return true;
    }

    @Override
    public void onRefreshStart() {
        //重新开始动画
        if (gifDrawable != null) {
            if (!gifDrawable.isRunning()) {
                gifDrawable.start();
            }
        }
    }

    @Override
    public void reset() {
        if (gifDrawable != null) {
            if (gifDrawable.isRunning()) {
                gifDrawable.stop();
            }
        }
    }

    @NonNull
    @Override
    public View createView(Context context, RecyclerView parent) {
        View refreshView = LayoutInflater.from(context).inflate(R.layout.layout_swipe_header, parent, false);
        final ImageView refreshImage = (ImageView) refreshView.findViewById(R.id.iv_refresh_header);
        // Glide may deliver the resource after createView has returned; the image view is final so
        // the target can set it then.
        GlideUtil.with(context).asGif().load(R.drawable.refresh_header).into(new SimpleTarget<GifDrawable>() {
            @Override
            public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {

                gifDrawable = resource;
                refreshImage.setImageDrawable(resource);
            }
        });
        return refreshView;
    }
}
