/*
 * Holds the shared selection lists that the album screen and grid read and write, and decodes
 * large images with downsampling. Copy-on-write lists allow removal while iterating.
 */
package com.dorletec.common.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImageStore {

    public static CopyOnWriteArrayList<ImageItem> selectedImages = new CopyOnWriteArrayList<>();
    public static CopyOnWriteArrayList<ImageItem> selectedHeaderImages = new CopyOnWriteArrayList<>();
    public static int max;

    /**
     * Uses the same two-pass approach as the grid loader, but with a 1000-pixel bound; a 4000x3000
     * file stops at scale 2 (1000x750), giving inSampleSize 4. Returns null if the data cannot be
     * decoded, and a missing file throws.
     */
    public static Bitmap decodeLargeBitmap(String path) throws IOException {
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
        while ((opts.outWidth >> scale > 1000 || opts.outHeight >> scale > 1000)) {
            scale++;
        }
        bis = new BufferedInputStream(new FileInputStream(new File(path)));
        try {
            opts.inSampleSize = (int) Math.pow(2.0, scale);
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeStream(bis, null, opts);
        } finally {
            bis.close();
        }
    }
}
