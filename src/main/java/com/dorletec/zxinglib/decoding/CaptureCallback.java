/*
 * The screen must supply these four calls; CaptureActivityHandler uses handleDecode for each
 * result and drawViewfinder when a new scan begins.
 */
package com.dorletec.zxinglib.decoding;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.dorletec.zxinglib.view.ViewfinderView;

/**
 * The scanning screen as CaptureActivityHandler sees it.
 */
public interface CaptureCallback {
    ViewfinderView getViewfinderView();

    void handleDecode(Result result, Bitmap barcode);

    void drawViewfinder();

    CaptureActivityHandler getCaptureHandler();
}
