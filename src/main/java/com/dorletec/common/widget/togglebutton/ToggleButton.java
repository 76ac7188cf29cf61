/*
 * Draws a rounded track and a round knob, with one boolean as its only state. The click listener
 * set in the constructor turns taps into toggleOn or toggleOff. Each change calls invalidate so
 * that onDraw repaints with the new fill and knob side.
 */
package com.dorletec.common.widget.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. A tap flips it and tells the OnToggleChangedListener (unless the screen sets its
 * own click listener). toggleOn/toggleOff set the state and tell the listener; setToggleOn and
 * setToggleOff only set it.
 */
public class ToggleButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private OnToggleChangedListener listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (on) {
                    toggleOff();
                } else {
                    toggleOn();
                }
            }
        });
    }

    /**
     * Same as setToggleOn, then tells the listener; the listener is told even when the switch was
     * already on.
     */
    public void toggleOn() {
        setToggleOn();
        if (listener != null) {
            listener.onToggleChanged(true);
        }
    }

    /**
     * Same as setToggleOff, then tells the listener, even when the switch was already off.
     */
    public void toggleOff() {
        on = false;
        invalidate();
        if (listener != null) {
            listener.onToggleChanged(false);
        }
    }

    public void setToggleOn() {
        on = true;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 the wanted size is 96 by 56 pixels; resolveSize keeps that unless the
        // parent's spec fixes or limits it.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height makes the track ends semicircles; at 96 by 56 the knob
        // centre sits at x 28 when off and x 68 when on, and with radius 26 a 2-pixel rim of track
        // shows around it.
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(on ? Color.parseColor("#4CD964") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(on ? getWidth() - radius : radius, radius, radius - 2, paint);
    }

    public interface OnToggleChangedListener {
        void onToggleChanged(boolean on);
    }

    /**
     * Sets the state to off and redraws without telling the listener.
     */
    public void setToggleOff() {
        on = false;
        invalidate();
    }
}
