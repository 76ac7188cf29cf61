/*
 * The context must be an Activity, because every start of the camera, album or crop casts it to
 * one. Two fixed files are shared by all steps: photo_capture.jpg, written by the camera or by
 * copyAlbumImage, and photo_crop.jpg beside it, written by the crop. Each new capture or crop
 * deletes or overwrites them. Only the album request code has a default (102); the capture and
 * crop codes and the crop size are 0 until set on the Builder.
 */
package com.dorletec.common.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletec.common.R;
import com.dorletec.common.album.AlbumActivity;
import com.dorletec.common.album.ImageStore;
import com.dorletec.common.utils.FileUriUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bottom panel to get a picture: take a photo (camera, answered with captureRequestCode) or pick
 * from the albums (AlbumActivity, answered with albumRequestCode; in header mode it picks one image
 * into ImageStore.selectedHeaderImages). The caller's onActivityResult then calls processPhotoResult
 * for a photo, or for a header picture cropImage / copyAlbumImage and getBitmapFromUri after the
 * crop (cropRequestCode).
 */
public class PhotoSelectPopWindow extends PopupWindow {

    /**
     * Must be an Activity; the click handlers and cropImage cast it to start activities for
     * result.
     */
    private final Context context;
    /**
     * Sent to AlbumActivity as the "header_setting" extra.
     */
    private final boolean showHeader;
    private final int captureRequestCode;
    private final int albumRequestCode;
    private final int cropRequestCode;
    private final int cropSize;
    /**
     * Lives in the external cache dir, or the internal cache dir when external storage gives null.
     */
    private final File photoFile;
    /**
     * Same directory as photoFile, so both share that fallback.
     */
    private final File cropFile;

    private PhotoSelectPopWindow(Builder builder) {
        context = builder.context;
        showHeader = builder.showHeader;
        captureRequestCode = builder.captureRequestCode;
        albumRequestCode = builder.albumRequestCode;
        cropRequestCode = builder.cropRequestCode;
        cropSize = builder.cropSize;
        photoFile = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "photo_capture.jpg");
        cropFile = new File(photoFile.getParentFile(), "photo_crop.jpg");

        View view = LayoutInflater.from(context).inflate(R.layout.layout_photo_select_pop, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        TextView titleView = view.findViewById(R.id.tv_photo_pop_title);
        // A title of 0 means none was set, and the layout's own text is kept.
        if (builder.title != 0) {
            titleView.setText(builder.title);
        }
        view.findViewById(R.id.tv_photo_pop_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old capture is deleted first. If the camera is cancelled, no file exists and
                // processPhotoResult returns without calling back.
                dismiss();
                photoFile.delete();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes straight to photoFile through this URI, and the
                // write-permission flag lets the camera app write to it.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getUriForFile(context, photoFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                ((Activity) context).startActivityForResult(intent, captureRequestCode);
            }
        });
        view.findViewById(R.id.tv_photo_pop_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(context, AlbumActivity.class);
                intent.putExtra("header_setting", showHeader);
                ((Activity) context).startActivityForResult(intent, albumRequestCode);
            }
        });
        view.findViewById(R.id.tv_photo_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Crops the taken photo (square, cropSize dp) into the crop file, answered with
     * cropRequestCode.
     */
    public void cropImage() {
        // Deleting the old crop first lets getBitmapFromUri return null when the crop app writes
        // nothing.
        cropFile.delete();
        Intent intent = new Intent("com.android.camera.action.CROP");
        FileUriUtil.setFileIntentData(context, intent, "image/*", photoFile, false);
        // Converts dp to pixels. For example, cropSize 80 at density 3.0 gives a 240 x 240 output;
        // an unset cropSize gives 0.
        int size = (int) (cropSize * context.getResources().getDisplayMetrics().density);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // No bitmap comes back in the result intent; the picture is read from cropFile via
        // EXTRA_OUTPUT instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getUriForFile(context, cropFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ((Activity) context).startActivityForResult(intent, cropRequestCode);
    }

    /**
     * Copies the picture picked in the album (header mode) over the photo file, then crops it.
     */
    public void copyAlbumImage() {
        // Precondition: the album has put at least one image in selectedHeaderImages; get(0)
        // throws on an empty list.
        String path = ImageStore.selectedHeaderImages.get(0).imagePath;
        try (InputStream in = new FileInputStream(path);
             OutputStream out = new FileOutputStream(photoFile)) {
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks, and writes only count bytes, so the last partial chunk adds
            // no stale data.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // When the copy fails, no crop is started and the caller gets no result.
            return;
        }
        // Runs after try-with-resources has closed both streams, so the crop reads a complete
        // file.
        cropImage();
    }

    /**
     * The cropped picture, or null if the crop wrote nothing.
     */
    public Bitmap getBitmapFromUri() {
        // Also null if BitmapFactory cannot decode what was written.
        return cropFile.exists() ? BitmapFactory.decodeFile(cropFile.getPath()) : null;
    }

    /**
     * Hands the taken photo, decoded at most about 1000px a side, to the listener; nothing if
     * there is no photo.
     */
    public void processPhotoResult(OnBitmapReadyListener listener) {
        if (!photoFile.exists()) {
            return;
        }
        try {
            // A null bitmap or a missing listener ends the call quietly; decode errors are only
            // printed.
            Bitmap bitmap = ImageStore.decodeLargeBitmap(photoFile.getPath());
            if (bitmap != null && listener != null) {
                listener.onBitmapReady(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface OnBitmapReadyListener {
        void onBitmapReady(Bitmap bitmap);
    }

    public static class Builder {
        private Context context;
        private boolean showHeader;
        private int title;
        private int captureRequestCode;
        /**
         * 102 unless changed; the other request codes stay 0 unless set.
         */
        private int albumRequestCode = 102;
        private int cropRequestCode;
        private int cropSize;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setShowHeader(boolean showHeader) {
            this.showHeader = showHeader;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setCaptureRequestCode(int captureRequestCode) {
            this.captureRequestCode = captureRequestCode;
            return this;
        }

        public Builder setAlbumRequestCode(int albumRequestCode) {
            this.albumRequestCode = albumRequestCode;
            return this;
        }

        public Builder setCropRequestCode(int cropRequestCode) {
            this.cropRequestCode = cropRequestCode;
            return this;
        }

        public Builder setCropSize(int cropSize) {
            this.cropSize = cropSize;
            return this;
        }

        /**
         * A context must have been set; the constructor reads its cache dirs at once.
         */
        public PhotoSelectPopWindow build() {
            return new PhotoSelectPopWindow(this);
        }
    }
}
