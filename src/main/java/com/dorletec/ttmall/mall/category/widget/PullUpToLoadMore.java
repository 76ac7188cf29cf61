/*
 * Stacks two children vertically, a MyScrollView page followed by a list page, and moves between
 * them by scrolling this container. Listeners attached after construction track whether the scroll
 * view has reached its bottom and whether the list is back at its top. Those flags decide in
 * onInterceptTouchEvent when a drag is taken from a child. onTouchEvent then drags the container
 * and, on release, snaps to page 0 or page 1 by fling speed, telling the page listener when the
 * page changes.
 */
package com.dorletec.ttmall.mall.category.widget;

import com.dorletec.goods.goodsdetails.widget.GoodsInfoListView;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Scroller;

public class PullUpToLoadMore extends ViewGroup {
	Scroller scroller;
	MyScrollView scrollView;
	GoodsInfoListView listView;
	VelocityTracker velocityTracker;
	/**
	 * 0 while the scroll view page is shown, 1 while the list page is shown.
	 */
	int currentPage = 0;
	/**
	 * Fling speed, in pixels per second, needed to change page.
	 */
	int minVelocity = 200;
	/**
	 * Scroll offset of page 1, read from the scroll view's bottom when the posted setup runs.
	 */
	int scrollViewBottom;
	int lastTouchY;
	boolean intercepting;
	private int touchSlop;
	private int listScrollOffset = 0;
	private boolean listAtTop = false;
	private boolean scrollViewAtBottom = false;
    private boolean scrollToNextEnabled = true;

	private OnPageChangedListener pageListener;

	public PullUpToLoadMore(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initParams();
        initChildViews();
	}

	public PullUpToLoadMore(Context context, AttributeSet attrs) {
		super(context, attrs);
        initParams();
        initChildViews();
	}

	public PullUpToLoadMore(Context context) {
		super(context);
        initParams();
        initChildViews();
	}

    private void initParams() {
        scroller = new Scroller(getContext());
        velocityTracker = VelocityTracker.obtain();
    }

    private void initChildViews() {
        // Posted so the children exist when they are cast: the first must be a MyScrollView and
        // the second a GoodsInfoListView.
        post(new Runnable() {
            @Override
            public void run() {
                scrollView = (MyScrollView) getChildAt(0);
                listView = (GoodsInfoListView) getChildAt(1);
                scrollView.setScrollListener(new MyScrollView.OnScrollListener() {
                    public void onScrollToBottom() {
                        scrollViewAtBottom = true;
                    }

                    public void onScrollToTop() {
                    }

                    public void onScroll(int scrollY) {
                    }

                    public void onLeaveBottom() {
                        scrollViewAtBottom = false;
                    }
                });

                /**
                 * 记录列表的滚动偏移，判断列表是否处于顶部
                 */
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    class ItemInfo {
                        int height = 0;

                        int top = 0;
                    }

                    private int firstVisibleItem = 0;
                    private SparseArray itemInfos = new SparseArray(0);

                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    }

                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        this.firstVisibleItem = firstVisibleItem;
                        View itemView = listView.getChildAt(0);
                        if (itemView != null) {
                            // Remembers the height and top of each position seen as first visible,
                            // so the offset can be rebuilt later.
                            ItemInfo itemInfo = (ItemInfo) itemInfos.get(firstVisibleItem);
                            if (itemInfo == null) {
                                itemInfo = new ItemInfo();
                            }
                            itemInfo.height = itemView.getHeight();
                            itemInfo.top = itemView.getTop();
                            itemInfos.append(firstVisibleItem, itemInfo);
                            listScrollOffset = computeListScrollOffset();
                            if (listScrollOffset > 0)
                                listAtTop = false;
                            else
                                listAtTop = true;
                        }
                    }

                    // Sums the recorded heights above the first visible row and subtracts its top;
                    // e.g. rows 0 and 1 at 100 and 150 px, with row 2 at top -40, give 250 + 40 =
                    // 290. Rows never recorded count as 0.
                    private int computeListScrollOffset() {
                        int listScrollOffset = 0;
                        for (int i = 0; i < firstVisibleItem; i++) {
                            ItemInfo itemInfo = (ItemInfo) itemInfos.get(i);
                            if (itemInfo != null) {
                                listScrollOffset += itemInfo.height;
                            }
                        }
                        ItemInfo itemInfo = (ItemInfo) itemInfos.get(firstVisibleItem);
                        if (itemInfo == null) {
                            itemInfo = new ItemInfo();
                        }
                        listScrollOffset -= itemInfo.top;
                        return listScrollOffset;
                    }
                });
                scrollViewBottom = scrollView.getBottom();
                touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Clears any disallow request from a child, so this view's onInterceptTouchEvent is
        // consulted for every event.
        requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // On page 0 an upward drag of at least touchSlop, with the scroll view at its
                // bottom, is taken over; lastTouchY is reset so the container's move starts here.
                if (scrollViewAtBottom) {
                    int dy = (lastTouchY - y);
                    if (dy > 0 && currentPage == 0 && dy >= touchSlop) {
                        intercepting = true;
                        lastTouchY = y;
                    }
                }
                // On page 1 a downward drag of at least touchSlop, with the list at its top, hands
                // the gesture back to the container.
                if (listAtTop) {
                    int dy = (lastTouchY - y);
                    if (dy < 0 && currentPage == 1 && Math.abs(dy) >= touchSlop) {
                        intercepting = true;
                    }
                }
                break;
        }
        // Stays true until the gesture ends in onTouchEvent.
        return intercepting;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int dy = lastTouchY - y;
                // A move that would scroll above 0 is dropped: e.g. scrollY 10 and dy -30 give
                // -20, and |-20| + -20 = 0.
                if ((getScrollY() + dy) < 0) {
                    dy = Math.abs(getScrollY() + dy) + (getScrollY() + dy);
                }
                // Keeps the container's bottom from passing the list's bottom; e.g. height 1000,
                // list bottom 2600, scrollY 1500 and dy 200 give 2700 > 2600, so dy becomes 100.
                if((getScrollY() + dy + getHeight()) > listView.getBottom()){
                    dy -= (getScrollY() + dy) - (listView.getBottom() - getHeight());
                }
                scrollBy(0, dy);
                break;
            case MotionEvent.ACTION_UP:
                intercepting = false;
                // Units of 1000 give pixels per second; negative values mean an upward fling.
                velocityTracker.computeCurrentVelocity(1000);
                float yVelocity = velocityTracker.getYVelocity();
                if (currentPage == 0) {// 第一页
                    // Only an upward fling faster than minVelocity, while scrollToNextEnabled is
                    // true, moves to page 1; anything else springs back to 0.
                    if(yVelocity < 0 && yVelocity < -minVelocity && scrollToNextEnabled){
                        smoothScrollToY(scrollViewBottom);
                        currentPage = 1;
                        if (pageListener != null) {
                            pageListener.onNextPage();
                        }
                    } else {
                        smoothScrollToY(0);
                    }
                } else { // 第二页
                    if(yVelocity > 0 && yVelocity > minVelocity) {
                        smoothScrollToY(0);
                        currentPage = 0;
                        if (pageListener != null) {
                            pageListener.onFirstPage();
                        }
                    } else {
                        smoothScrollToY(scrollViewBottom);
                    }
                }
                break;
        }
        lastTouchY = y;
        return true;
    }

    public void setScrollToNext(boolean scrollToNext){
        this.scrollToNextEnabled =scrollToNext;
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured against this view's own size specs.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int top = 0;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			// Children sit one below another at full width, so page 1 starts where the scroll view
			// ends.
			childView.layout(0, top, r - l, top + childView.getMeasuredHeight());
			top += childView.getMeasuredHeight();
		}
	}

	private void smoothScrollToY(int desY) {
		int dy = desY - getScrollY();
		// Runs for 1000 ms; computeScroll applies each step until the Scroller finishes.
		scroller.startScroll(getScrollX(), getScrollY(), 0, dy, 1000);
		invalidate();
	}

	public void resetToFirstPage() {
		smoothScrollToY(0);
		currentPage = 0;
		// Also returns the scroll view to its top and clears the bottom flag, so the next drag is
		// not taken over at once.
		scrollView.smoothScrollTo(0, 0);
		scrollViewAtBottom = false;
		if (pageListener != null) {
			pageListener.onFirstPage();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public void setIOnPageChangedListener(OnPageChangedListener listener) {
		this.pageListener = listener;
	}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pageListener = null;
        if (velocityTracker != null) {
            // onTouchEvent obtains a new tracker if the view is used again.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public interface OnPageChangedListener {
		void onFirstPage();
		void onNextPage();
	}
}
