/*
 * Draws the image through a matrix made of two parts. base fits the drawable into the view and is
 * rebuilt by fit when the drawable or the size changes. zoom collects the pinch, drag and
 * double-tap changes. apply multiplies them into draw. scale mirrors zoom's factor so the 1x..3x
 * limit and the drag rule can be checked without reading the matrix.
 */
package com.dorletec.common.widget.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Zoomable picture: fitted to the view at first; pinch zooms between 1x and 3x, a drag moves a
 * zoomed picture, a double tap switches between 1x and 2x.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 3f;

    /**
     * Centres and fits the drawable inside the view, keeping its aspect ratio.
     */
    private final Matrix base = new Matrix();
    /**
     * The user's changes in view pixels; reset to identity at 1x.
     */
    private final Matrix zoom = new Matrix();
    private final Matrix draw = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Current zoom factor, kept within 1..MAX_SCALE by zoomBy.
     */
    private float scale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without MATRIX, ImageView ignores setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags only move a zoomed picture; at 1x it stays fitted. The offset is not
                // bounded.
                if (scale > 1f) {
                    zoom.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At 1x the factor is 2/1, giving 2x. When zoomed, for example at 2.5x, the factor
                // is 1/2.5, back to 1x, where zoomBy resets zoom.
                zoomBy((scale > 1f ? 1f : 2f) / scale, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new drawable is refitted and any zoom is dropped.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        // Nothing to fit before there is a drawable and a laid-out size; onSizeChanged calls fit
        // again once the view has a size.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        base.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom.reset();
        scale = 1f;
        apply();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The requested factor is clamped to what keeps scale in 1..3. For example, at 2.8 a pinch
        // of 1.2 gives target 3 and an applied factor of 3/2.8 ≈ 1.07.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        zoom.postScale(factor, factor, focusX, focusY);
        if (scale == 1f) {
            // At 1x, drag offsets and rounding drift are cleared so the picture returns exactly to
            // its fitted place.
            zoom.reset();
        }
        apply();
    }

    private void apply() {
        draw.set(base);
        // zoom is applied after base because its focus points and translations are in view
        // coordinates.
        draw.postConcat(zoom);
        setImageMatrix(draw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (scale > 1f) {
            // While zoomed, parents such as a pager may not intercept, so drags move the picture.
            // At 1x they can still take the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
