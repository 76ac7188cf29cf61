/*
 * Wraps the caller's adapter so that each row is a SwipeRow: the caller's view beside a strip of
 * buttons built from a fresh SwipeMenu that the MenuCreator fills. onInterceptTouchEvent records
 * the down point and touched row and closes any other open row; swipeStarted claims a mostly
 * horizontal drag past the touch slop; onTouchEvent then moves the row's offset and on release
 * animates it open or shut. Only one open row is tracked, in openRow. Rows built before
 * setMenuCreator keep an empty menu until they are rebuilt.
 */
package com.dorletec.ttmall.view.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A list whose rows reveal a menu (made by the {@link MenuCreator}) when swiped towards the
 * direction set (1: the menu is on the right, swiped left; -1: on the left, swiped right). Past
 * half the menu's width a release opens it, else it closes; tapping a menu item tells the
 * {@link OnMenuItemClickListener} the row's position and the item's index, then closes the menu.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Gets the row's adapter position, its menu and the tapped item's index; the boolean it
     * returns is not read.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private MenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private Interpolator openInterpolator;
    private Interpolator closeInterpolator;
    /**
     * 1 or -1; it multiplies the finger's x movement and the shift of the row's content.
     */
    private int direction = 1;
    /**
     * The platform's scaled distance a finger must move before a drag can count as a swipe.
     */
    private final int touchSlop;

    /**
     * Row under the last down, or null when the down missed every row; it is set only on a down.
     */
    private SwipeRow touchedRow;
    /**
     * The row left open after the last release; a down on any other row closes it.
     */
    private SwipeRow openRow;
    private float downX;
    private float downY;
    /**
     * The touched row's offset at the down, so dragging an open row goes on from where it stands.
     */
    private int startOffset;
    /**
     * True once the gesture is claimed as a swipe; cleared on each down and on release.
     */
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(MenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /**
     * Any negative value gives -1, anything else 1.
     */
    public void setSwipeDirection(int direction) {
        this.direction = direction < 0 ? -1 : 1;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        this.openInterpolator = interpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        this.closeInterpolator = interpolator;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter stays null; any other is wrapped so every row gets its menu.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * pointToPosition gives an adapter position, and subtracting the first visible position gives
     * the child index; a child that is not a SwipeRow, such as a header, gives null and never
     * swipes.
     */
    private SwipeRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            touchedRow = rowAt(ev.getX(), ev.getY());
            // A down anywhere but on the open row, even outside all rows, closes that row.
            if (openRow != null && openRow != touchedRow) {
                openRow.animateTo(0, closeInterpolator);
                openRow = null;
            }
            // Touching the open row again starts from its full menu width, so a swipe back closes
            // it.
            startOffset = touchedRow == null ? 0 : touchedRow.offset;
        }
        // ListView's own intercept comes first; after it, a claimed swipe takes the gesture from
        // the row's children, so a drag that starts on a button still swipes the row.
        return super.onInterceptTouchEvent(ev) || swipeStarted(ev);
    }

    /**
     * A move is claimed when its x distance from the down is above the slop and above its y
     * distance: with a slop of 8, dx 20 and dy 5 swipes, while dx 20 and dy 25 scrolls. A row
     * whose menu measures 0 wide never swipes, and once claimed the swipe lasts until release or
     * the next down.
     */
    private boolean swipeStarted(MotionEvent ev) {
        if (!swiping && touchedRow != null && touchedRow.menuWidth() > 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                swiping = true;
                // Parents around the list, such as a pager or scroll view, can no longer take this
                // gesture.
                requestDisallowInterceptTouchEvent(true);
            }
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Checked here as well because, when no child took the down, moves come straight to
        // onTouchEvent without passing the intercept.
        swipeStarted(ev);
        // Until a swipe is claimed the list scrolls and clicks as usual.
        if (!swiping || touchedRow == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // With direction 1, startOffset 0 and the finger 60 px to the left, dx is -60 and
                // offset is 60; clamping keeps it within 0 and the menu width, so 60 stays 60 with
                // a 200 px menu.
                int offset = startOffset - (int) ((ev.getX() - downX) * direction);
                touchedRow.setOffset(Math.max(0, Math.min(touchedRow.menuWidth(), offset)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // With a 200 px menu, an offset of 101 opens the row and 100 closes it.
                if (touchedRow.offset > touchedRow.menuWidth() / 2) {
                    touchedRow.animateTo(touchedRow.menuWidth(), openInterpolator);
                    openRow = touchedRow;
                } else {
                    touchedRow.animateTo(0, closeInterpolator);
                    openRow = null;
                }
                // ListView gets a copy of the event as a cancel instead of the up, so the release
                // neither clicks nor long-presses the row and its touch state is reset; recycle
                // returns the copy.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            // Other actions, such as a second finger, are used up while swiping.
            default:
                return true;
        }
    }

    /** The caller's adapter, each row wrapped with its menu. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is reused only when the caller's adapter hands back the same content view it
            // was given; otherwise a new row with a new menu is built, so the creator runs once
            // per new row.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), content, menu);
            }
            // Set on every bind because a menu click reports this position.
            row.position = position;
            // A recycled row is always shown closed: a running animation is stopped and the offset
            // set to 0, so an open menu does not move to another position.
            if (row.animator != null) {
                row.animator.cancel();
            }
            row.setOffset(0);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go on the caller's adapter, so its change notices reach the list directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /** A row: the caller's view across the list's width with its menu beside it. */
    private class SwipeRow extends ViewGroup {
        final View content;
        final LinearLayout menuView;
        int position;
        /**
         * How far, in pixels, the content is moved aside to show the menu: 0 closed, the menu's
         * width open.
         */
        int offset;
        private ValueAnimator animator;

        SwipeRow(Context context, View content, final SwipeMenu menu) {
            super(context);
            this.content = content;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            // Each item becomes a button as wide as the item's width and as tall as the row; a
            // background or icon of 0 is left off.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                FrameLayout button = new FrameLayout(context);
                if (item.getBackground() != 0) {
                    button.setBackgroundResource(item.getBackground());
                }
                if (item.getIcon() != 0) {
                    ImageView icon = new ImageView(context);
                    icon.setImageResource(item.getIcon());
                    button.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItemClickListener != null) {
                            // The menu closes after the listener runs, whatever it returns.
                            menuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        animateTo(0, closeInterpolator);
                        openRow = null;
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            addView(content);
            addView(menuView);
        }

        /**
         * The buttons' widths as last measured; 0 before the first measure or for an empty menu,
         * and 0 stops the row swiping.
         */
        int menuWidth() {
            return menuView.getMeasuredWidth();
        }

        /**
         * requestLayout makes onLayout move the content; each animation frame comes through here.
         */
        void setOffset(int offset) {
            this.offset = offset;
            requestLayout();
        }

        /**
         * Runs from the current offset to the target in 250 ms; an earlier run is cancelled first
         * so two animations never set the offset at once, and a null interpolator keeps
         * ValueAnimator's default.
         */
        void animateTo(int target, Interpolator interpolator) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofInt(offset, target);
            animator.setDuration(250);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes the width it is offered; the content gets exactly that width, and its
            // height decides the row's height.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams params = content.getLayoutParams();
            // A fixed height in the content's layout params is used as is; otherwise the content
            // is measured at the height it asks for.
            int contentHeightSpec = params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            // With width 400 and offset 60, direction 1 places the content from -60 to 340 and the
            // menu from 340; direction -1 places the content from 60 to 460 and ends the menu at
            // 60.
            int shift = -offset * direction;
            content.layout(shift, 0, shift + width, content.getMeasuredHeight());
            int menuLeft = direction > 0 ? shift + width : shift - menuView.getMeasuredWidth();
            menuView.layout(menuLeft, 0, menuLeft + menuView.getMeasuredWidth(), content.getMeasuredHeight());
        }
    }
}
