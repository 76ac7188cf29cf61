/*
 * Draws a vertical list of text rows around a selected index and turns touches into a new
 * selection. indexAt maps a row offset to an item, wrapping around while looping and returning -1
 * past either end otherwise. onDraw shifts every row by the live drag distance. On finger up, a
 * tap or drag becomes a row count, which is clamped and passed to select; select resets the
 * offset, redraws, and calls the listener. With an empty list, touches fall through to View's own
 * handling.
 */
package com.dorletec.common.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the items are drawn in rows with the selected one in the middle between two
 * divider lines. Dragging moves the wheel by whole rows (wrapping round unless setNotLoop was
 * called); when the finger lifts, or a row is tapped, that row becomes the selection and the
 * listener hears its index.
 */
public class LoopView extends View {

    /**
     * Five rows set the measured height, and onDraw paints one more beyond each edge so rows
     * sliding in during a drag are already drawn.
     */
    private static final int VISIBLE_ROWS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final float rowHeight;
    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    /**
     * Index of the centered item; every drawn row is counted from it.
     */
    private int selected;
    private float downY;
    /**
     * The finger's vertical distance since ACTION_DOWN in pixels, zero when idle; a positive value
     * means the finger moved down.
     */
    private float dragOffset;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // 40dp per row; at density 3 that is 120px, which makes the preferred height 600px.
        rowHeight = 40 * density;
        textPaint.setTextSize(15 * density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(17 * density);
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(Color.LTGRAY);
    }

    public void setNotLoop() {
        loop = false;
    }

    /**
     * A color resource id, as the callers pass it.
     */
    public void setDividerColor(int colorRes) {
        // Resolved with Resources.getColor, so the argument must be a color resource id, not an
        // ARGB value.
        dividerPaint.setColor(getResources().getColor(colorRes));
    }

    public void setItems(ArrayList<String> items) {
        // The list is stored as given, not copied, so later edits to it appear on the next draw.
        // The selection goes back to the first item.
        this.items = items;
        selected = 0;
    }

    /**
     * Only clears the drag offset and redraws; call it after setItems or after editing the list so
     * the new rows appear.
     */
    public void refreshItems() {
        dragOffset = 0;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is five rows, but resolveSize lets an exact or smaller at-most
        // height win, and the width takes the parent's size.
        int height = resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    /** The item index that is {@code rows} rows away from the selection, or -1 if there is none. */
    private int indexAt(int rows) {
        int size = items.size();
        int index = selected + rows;
        // The size check avoids modulo by zero on an empty list, which then falls through to
        // return -1.
        if (loop && size > 0) {
            // The double modulo keeps negative offsets in range. With 10 items, selected 0 and
            // rows -2, ((-2 % 10) + 10) % 10 = 8.
            return ((index % size) + size) % size;
        }
        return index >= 0 && index < size ? index : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, dividerPaint);
        // half is 3, so rows -3 to 3 are drawn: the five visible rows plus one beyond each edge.
        int half = VISIBLE_ROWS / 2 + 1;
        for (int rows = -half; rows <= half; rows++) {
            int index = indexAt(rows);
            if (index < 0) {
                continue;
            }
            // Every row moves with the finger; a +40px drag moves all text down 40px.
            float y = centerY + rows * rowHeight + dragOffset;
            // The selected style shows only while not dragging, so the center row turns plain as
            // soon as a drag starts.
            Paint paint = rows == 0 && dragOffset == 0 ? selectedPaint : textPaint;
            // Subtracting the mean of ascent and descent centers the text on y instead of using y
            // as its baseline.
            canvas.drawText(items.get(index), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items there is nothing to select, since neither indexAt nor items.size() - 1
        // would give a valid index.
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragOffset = 0;
                // Returning true on down is what makes the view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int rows;
                // Movement under a quarter row counts as a tap, which is under 30px with 120px
                // rows. A tap picks the row under the finger: 130px below center gives
                // round(130/120) = 1, the next item.
                if (Math.abs(event.getY() - downY) < rowHeight / 4) {
                    // A tap picks the row under the finger.
                    rows = Math.round((event.getY() - getHeight() / 2f) / rowHeight);
                } else {
                    // The minus is needed because dragging down brings earlier items to the
                    // center. A 250px drag with 120px rows rounds to 2, which selects two items
                    // back.
                    rows = -Math.round(dragOffset / rowHeight);
                }
                int index = indexAt(rows);
                if (index < 0) {
                    // Without looping, a row past either end is clamped to the first or last item.
                    // For example, dragging down 3 rows from selection 1 gives -2, which is
                    // clamped to 0.
                    index = rows < 0 ? 0 : items.size() - 1;
                }
                select(index);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the drag without changing the selection or calling the listener.
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int index) {
        selected = index;
        dragOffset = 0;
        invalidate();
        // The listener is called on every up event, even when the index equals the current
        // selection.
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }
}
