/*
 * Hands a scanner activity one synthetic camera frame showing a QR code of the given text. show
 * first fires the preview surface's created callbacks, then reads the camera held by
 * CameraManager, sizes the code to its preview, draws it into the frame's luminance plane, passes
 * the frame to the preview callback and drains the main looper.
 */
package com.dorletec.ttmall.testsupport;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorletec.scan.R;
import com.dorletec.zxinglib.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's camera, held up to a QR code: the scanner's preview surface comes up, then the shadowed
 * camera delivers one NV21 frame whose luminance holds a QR code of the given text.
 */
public final class HostCamera {
    private HostCamera() {
    }

    public static void show(Activity scanner, String text) throws Exception {
        SurfaceView surface = scanner.findViewById(R.id.preview_view);
        // Iterates a copy so a callback that changes the holder's callback list cannot break the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 size: one luma byte per pixel plus half as many chroma bytes, e.g. 640x480 gives
        // 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 makes the chroma neutral grey; the loop below overwrites every luma byte.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Centres the code horizontally: at 640x480, side is 480, so columns 80 to 559
                // hold it.
                int qx = x - (size.width - side) / 2;
                boolean dark = qx >= 0 && qx < side && y < side && qr.get(qx, y);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Runs the messages the preview callback posted, so the decode result is handled before
        // show returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
