/*
 * Extends ListView with a pull-down refresh header and a pull-up load-more footer. onTouchEvent
 * turns finger movement, divided by PULL_RATIO, into header height or footer bottom margin; on
 * release it compares them with the measured header height or PULL_LOAD_THRESHOLD and may call
 * XListViewListener.onRefresh or onLoadMore. A Scroller then animates the header or footer back,
 * and computeScroll applies each step to whichever one mScrollBack names. The view registers
 * itself as its own scroll listener, records the total item count, and forwards events to the
 * listener set through setOnScrollListener. Callers end work with stopRefresh and stopLoadMore;
 * until then further release triggers are refused.
 */
package com.dorletec.ttmall.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dorletec.ttmall.R;

/**
 * Function:上拉加载，下拉刷新listview
 */
public class XListView extends ListView implements OnScrollListener {

    /**
     * -1 means no tracked position; the next touch event seeds it from the raw Y coordinate.
     */
    private float lastY = -1;//剩余y
    private Scroller scroller;//滚动对象，用于手指放开后，弹回刷新
    private OnScrollListener scrollListener;//滚动监听，父类已有
    private XListViewListener listener;

    private boolean pullRefreshEnabled = true; // 是否可以下拉刷新
    private boolean pullLoadEnabled; // 是否可以上拉加载
    private boolean isLoadingMore; // 是否正在加载更多
    private boolean isRefreshing = false; // 是否正在刷新
    private boolean footerAdded = false;//标记是否有footer view

    private XListViewFooter mFooterView;// 底部加载条
    private XListViewHeader mHeaderView;// 顶部刷新条
    private TextView headerTimeView;//顶部刷新显示时间

    private int mHeaderViewHeight; // 顶部刷新条的高度
    /**
     * Static and shared by every instance; each new XListView overwrites it with its own header
     * content.
     */
    public static RelativeLayout headerContent;
    private RelativeLayout mHeaderContent;//本实例的顶部内容
    /**
     * Values of mScrollBack telling computeScroll whether scroller positions go to the header
     * height or the footer bottom margin.
     */
    private static final int SCROLL_BACK_HEADER = 0;//弹回顶部刷新条
    private static final int SCROLL_BACK_FOOTER = 1;//弹回底部加载条
    /**
     * Length in milliseconds of each spring-back passed to Scroller.startScroll.
     */
    private static final int SCROLL_DURATION = 100;
    // 当底部刷新条拉动距离达到此高度时松开手可以加载更多的高度
    private static final int PULL_LOAD_THRESHOLD = 50;

    private int mScrollBack;//标记是回弹顶部还是底部
    private PullListener pullListener;

    /**
     * Finger travel is divided by this, so a 90 px drag changes the header by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;//滑动方向纠正比例

    /**
     * Updated in onScroll and compared with the last visible position to tell when the list end is
     * showing.
     */
    private int mTotalItemCount;//list view的总条目数

    public interface XListViewListener {//刷新加载界面接口
        void onRefresh();

        void onLoadMore();
    }

    /**
     * A scroll listener of this type also gets onAttach on each header pull step and each
     * spring-back animation step.
     */
    public interface ScrollAttachListener extends OnScrollListener {
        void onAttach(View attachView);
    }

    public interface PullListener{
        void onPull(boolean isPullRefresh);
    }

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // XListView need the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        super.setOnScrollListener(this);

        // init header view
        mHeaderView = new XListViewHeader(context);
        mHeaderContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
        headerContent = mHeaderContent;
        headerTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        addHeaderView(mHeaderView);

        // init footer view
        mFooterView = new XListViewFooter(context);

        // init header height
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Measured once after the first layout, after which the listener removes
                        // itself; until then it is 0, so any visible header counts as past the
                        // threshold.
                        mHeaderViewHeight = mHeaderContent
                                .getHeight();
                        getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only once however many adapters are set, and before super.setAdapter
        // so the list is built with it.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    /**
     * enable or disable pull down refresh feature.
     *
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            // INVISIBLE hides the header content while keeping its space in layout.
            mHeaderContent.setVisibility(View.INVISIBLE);
        } else {
            mHeaderContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enable or disable pull up load more feature.
     *
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            mFooterView.hideContent();
            mFooterView.setOnClickListener(null);
            // make footer gone by setting its height to zero, so setSelection
            // will not be affected.
            setFooterDividersEnabled(false);
        } else {
            // Enabling clears any pending load flag so a new pull or a footer click can start
            // loading.
            isLoadingMore = false;
            mFooterView.showContent();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            // both "pull up" and "click" will invoke load more.
            setFooterDividersEnabled(true);
            // A footer click goes through the same startLoadMore path as a pull-up release.
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        // Does nothing unless a refresh is running; clearing the flag first makes
        // resetHeaderHeight animate the header fully closed.
        if (isRefreshing) {
            isRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_DONE);
            resetHeaderHeight();
            if (pullListener != null){
                pullListener.onPull(false);
            }
        }
    }

    /**
     * stop load more, reset footer view.
     */
    public void stopLoadMore() {
        // Does nothing unless loading; afterwards a new pull-up release can start another load.
        if (isLoadingMore) {
            isLoadingMore = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * set last refresh time
     *
     * @param time
     */
    public void setRefreshTime(String time) {
        headerTimeView.setText(time);
    }

    private void notifyScrollListener() {
        // Only listeners implementing ScrollAttachListener are told; plain listeners get nothing
        // here.
        if (scrollListener instanceof ScrollAttachListener) {
            ((ScrollAttachListener) scrollListener).onAttach(this);
        }
    }

    private void updateHeader(float delta) {
        // The delta adds to the current height and the header clamps negatives to 0, so pushing
        // back up shrinks it to nothing.
        mHeaderView.setVisiableHeight((int) delta
                + mHeaderView.getVisiableHeight());
        // 如果可以刷新，则是否超过头像高度判断设置状态 STATE_NORMAL 或 STATE_READY
        if (pullRefreshEnabled && !isRefreshing) {
            // Crossing the measured header height marks the header ready; while refreshing its
            // state is left alone.
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(XListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        //将list view设置到0条目的状态
        setSelection(0); // scroll to top each time
    }

    /**
     * reset header view's height.
     */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if(height == 0) {
            // Already closed, so no animation is started.
            return;
        }
        // refreshing and header isn't shown fully. do nothing.
        if (isRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        // With a measured header of 80: not refreshing at 120 animates to 0, refreshing at 120
        // animates to 80, refreshing at 60 stays where it is.
        int finalHeight = 0;
        // default: scroll back to dismiss header.
        if (isRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLL_BACK_HEADER;
        // Moves y from the current height to finalHeight; invalidate leads to computeScroll
        // applying each step.
        scroller.startScroll(0, height, 0, finalHeight - height,
                SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }

    private void updateFooter(float delta) {
        // For example a margin of 40 plus a delta of 18 gives 58, which passes PULL_LOAD_THRESHOLD
        // and marks the footer ready.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !isLoadingMore) {
            if (height > PULL_LOAD_THRESHOLD) {// height enough to invoke load
                // more.
                mFooterView.setState(XListViewFooter.STATE_READY);
            } else {
                mFooterView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        // The footer ignores negative margins, so a negative total leaves the previous margin in
        // place.
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        // Only a stretched footer springs back, and it always animates to a margin of 0.
        if (bottomMargin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Set before the callback so further releases while waiting do not start another load.
        isLoadingMore = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            // Seeds the position when this view did not see the gesture's DOWN event.
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header branch wins whenever the first row is visible, even if the last row
                // is visible too.
                if (getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.
                    updateHeader(deltaY / PULL_RATIO);
                    // Listeners hear onPull(true) on every step that moves the header.
                    if (pullListener != null){
                        pullListener.onPull(true);
                    }
                    notifyScrollListener();
                } else if (getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // last item, already pulled up or want to pull up.
                    updateFooter(-deltaY / PULL_RATIO);
                }
                break;
            default:
                // Every action other than DOWN and MOVE, such as UP and CANCEL, is handled as a
                // release.
                lastY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (pullRefreshEnabled && !isRefreshing
                            && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                        // Refresh needs the header pulled past its measured height;
                        // resetHeaderHeight then holds it open at that height until stopRefresh.
                        isRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                        if (pullListener != null){
                            pullListener.onPull(true);
                        }
                    } else {
                        if (pullListener != null){
                            pullListener.onPull(false);
                        }
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // invoke load more.
                    if (pullLoadEnabled
                            && mFooterView.getBottomMargin() > PULL_LOAD_THRESHOLD
                            && !isLoadingMore) {
                        // Fires only past PULL_LOAD_THRESHOLD with loading enabled and idle; the
                        // footer springs back either way.
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event still reaches ListView, so normal scrolling goes on alongside the pull
        // handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // True while a spring-back runs; each step posts another redraw until the scroller
        // finishes.
        if (scroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                mHeaderView.setVisiableHeight(scroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyScrollListener();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored rather than passed to super, so this view stays the registered listener and
        // forwards events itself.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Recorded before forwarding so onTouchEvent can test for the last row.
        mTotalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    /**
     * Receives onRefresh and onLoadMore; with none set, releases only change the header or footer
     * state.
     */
    public void setXListViewListener(XListViewListener l) {
        listener = l;
    }

    /**
     * set the listener that is told when the list is pulled or released.
     */
    public void setIOnPullListener(PullListener listener){
        this.pullListener = listener;
    }
}
