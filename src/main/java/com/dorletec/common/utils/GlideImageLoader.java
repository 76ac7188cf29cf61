/*
 * Adapts Glide to the UnicornImageLoader interface, loading images only asynchronously and
 * reporting each bitmap or failure to the listener the caller passes in.
 */
package com.dorletec.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

public class GlideImageLoader implements UnicornImageLoader {

    /**
     * The application context, so a pending load neither holds an Activity nor is tied to its
     * lifecycle.
     */
    private Context context;

    public GlideImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Nullable
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        // 请使用异步模式加载图片
        return null;
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener loaderListener) {
        GlideUtil.with(context).asBitmapBuilder().loadString(uri).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // A null listener simply drops the loaded bitmap.
                if (loaderListener != null){
                    loaderListener.onLoadComplete(bitmap);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {//加载异常
                // The error drawable is not forwarded; the listener gets a new Throwable with a
                // fixed message, so the cause of the failure is not passed on.
                super.onLoadFailed(errorDrawable);
                if (loaderListener != null){
                    loaderListener.onLoadFailed(new Throwable("加载异常"));
                }
            }
        });
    }
}
