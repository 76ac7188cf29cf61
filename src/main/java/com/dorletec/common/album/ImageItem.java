/*
 * Holds the MediaStore paths for one album image. The full image is decoded lazily and kept for
 * later calls.
 */
package com.dorletec.common.album;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * 相册中的一张图片：MediaStore 的图片id、缩略图路径和原图路径；getBitmap 按需解码原图（边长不超过约1000）
 */
public class ImageItem {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    private Bitmap bitmap;

    public String getImageId() {
        return imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public Bitmap getBitmap() {
        // A successful decode happens at most once. A failed decode leaves bitmap null, so the
        // next call tries again. A null path always gives null.
        if (bitmap == null && imagePath != null) {
            try {
                bitmap = ImageStore.decodeLargeBitmap(imagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
