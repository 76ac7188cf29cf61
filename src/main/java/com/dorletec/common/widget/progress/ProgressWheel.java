/*
 * A spinner that draws a 270-degree arc and moves its start angle on by 10 degrees per frame. It
 * schedules the next frame from onDraw about every 16 ms, only while the view is VISIBLE.
 */
package com.dorletec.common.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 旋转的加载圈：可见时一段圆弧不停转动
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Start angle of the arc in degrees, kept in the range 0 to 359.
     */
    private float angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        // A 3 dp stroke; for example, 9 px at density 3.0.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#E0302D"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the stroke, which is centred on the oval's edge,
        // inside the view bounds.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
        if (getVisibility() == VISIBLE) {
            // For example, 350 + 10 wraps to 0, so the angle never grows without bound.
            angle = (angle + 10) % 360;
            // The redraw chain stops once the view is not VISIBLE, and starts again only when
            // something else invalidates the view.
            postInvalidateDelayed(16);
        }
    }
}
