/*
 * Draws the strings of alphaList as a vertical bar, each centred in an equal-height slot, and maps
 * touches on the bar back to a slot. While a finger is down or moving, the touched slot's string
 * goes to the listener each time the slot changes. Lifting or cancelling clears the selection, so
 * the same slot fires again on the next touch. All touch handling happens in dispatchTouchEvent,
 * which consumes every event.
 */
package com.dorletec.ttmall.mall.category.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorletec.ttmall.R;

import java.util.ArrayList;
import java.util.List;

public class IndexListView extends View {
    private List<String> alphaList = new ArrayList<>();
    String[] alphabet = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Slot last reported to the listener, or -1 when no finger is down.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    OnTouchingLetterChangedListener listener;
    boolean touching = false;
    private Context context;

    public IndexListView(Context context) {
        super(context);
        this.context = context;
        clearAlphaList();
    }

    public IndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        clearAlphaList();
    }

    public IndexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        clearAlphaList();
    }

    /**
     * 清空集合
     */
    private void clearAlphaList() {
        alphaList.clear();
    }

    public void setAlphaList(List<String> alpha) {
        // The list is kept by reference, not copied, so later changes the caller makes show up on
        // the next redraw.
        this.alphaList = alpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(context.getResources().getColor(android.R.color.transparent));
        }
        int height = getHeight();
        int width = getWidth();
        int singleHeight = 0;
        if (alphaList.size() > 0) {
            // Each entry gets an equal share of the height; e.g. 520 px and 26 entries give 20 px
            // slots. With an empty list nothing is drawn.
            singleHeight = height / alphaList.size();
        } else {
            singleHeight = height / 26;
        }
        for (int i = 0; i < alphaList.size(); i++) {
            paint.setColor(context.getResources().getColor(R.color.menu_black));
            // The density is cast to int before multiplying, so a density of 2.75 gives 2 * 11 =
            // 22 px text.
            paint.setTextSize((int) context.getResources().getDisplayMetrics().density * 11);
            paint.setAntiAlias(true);
            float xPos = width / 2 - paint.measureText(alphaList.get(i)) / 2;
            canvas.drawText(alphaList.get(i), xPos, singleHeight * i + singleHeight, paint);
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldselected = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // E.g. y = 250 on a 520 px bar with 26 entries gives 12.5, truncated to slot 12; a touch
        // slightly above the bar also truncates to 0.
        final int c = (int) (y / getHeight() * alphaList.size());

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (oldselected != c) {
                    if (listener != null) {
                        // Out-of-range slots and a missing listener leave selectedIndex unchanged.
                        if (c >= 0 && c < alphaList.size()) {
                            listener.onTouchingLetterChanged(alphaList.get(c));
                            selectedIndex = c;
                            invalidate();
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldselected != c) {
                    if (listener != null) {
                        if (c >= 0 && c < alphaList.size()) {
                            listener.onTouchingLetterChanged(alphaList.get(c));
                            selectedIndex = c;
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                selectedIndex = -1;
                invalidate();
                break;
        }
        // Returning true without calling super keeps every gesture in this view, and normal
        // dispatch never reaches onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String alpha);
    }

}
