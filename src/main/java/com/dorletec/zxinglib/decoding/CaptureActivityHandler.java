/*
 * Drives barcode decoding between the main thread and its own decode thread. A state gates the
 * messages: PREVIEW while a frame request is out, SUCCESS after a hit, DONE after quit. A failed
 * frame makes CameraManager send the next one-shot frame to decodeHandler, which decodes it and
 * posts the answer back to this main-looper handler. CameraManager must be initialised, with its
 * camera open, before construction, because the constructor starts the preview. quit is the only
 * place the decode thread is ended.
 */
package com.dorletec.zxinglib.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.dorletec.zxinglib.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs one scan session on the main thread: starts the preview, has each preview frame decoded on
 * a decode thread, asks for the next frame while nothing is found and hands a result to the
 * callback. restartDecode scans again after a result.
 */
public final class CaptureActivityHandler extends Handler {
    /**
     * DECODE is handled by decodeHandler on the decode thread, while the other two codes are
     * handled by this handler on the main thread.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private enum State {PREVIEW, SUCCESS, DONE}

    private final CaptureCallback callback;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Written only on the main thread: in the constructor, handleMessage, restartDecode and quit.
     */
    private State state;

    public CaptureActivityHandler(CaptureCallback callback, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.callback = callback;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list falls back to eight formats, QR plus seven one-dimensional
        // ones.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.EAN_8,
                BarcodeFormat.EAN_13, BarcodeFormat.ITF, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E)
                : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        // Starting in SUCCESS lets restartDecode below pass its check and request the first frame.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartDecode();
    }

    /** On the decode thread: one frame, answered with DECODE_SUCCEEDED or DECODE_FAILED. */
    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        Result result = null;
        try {
            // decodeWithState keeps the hints set in the constructor instead of taking new ones on
            // each call; the reset in finally clears the reader after each frame, found or not.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // nothing found in this frame
        } finally {
            reader.reset();
        }
        if (result == null) {
            obtainMessage(DECODE_FAILED).sendToTarget();
        } else {
            // A thumbnail of the same frame goes with the result so the screen can show what was
            // read.
            Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            obtainMessage(DECODE_SUCCEEDED, new Object[]{result, barcode}).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        // A decode running when quit was called can still post its answer afterwards; DONE drops
        // it here.
        if (state == State.DONE) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            state = State.SUCCESS;
            Object[] decoded = (Object[]) message.obj;
            callback.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
        } else if (message.what == DECODE_FAILED) {
            // Each failure asks for exactly one new frame, so frames are decoded one at a time and
            // never queue up.
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /** Scans again after a result; does nothing while a scan is going on. */
    public void restartDecode() {
        // While in PREVIEW a frame request is already out, so a second call does nothing.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            callback.drawViewfinder();
        }
    }

    /** Ends the session: the preview stops and the decode thread ends. */
    public void quit() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // The decode looper stops first, then any answers already queued for this handler are
        // removed.
        decodeThread.quit();
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
