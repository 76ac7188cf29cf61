package com.dorletec.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.dorletec.ttmall.common.ImageCallback;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * GlideUtil under the name the goods part's adapters load pictures with (ImageLoader.with(...)),
 * and the earlier version's picture loading by address: Fresco for its drawee views (GIFs play),
 * Glide for plain image views.
 */
public class ImageLoader {

    /** @see GlideUtil#with(Context) */
    public static GlideRequests with(Context context) {
        return GlideUtil.with(context);
    }

    /** Shows the picture at the address in the view. */
    public static void display(String url, ImageView view) {
        display(view.getContext(), url, view);
    }

    public static void display(Context context, String url, ImageView view) {
        if (view instanceof SimpleDraweeView) {
            display(context, url, (SimpleDraweeView) view, null);
        } else {
            with(context).load(url).into(view);
        }
    }

    public static void display(String url, SimpleDraweeView view, ControllerListener listener) {
        display(view.getContext(), url, view, listener);
    }

    /** Shows the picture (a GIF plays) and tells the listener how loading went. */
    public static void display(Context context, String url, SimpleDraweeView view, ControllerListener listener) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(url == null ? Uri.EMPTY : Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build());
    }

    /** Fetches and decodes the picture; the callback hears on the main thread. */
    public static void loadBitmap(String url, final ImageCallback<Bitmap> callback) {
        final Uri uri = url == null ? Uri.EMPTY : Uri.parse(url);
        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null);
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline recycles its bitmap after this call, so the callback gets a copy.
                callback.onSuccess(uri, bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onFailure(uri, dataSource.getFailureCause());
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onCancel(uri);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /** The picture at the address as Fresco's disk cache holds it, or null when not cached. */
    public static Bitmap getCachedBitmap(String url) {
        if (url == null)
            return null;
        CacheKey key = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(url)), null);
        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(key);
        if (resource instanceof FileBinaryResource) {
            return BitmapFactory.decodeFile(((FileBinaryResource) resource).getFile().getAbsolutePath());
        }
        return null;
    }
}
