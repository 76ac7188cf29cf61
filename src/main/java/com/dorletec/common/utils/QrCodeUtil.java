/*
 * Renders text as a black-and-white QR code bitmap of the requested size and can draw a logo over
 * its centre. encodeQrCode builds the module matrix with ZXing, copies it into an ARGB pixel
 * array, and passes the bitmap to overlayLogo when a logo is given.
 */
package com.dorletec.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;
import java.util.Map;

public class QrCodeUtil {

    public static Bitmap encodeQrCode(String content, int width, int height, Bitmap logo) {
        Bitmap bitmap = null;
        // Null or empty content returns null. A WriterException also yields null, since bitmap is
        // only assigned after encoding succeeds.
        if (content == null || "".equals(content)) {
            return null;
        }
        try {
            // 配置参数
            Map<EncodeHintType, Object> hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // With no quiet zone the code fills the bitmap edge to edge. Level H keeps the code
            // readable with roughly 30% of it covered, which leaves room for a centre logo.
            hints.put(EncodeHintType.MARGIN, 0);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            // 生成二维码矩阵信息
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[width * height];

            /**
             * 二维矩阵转为一维像素数组（一直横着排）
             */
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Row-major index: with width 200, module (3, 2) goes to 2 * 200 + 3 =
                        // 403.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码位图,参数为（宽度，高度，图片属性）
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null){
                bitmap = overlayLogo(bitmap, logo);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private static Bitmap overlayLogo(Bitmap qrCode, Bitmap logo) {
        if (qrCode == null) {
            return null;
        } else {
            if (logo == null) {
                return qrCode;
            }
        }
        int qrCodeWidth = qrCode.getWidth();
        int qrCodeHeight = qrCode.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A zero-sized code yields null, and a zero-sized logo returns the code unchanged.
        if ((qrCodeWidth != 0) && (qrCodeHeight != 0)) {
            if ((logoWidth != 0) && (logoHeight != 0)) {
                // Scales the logo to one fifth of the code's width, keeping its aspect ratio: a
                // 500 px code and a 250 px logo give 0.4, so the logo is drawn 100 px wide.
                float scaleFactor = qrCodeWidth * 1.0F / 5.0F / logoWidth;
                Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
                try {
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(qrCode, 0.0F, 0.0F, null);
                    canvas.scale(scaleFactor, scaleFactor, qrCodeWidth / 2, qrCodeHeight / 2);
                    // The logo is placed centred in unscaled coordinates; because the scale pivots
                    // on the bitmap centre, it stays centred after shrinking. For 500 and 250 the
                    // offset is (500 - 250) / 2 = 125.
                    canvas.drawBitmap(logo, (qrCodeWidth - logoWidth) / 2, (qrCodeHeight - logoHeight) / 2, null);

                    canvas.save(Canvas.ALL_SAVE_FLAG);
                    canvas.restore();
                } catch (Exception e) {
                    bitmap = null;
                    e.getStackTrace();
                }
                return bitmap;
            }
            return qrCode;
        }
        return null;
    }
}
