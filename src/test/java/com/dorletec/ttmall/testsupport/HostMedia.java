package com.dorletec.ttmall.testsupport;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Host stand-in (test sources): the phone's pictures and the apps that make them. Its media store
 * holds three small pictures, made at install, in two album folders: two in "Camera", one in
 * "Screenshots". Its camera app answers a capture request with a photo, its crop app a crop request
 * with the square of the picture it was handed.
 */
public class HostMedia extends ContentProvider {
    public static final String[][] IMAGES = {{"11", "b1", "Camera", "camera_1.png"},
            {"12", "b1", "Camera", "camera_2.png"}, {"21", "b2", "Screenshots", "shot_1.png"}};
    private static final int[] COLOURS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5};

    public static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    /** Makes the pictures and registers the media store. */
    public static void install() throws Exception {
        for (int i = 0; i < IMAGES.length; i++) {
            try (FileOutputStream out = new FileOutputStream(file(IMAGES[i][3]))) {
                picture(48, 48, COLOURS[i]).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Robolectric.setupContentProvider(HostMedia.class, "media");
    }

    private static Bitmap picture(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /**
     * The camera or crop app's answer to a request that the app started for a result: writes the
     * picture to the request's output and returns true; false for any other request.
     */
    public static boolean answer(Activity asker, Intent request) throws Exception {
        Bitmap picture;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            picture = picture(160, 120, 0xFFFB8C00);
        } else if ("com.android.camera.action.CROP".equals(request.getAction())) {
            try (InputStream in = asker.getContentResolver().openInputStream(request.getData())) {
                Bitmap photo = BitmapFactory.decodeStream(in);
                int side = Math.min(photo.getWidth(), photo.getHeight());
                picture = Bitmap.createScaledBitmap(Bitmap.createBitmap(photo, 0, 0, side, side),
                        request.getIntExtra("outputX", side), request.getIntExtra("outputY", side), true);
            }
        } else {
            return false;
        }
        try (OutputStream out = asker.getContentResolver().openOutputStream(
                (Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return true;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            for (String[] image : IMAGES) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    if (column.equals(MediaStore.Images.Media._ID)) {
                        row.add(image[0]);
                    } else if (column.equals(MediaStore.Images.ImageColumns.BUCKET_ID)) {
                        row.add(image[1]);
                    } else if (column.equals(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)) {
                        row.add(image[2]);
                    } else if (column.equals(MediaStore.Images.ImageColumns.DATA)) {
                        row.add(file(image[3]).getPath());
                    } else if (column.equals(MediaStore.Images.ImageColumns.SIZE)) {
                        row.add(String.valueOf(file(image[3]).length()));
                    } else {
                        row.add(image[3]);
                    }
                }
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
