/*
 * Puts bitmaps into ImageViews using an in-memory, path-keyed cache of soft references, and
 * decodes on a new background thread on a miss. On a hit, displayImage answers at once on the
 * calling thread. On a miss it blanks the view, decodes the file path or falls back to the second
 * path through decodeSampledBitmap, caches the result with putBitmap, and posts the bitmap to the
 * listener through mainHandler. If no listener is given, the view stays blank after a miss. The
 * map is locked on itself because worker threads write to it.
 */
package com.dorletec.ttmall.mall.user.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.dorletec.order.comment.CommentEditActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache extends Activity {

    /**
     * Created in the constructor, so it posts to the looper of the thread that builds this object.
     */
    public Handler mainHandler;
    public final String tag = getClass().getSimpleName();
    /**
     * The garbage collector may clear entries under memory pressure; a cleared entry counts as a
     * miss.
     */
    private HashMap<String, SoftReference<Bitmap>> memoryCache;

    public interface OnImageLoadedListener {
        void onImageLoaded(ImageView mImageView, Bitmap bitmap, Object... params);
    }

    public BitmapCache() {
        mainHandler = new Handler();
        memoryCache = new HashMap<String, SoftReference<Bitmap>>();
    }

    public void putBitmap(String path, Bitmap bitmap) {
        // Empty keys and null bitmaps are not stored.
        if (!TextUtils.isEmpty(path) && bitmap != null) {
            synchronized (memoryCache) {
                memoryCache.put(path, new SoftReference<Bitmap>(bitmap));
            }
        }
    }

    public void displayImage(final ImageView imageView, final String filePath, final String resid,
                             final OnImageLoadedListener listener) {
        if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(resid)) {
            Log.e(tag, "no paths pass in");
        } else {
            final boolean isLocalFile = !TextUtils.isEmpty(filePath);
            // The file path wins as the key when both are given, so an image reached through the
            // second path alone is cached under a different key.
            final String cacheKey = isLocalFile ? filePath : resid;
            SoftReference<Bitmap> cachedRef;
            synchronized (memoryCache) {
                cachedRef = memoryCache.get(cacheKey);
            }
            if (cachedRef != null) {
                Bitmap bitmap = cachedRef.get();
                if (bitmap != null) {
                    if (listener != null) {
                        // On a hit the listener runs before the view is set, both on the calling
                        // thread.
                        listener.onImageLoaded(imageView, bitmap, resid);
                    }
                    imageView.setImageBitmap(bitmap);
                    return;
                }
            }
            // Clears any stale image while the decode runs.
            imageView.setImageBitmap(null);
            new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        if (isLocalFile) {
                            // The file path is decoded at full size; resid goes through the
                            // downsampling decoder only when that decode returns null.
                            bitmap = BitmapFactory.decodeFile(filePath);
                            if (bitmap == null) {
                                bitmap = decodeSampledBitmap(resid);
                            }
                        } else {
                            bitmap = decodeSampledBitmap(resid);
                        }
                    } catch (Exception ignored) {

                    }
                    // A failed decode or a thrown exception ends with the placeholder bitmap from
                    // CommentEditActivity, which is then cached under the key as well.
                    if (bitmap == null) {
                        bitmap = CommentEditActivity.addPicBitmap;
                    }
                    putBitmap(cacheKey, bitmap);
                    if (listener != null) {
                        final Bitmap result = bitmap;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onImageLoaded(imageView, result, resid);
                            }
                        });
                    }
                }
            }.start();
        }
    }

    public Bitmap decodeSampledBitmap(String fileName) throws IOException {
        int i = 0;
        // Two passes: the first reads only the bounds, and the second opens the file again and
        // decodes with the computed sample size.
        BufferedInputStream buf = new BufferedInputStream((new FileInputStream(new File(fileName))));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 只读取图片尺寸，不加载像素
        BitmapFactory.decodeStream(buf, null, options);
        buf.close();
        // 计算缩放倍数，使宽高均不超过256
        for (; (options.outWidth >> i) > 256 || (options.outHeight >> i) > 256; ) {
            i++;
        }
        buf = new BufferedInputStream(new FileInputStream(new File(fileName)));
        // inSampleSize is the smallest power of two that brings both sides to 256 or less.
        // Example: a 1000x600 image gives 500x300 at i=1 and 250x150 at i=2, so the loop stops at
        // i=2 and inSampleSize is 4.
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeStream(buf, null, options);
        } finally {
            buf.close();
        }
    }
}
