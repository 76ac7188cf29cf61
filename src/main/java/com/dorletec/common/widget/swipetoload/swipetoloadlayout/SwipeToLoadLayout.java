/*
 * Keeps one signed offset that moves the content, header and footer together: a positive offset
 * pushes the content down and reveals the header above it, and a negative one lifts it and reveals
 * the footer below. Children are looked up lazily, and every measure, layout and touch path goes
 * through target(), header() or findChildren, so the lookup runs before the views are used. Touch
 * handling turns finger distance into the offset. On release, or through the public setters, the
 * offset settles at the header or footer height or goes back to zero. setOffset is the only place
 * the offset changes, so it both requests layout and reports to the pull listener.
 */
package com.dorletec.common.widget.swipetoload.swipetoloadlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorletec.common.R;
import com.dorletec.ttmall.view.swipetoloadlayout.OnLoadMoreListener;
import com.dorletec.ttmall.view.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.dorletec.ttmall.view.swipetoloadlayout.SwipeRefreshTrigger;
import com.dorletec.ttmall.view.swipetoloadlayout.SwipeTrigger;

/**
 * Pull-to-refresh container around one content view (swipe_target, else its first child). When
 * the content is at its top, dragging down moves it by half the finger distance and shows a
 * header; releasing past the header's height, or setRefreshing(true), starts a refresh and calls
 * the Refreshable; setRefreshing(false) ends it.
 * A child with the id swipe_refresh_header is the header instead of the built-in text. A child
 * with the id swipe_load_more_footer is a footer: with a load-more listener set, dragging the
 * content up at its end, or setLoadingMore(true), loads more; setLoadingMore(false) ends it.
 * Header and footer children that are triggers hear the pull's steps; an OnPullListener hears when
 * the content leaves its place downwards and comes back.
 */
public class SwipeToLoadLayout extends ViewGroup {

    /**
     * Content moves this much per pixel of finger travel, so a 200 px drag moves it 100 px.
     */
    private static final float DRAG_RATIO = 0.5f;

    /**
     * Built-in header, added as the first child in the constructor; it is used only while no
     * custom header child exists.
     */
    private final TextView headerView;
    private final int touchSlop;
    private View targetView;
    private View customHeader;
    private View footerView;
    /**
     * Set once a content child is found; until then each lookup scans the children again, so
     * children added after construction are still picked up.
     */
    private boolean childrenFound;
    private Refreshable refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnPullListener pullListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    /**
     * Set only by setRefreshing; while this or loadingMore is true, neither canPull nor canPullUp
     * lets a new drag start.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * True from the move that passes the touch slop until the finger lifts; while it is true this
     * layout keeps the gesture.
     */
    private boolean dragging;
    /**
     * Y of the last down event; drag distance is measured from here, so it includes the slop.
     */
    private float downY;
    /**
     * Content shift in pixels: positive shows the header, negative shows the footer, and zero is
     * the rest position.
     */
    private int offset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        headerView.setPadding(0, padding, 0, padding);
        headerView.setText("下拉刷新");
        addView(headerView);
    }

    private void findChildren() {
        if (childrenFound) {
            return;
        }
        customHeader = child(R.id.swipe_refresh_header);
        footerView = child(R.id.swipe_load_more_footer);
        targetView = child(R.id.swipe_target);
        // The fallback content is the first child that is neither header nor footer; the built-in
        // header, child 0 since the constructor, is skipped here.
        for (int i = 0; targetView == null && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != customHeader && child != footerView) {
                targetView = child;
            }
        }
        if (customHeader != null) {
            // Hidden so that only the custom header shows; from now on header() returns the custom
            // one.
            headerView.setVisibility(GONE);
        }
        // Stays false when there is no content child yet, so the next call searches again.
        childrenFound = targetView != null;
    }

    /** The direct child with this id, or null. */
    private View child(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private View target() {
        findChildren();
        return targetView;
    }

    private View header() {
        findChildren();
        return customHeader != null ? customHeader : headerView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this view's own size from the specs; the children are then measured against the
        // area inside the padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The header gets the full inner width and its natural height, and that height is the pull
        // distance needed to trigger a refresh.
        header().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // A refresh started before the header had a height got offset 0 in setRefreshing; it gets
        // its real offset here once the height is known.
        if (refreshing && offset == 0 && header().getMeasuredHeight() > 0) {
            setOffset(header().getMeasuredHeight());
        }
        if (footerView != null) {
            footerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        View target = target();
        if (target != null) {
            // The content fills the inner area exactly; shifting it by the offset never changes
            // its size.
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View header = header();
        // The header ends where the content begins, so at offset 0 it lies wholly above the top
        // padding edge and comes into view as the offset grows.
        header.layout(left, top + offset - header.getMeasuredHeight(),
                left + header.getMeasuredWidth(), top + offset);
        View target = target();
        if (target != null) {
            target.layout(left, top + offset, left + target.getMeasuredWidth(), top + offset + target.getMeasuredHeight());
            if (footerView != null) {
                // Read after the content is laid out, so the footer follows it: at offset -80 the
                // footer's top is 80 px above the inner bottom.
                int footerTop = target.getBottom();
                footerView.layout(left, footerTop, left + footerView.getMeasuredWidth(),
                        footerTop + footerView.getMeasuredHeight());
            }
        }
    }

    private boolean canPull() {
        View target = target();
        // A down-pull is allowed only when nothing is loading and the content cannot scroll up any
        // further.
        return refreshEnabled && !refreshing && !loadingMore && target != null && !ViewCompat.canScrollVertically(target, -1);
    }

    private boolean canPullUp() {
        View target = target();
        // An up-pull also needs a footer, a load-more listener and content that cannot scroll down
        // any further.
        return loadMoreEnabled && loadMoreListener != null && footerView != null && !refreshing && !loadingMore
                && target != null && !ViewCompat.canScrollVertically(target, 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Children keep the gesture until the finger passes the touch slop in an allowed
                // direction; after that this layout takes the rest of it.
                if ((canPull() && dy > touchSlop) || (canPullUp() && -dy > touchSlop)) {
                    dragging = true;
                    // A positive dy here can only come from the down-pull branch, and any other dy
                    // only from the up-pull branch.
                    trigger(dy > 0 ? header() : footerView).onPrepare();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claims the gesture at its start only if a pull could begin; otherwise the rest
                // of the gesture is not delivered here.
                return canPull() || canPullUp();
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Dragging can still be false here when no child took the down event, because
                // interception is then no longer asked; the first move sets it.
                if (dragging || canPull() || canPullUp()) {
                    dragging = true;
                    if (dy >= 0 && canPull()) {
                        // Example: a finger 240 px below downY with a 120 px header gives offset
                        // 120, which is enough to refresh on release, and the built-in text
                        // switches at that point.
                        setOffset((int) (dy * DRAG_RATIO));
                        headerView.setText(offset >= header().getMeasuredHeight() ? "松手刷新" : "下拉刷新");
                        trigger(header()).onMove(offset, false, false);
                    } else if (dy < 0 && canPullUp()) {
                        // A negative dy gives a negative offset, lifting the content by half the
                        // upward distance.
                        setOffset((int) (dy * DRAG_RATIO));
                        trigger(footerView).onMove(offset, false, false);
                    }
                }
                // Moves are consumed even when no branch applies, so the gesture stays with this
                // layout.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The sign of the offset tells which side was pulled; at 0 neither side is
                    // released.
                    if (offset > 0) {
                        trigger(header()).onRelease();
                        // Releasing at or past the header height refreshes and snaps the offset to
                        // exactly that height; a header with zero height never triggers.
                        if (offset >= header().getMeasuredHeight() && header().getMeasuredHeight() > 0) {
                            setRefreshing(true);
                        } else {
                            reset(header());
                        }
                    } else if (offset < 0) {
                        trigger(footerView).onRelease();
                        // The same rule for the footer, using the pulled distance -offset.
                        if (-offset >= footerView.getMeasuredHeight() && footerView.getMeasuredHeight() > 0) {
                            setLoadingMore(true);
                        } else {
                            reset(footerView);
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setOffset(int offset) {
        // Only a crossing of zero on the down side is reported: 0→30 gives onPull(true), 30→0
        // gives onPull(false), and 0→-40 gives nothing because neither value is above zero.
        if (pullListener != null && (offset > 0) != (this.offset > 0)) {
            pullListener.onPull(offset > 0);
        }
        this.offset = offset;
        // The views are moved by layout, not by translation; onLayout places them from the new
        // offset.
        requestLayout();
    }

    private void reset(View pulled) {
        // Returns the content to rest first, then lets the pulled side's trigger reset itself.
        setOffset(0);
        trigger(pulled).onReset();
    }

    /** The child as a trigger; a child that is none hears nothing. */
    private static SwipeTrigger trigger(View child) {
        if (child instanceof SwipeTrigger) {
            return (SwipeTrigger) child;
        }
        return NO_TRIGGER;
    }

    /**
     * Shared trigger that does nothing, so callers never need a null or type check.
     */
    private static final SwipeTrigger NO_TRIGGER = new SwipeTrigger() {
        @Override
        public void onPrepare() {
        }

        @Override
        public void onMove(int y, boolean isComplete, boolean automatic) {
        }

        @Override
        public void onRelease() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onReset() {
        }
    };

    public void setOnRefreshListener(Refreshable listener) {
        this.refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * true：显示刷新头并回调 startRefreshing；false：刷新结束，收起刷新头
     */
    public void setRefreshing(boolean refreshing) {
        // Starting is refused while refresh is disabled; ending always goes through.
        if (refreshing && !refreshEnabled) {
            return;
        }
        // Callbacks fire only on a real change, so calling setRefreshing(true) twice calls the
        // Refreshable once.
        boolean start = refreshing && !this.refreshing;
        boolean end = !refreshing && this.refreshing;
        this.refreshing = refreshing;
        headerView.setText(refreshing ? "正在刷新" : "下拉刷新");
        // While refreshing, the content is held exactly one header height down; before the first
        // measure this is 0, and onMeasure applies the height later.
        setOffset(refreshing ? header().getMeasuredHeight() : 0);
        if (start) {
            // The header's own onRefresh runs before the Refreshable is called.
            if (header() instanceof SwipeRefreshTrigger) {
                ((SwipeRefreshTrigger) header()).onRefresh();
            }
            if (refreshListener != null) {
                refreshListener.startRefreshing();
            }
        } else if (end) {
            // On end, the trigger gets onComplete and then onReset, after the offset is already
            // back at 0.
            trigger(header()).onComplete();
            trigger(header()).onReset();
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    /**
     * Pulling up to load more needs a footer child and a load-more listener; without them the list
     * loads on its own and this switch changes nothing.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /** Told when the content starts being pulled down (true) and when it is back in place (false). */
    public interface OnPullListener {
        void onPull(boolean isPullDown);
    }

    public void setIOnPullListener(OnPullListener listener) {
        this.pullListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * true：显示加载尾并回调 onLoadMore；false：加载结束，收起加载尾
     */
    public void setLoadingMore(boolean loadingMore) {
        // footerView is filled only by the lookup, so the lookup must run before the null check
        // when this is called before the first measure.
        findChildren();
        // Unlike a drag, starting here does not need a load-more listener.
        if (loadingMore && (footerView == null || !loadMoreEnabled)) {
            return;
        }
        boolean start = loadingMore && !this.loadingMore;
        boolean end = !loadingMore && this.loadingMore;
        this.loadingMore = loadingMore;
        // While loading, the content is held lifted by exactly one footer height.
        setOffset(loadingMore ? -footerView.getMeasuredHeight() : 0);
        if (start) {
            // The footer's own onLoadMore runs before the listener is called.
            if (footerView instanceof SwipeLoadMoreTrigger) {
                ((SwipeLoadMoreTrigger) footerView).onLoadMore();
            }
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else if (end) {
            trigger(footerView).onComplete();
            trigger(footerView).onReset();
        }
    }
}
