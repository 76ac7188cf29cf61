/*
 * Loads bitmaps for image views off the main thread, using a soft-reference cache keyed by the
 * path chosen for decoding. loadImage prefers a non-empty thumbnail path and falls back to the
 * image path. A cache hit is delivered at once. On a miss, the view is cleared and a new thread
 * decodes the file, substitutes a bundled icon on failure, caches the result and posts delivery
 * through a Handler. Callbacks receive the image path as their only extra parameter.
 */
package com.dorletec.common.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.dorletec.common.R;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageLoader {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Soft references let the runtime reclaim bitmaps under memory pressure; an entry whose bitmap
     * has been cleared counts as a miss.
     */
    private HashMap<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Bound to the looper of the thread that constructs the loader, and results are posted there.
     * So the loader must be built on a thread with a looper, such as the main thread.
     */
    private Handler mHandler = new Handler();

    private Context mContext;

    public ImageLoader(Context context) {
        mContext = context;
    }

    /**
     * Synchronized because decode threads write while the UI thread reads. Empty paths and null
     * bitmaps are ignored.
     */
    public synchronized void put(String path, Bitmap bitmap) {
        if (EmptyCheck.isEmpty(path) || bitmap == null)
            return;
        softCache.put(path, new SoftReference<>(bitmap));
    }

    public void loadImage(final ImageView imageView, final String thumbnailPath, final String imagePath,
                          final ImageLoadCallback callback) {

        if (EmptyCheck.isEmpty(thumbnailPath) && EmptyCheck.isEmpty(imagePath)) {
            LogUtils.error(TAG, "no paths pass in");
            return;
        }

        final String path;
        final boolean isThumbnail;
        // A non-empty thumbnail path wins, and isThumbnail then allows a fallback to the full
        // image if the thumbnail fails to decode.
        if (!EmptyCheck.isEmpty(thumbnailPath)) {
            path = thumbnailPath;
            isThumbnail = true;
        } else if (!EmptyCheck.isEmpty(imagePath)) {
            path = imagePath;
            isThumbnail = false;
        } else {
            return;
        }

        SoftReference<Bitmap> reference;
        synchronized (this) {
            reference = softCache.get(path);
        }
        if (reference != null) {
            Bitmap bmp = reference.get();
            if (bmp != null) {
                if (callback != null) {
                    // On a hit the callback runs and the bitmap is also set directly, so the view
                    // gets the bitmap whatever the callback's tag check decides.
                    callback.onImageLoaded(imageView, bmp, imagePath);
                }
                imageView.setImageBitmap(bmp);
                return;
            }
        }

        // Clears a recycled view so its older bitmap is not shown while decoding.
        imageView.setImageBitmap(null);
        // Each miss starts its own thread; there is no queue or limit.
        new Thread() {
            Bitmap bitmap;

            @Override
            public void run() {
                try {
                    if (isThumbnail) {
                        bitmap = BitmapFactory.decodeFile(thumbnailPath);
                        if (bitmap == null) {
                            bitmap = decodeSampledBitmap(imagePath);
                        }
                    } else {
                        bitmap = decodeSampledBitmap(imagePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Any decode failure, including an exception, ends with the placeholder icon,
                // which is then cached under the same path.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                            R.mipmap.icon_addpic);
                }

                // put to cache
                put(path, bitmap);

                if (callback != null) {
                    // Delivery always happens on the Handler's thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onImageLoaded(imageView, bitmap, imagePath);
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Reads the bounds first, then decodes with a power-of-two sample size that brings both sides
     * to 256 pixels or less. For example, a 1000x600 image stops at scale 2 (250x150), so
     * inSampleSize is 4. The file is opened twice because the bounds pass uses up the first
     * stream.
     */
    private Bitmap decodeSampledBitmap(String path) throws IOException {
        BufferedInputStream bis = null;
        BitmapFactory.Options opts = null;
        bis = new BufferedInputStream(new FileInputStream(new File(
                path)));
        opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, opts);
        bis.close();
        bis = null;
        int scale = 0;
        while ((opts.outWidth >> scale > 256 || opts.outHeight >> scale > 256)) {
            scale++;
        }
        bis = new BufferedInputStream(new FileInputStream(new File(path)));
        opts.inSampleSize = (int) Math.pow(2.0, scale);
        opts.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeStream(bis, null, opts);
        } finally {
            bis.close();
        }
    }

    public interface ImageLoadCallback {
        /**
         * callback after images loaded
         * @param imageView   imageView
         * @param bitmap      bitmap loaded
         * @param params      extra params you need to pass in
         */
        public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params);
    }
}
