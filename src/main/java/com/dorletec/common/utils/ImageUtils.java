/*
 * Bitmap helpers: decoding Base64 text or a file with downsampling, encoding to PNG bytes or a PNG
 * file on external storage, snapshotting a View through its drawing cache, and preloading an image
 * into BaseApplication.bitmapCache before starting an activity's postponed enter transition. Only
 * loadCacheImage touches shared state; captureView puts back each View setting it changes.
 */
package com.dorletec.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorletec.common.base.BaseApplication;
import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static Bitmap decodeBase64Bitmap(String data) {
        // Malformed Base64 makes decode throw IllegalArgumentException; bytes that aren't an image
        // make decodeByteArray return null.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static void loadCacheImage(final Context context, String url) {
        // The shared cache is emptied before the load, so the bitmap added below isn't mixed with
        // earlier entries.
        BaseApplication.bitmapCache.clear();
        GlideUtil.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        BaseApplication.bitmapCache.add(resource);
                        //让进入动画开始执行
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            ((RxAppCompatActivity) context).supportStartPostponedEnterTransition();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Both success and failure start the postponed transition, so the screen
                        // doesn't stay waiting when the image fails; context must be an
                        // RxAppCompatActivity or the cast throws ClassCastException.
                        super.onLoadFailed(errorDrawable);
                        //让进入动画开始执行
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            ((RxAppCompatActivity) context).supportStartPostponedEnterTransition();
                    }
                });
    }

    /**
     * 截取一个View的视图
     *
     * @return 视图的bitmap
     */
    public static Bitmap captureView(View view) {
        // 去除焦点
        view.clearFocus();
        // Dropping focus and pressed state keeps those highlights out of the snapshot.
        view.setPressed(false);
        // 获取视图状态
        boolean willNotCache = view.willNotCacheDrawing();
        // The drawing cache must be enabled for buildDrawingCache to produce a bitmap. The
        // original flag and background color are restored before each return.
        view.setWillNotCacheDrawing(false);
        // Background 0 makes the cache transparent; a cache built with a non-zero color is
        // destroyed so buildDrawingCache draws a new one.
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        // 销毁视图缓存，清除缓存释放内存
        if (color != 0) {
            view.destroyDrawingCache();
        }
        // 构建缓存
        view.buildDrawingCache();
        // 获取缓存位图
        Bitmap cacheBitmap = view.getDrawingCache();
        // When no cache bitmap was built, the saved flag and color are put back before returning
        // null.
        if (cacheBitmap == null) {
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
            return null;
        }
        // 拷贝该位图
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        // 再次清除缓存
        view.destroyDrawingCache();
        // 恢复该view状态
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * 将位图文件存储到SD卡
     *
     * @param bitmap 产生的位图
     * @param path SdCard中的路径
     * @param filename 文件名
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, String filename) {
        boolean result = false;
        if (isSdCardMounted() == false) {
            return result;
        }

        File file = new File(path);
        if (file.exists() == false) {
            // The result of mkdirs is unchecked; a folder that can't be made makes the
            // FileOutputStream below throw FileNotFoundException, handled by the catch.
            file.mkdirs();
        }
        // The name always gets a .png suffix: path "dir" and filename "a" give dir/a.png.
        file = new File(path, filename + ".png");

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // result becomes true only when the bitmap is non-null and compress succeeds.
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();
                result = true;
            }
        } catch (FileNotFoundException e1) {
            // On an open or write failure the file is deleted and false is returned.
            file.delete();
            e1.printStackTrace();
        } catch (IOException e) {
            file.delete();
            e.printStackTrace();
        } finally {
            // The stream is closed on every path; a close failure is only logged.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    private static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 按指定的宽高计算采样率后解码图片文件
     */
    public static Bitmap decodeSampledBitmap(String filePath, int width, int height) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; the same
        // Options then carry inSampleSize into the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, width, height);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // A zero requested size means no downsampling and avoids dividing by zero.
        if(reqWidth == 0||reqHeight==0){
            return 1;
        }
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            // For a 4000x3000 image and a 1000x1000 request the ratios round to 4 and 3 and 3 is
            // chosen; BitmapFactory uses the power of two at or below it, 2, decoding 2000x1500.
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /** Lets go of the drawee view's picture (its controller and what it holds). */
    public static void release(SimpleDraweeView view) {
        if (view != null) {
            view.setController(null);
        }
    }
}
