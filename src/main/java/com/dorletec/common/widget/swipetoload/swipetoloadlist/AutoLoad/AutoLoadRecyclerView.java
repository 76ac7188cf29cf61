package com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.PullToRefreshRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.creator.LoadingFooter;

/**
 * Pull-to-refresh list that asks for the next page when it is scrolled to its last item. The
 * footer (LoadingFooter) shows "loading" while a page loads and the no-more view once setNoMore
 * (true) is called; no further page is asked for until loadMoreComplete or setNoMore(false).
 */
public class AutoLoadRecyclerView extends PullToRefreshRecyclerView {

    private AutoLoadBase footerCreator;
    private View loadingView;
    private View noMoreView;
    private OnLoadListener onLoadListener;
    private boolean loading;
    private boolean noMore;

    public AutoLoadRecyclerView(Context context) {
        super(context);
        initFooter(context);
    }

    public AutoLoadRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public AutoLoadRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooter(context);
    }

    private void initFooter(Context context) {
        footerCreator = new LoadingFooter();
        loadingView = footerCreator.createLoadingView(context, this);
        noMoreView = footerCreator.createNoMoreView(context, this);
        show(loadingView, false);
        show(noMoreView, false);
        addFooterView(loadingView);
        addFooterView(noMoreView);
    }

    /**
     * A hidden footer also gets no height, so it leaves no gap under the list.
     */
    private static void show(View view, boolean visible) {
        RecyclerView.LayoutParams params = view.getLayoutParams() instanceof RecyclerView.LayoutParams
                ? (RecyclerView.LayoutParams) view.getLayoutParams()
                : new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.height = visible ? LayoutParams.WRAP_CONTENT : 0;
        view.setLayoutParams(params);
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (onLoadListener == null || loading || noMore || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int last = lastVisiblePosition();
        // The last of the caller's items is in sight (the footers after it may have no height).
        if (last >= getHeaderCount() + adapter.getItemCount() - 1) {
            loading = true;
            show(loadingView, true);
            footerCreator.setLoadingState(true);
            onLoadListener.onLoadMore(last);
        }
    }

    private int lastVisiblePosition() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    /**
     * 一页加载完成
     */
    public void loadMoreComplete() {
        loading = false;
        show(loadingView, false);
        adapter.notifyDataSetChanged();
    }

    /**
     * true：没有更多数据，显示"没有更多"，不再加载；false：恢复加载
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
        show(loadingView, false);
        show(noMoreView, noMore);
    }

    @Override
    public void setLoadViewGone() {
        show(loadingView, false);
    }

    public void setLoadViewVisible() {
        show(loadingView, true);
    }

    /** Hides the "no more" footer (loading goes on as set). */
    public void setNoMoreViewGone() {
        show(noMoreView, false);
    }

    /** The footer that shows while a page loads. */
    public View getLoadView() {
        return loadingView;
    }
}
