/*
 * The RecyclerView passes each gesture first to onInterceptTouchEvent. A down records the start
 * point and the row under it; a move that is mostly horizontal, past touch slop, over a row with a
 * menu claims the gesture. Later events then go to onTouchEvent, which scrolls that row's item
 * view. Both hooks share targetView, the down and last coordinates, and the sliding flag. Rows are
 * found and measured only through the Callback.
 */
package com.dorletec.common.widget.swipemenurecyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipe-to-reveal menu for RecyclerView rows: dragging a row left scrolls its item view by up to the
 * menu width the Callback gives; on release it opens fully when past half the width, else closes.
 * One row is open at a time; touching another row closes it.
 */
public class ItemSlideHelper implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final Callback callback;
    /**
     * Distance in pixels a finger must move before the motion counts as a drag.
     */
    private final int touchSlop;
    /**
     * The row under the latest down, which may still be scrolled open after the gesture ends.
     */
    private View targetView;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * True only after a move has been claimed, and reset on up, cancel or the next down.
     */
    private boolean sliding;

    public ItemSlideHelper(RecyclerView recyclerView, Context context, Callback callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A width of 0 means the row has no menu and never starts a slide.
     */
    private int menuWidth(View view) {
        return callback.getMenuWidth(callback.getChildViewHolder(view));
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // lastX starts at the down point, so the slide delta is measured from there.
                downX = lastX = e.getX();
                downY = e.getY();
                sliding = false;
                View touched = callback.findViewUnder(e.getX(), e.getY());
                // When a different row is open, it is closed and the whole gesture is consumed, so
                // the tap does not reach the new row. With targetView cleared and sliding false,
                // the rest of the gesture does nothing.
                if (targetView != null && targetView != touched && targetView.getScrollX() != 0) {
                    targetView.scrollTo(0, 0);
                    targetView = null;
                    return true;
                }
                targetView = touched;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                // For example, with a slop of 8, dx 20 and dy 5 starts a slide, while dx 20 and dy
                // 25 is left to the list's vertical scroll.
                if (targetView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && menuWidth(targetView) > 0) {
                    sliding = true;
                    // The slide starts from this point, so the slop distance already moved does
                    // not cause a jump.
                    lastX = e.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Events are ignored unless a slide was claimed in onInterceptTouchEvent.
        if (!sliding || targetView == null) {
            return;
        }
        int width = menuWidth(targetView);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving left lowers x and raises scrollX. For example, scrollX 0, lastX 300 and x
                // 280 give 20.
                int scroll = (int) (targetView.getScrollX() + lastX - e.getX());
                // Clamped to between 0 and the menu width, so the row cannot move right or open
                // past its menu.
                targetView.scrollTo(Math.max(0, Math.min(width, scroll)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to a side. With width 200, a release at 120 opens to 200, and a release at
                // exactly 100 closes, since the test is strictly greater.
                targetView.scrollTo(targetView.getScrollX() > width / 2 ? width : 0, 0);
                sliding = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface Callback {
        int getMenuWidth(RecyclerView.ViewHolder holder);

        RecyclerView.ViewHolder getChildViewHolder(View childView);

        /**
         * Should return the row's item view under the point, or null when no row is there; a null
         * stops any slide.
         */
        View findViewUnder(float x, float y);
    }
}
