/*
 * Wraps whatever adapter is set in an AutoLoadAdapter that, while auto load is enabled, adds one
 * footer row at the end, showing either a progress wheel or an end message. A scroll listener
 * added by every constructor waits for the list to come to rest with its last row visible. It then
 * calls the load-more listener once and blocks repeats through loadingMore until refreshLoadMore
 * clears it. The caller reports back by calling refreshLoadMore after new items arrive, and
 * setLoadBottom(true) when nothing more exists, which stops further loads and rebinds the footer.
 * The same listener also reports scroll direction once the list has moved past its first few rows.
 */
package com.dorletec.ttmall.mall.category.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.common.widget.progress.ProgressWheel;

public class AutoLoadRecyclerView extends RecyclerView {
    /**
     * Set when a load fires and cleared by refreshLoadMore or setLoadingMore(false); while it is
     * true no further load is fired.
     */
    private boolean loadingMore;
    private IOnLoadMoreListener loadMoreListener;
    private AutoLoadAdapter wrapperAdapter;
    /**
     * Adapter position of the last visible row when the latest load fired; setLoadBottom rebinds
     * this row, which is the footer while auto load is enabled.
     */
    private int lastLoadPosition;
    /** 默认值就是3 Footer 的类型 */
    private int footerViewType = 3;

    private boolean autoLoadMoreEnabled = false;
    /**
     * Once true, no further load is fired and the footer shows the no_more_goods text instead of
     * the wheel.
     */
    private boolean bottomLoaded = false;

    public AutoLoadRecyclerView(Context context) {
        super(context);
        initScrollListener();
    }
    public AutoLoadRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }
    public AutoLoadRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }
    private void initScrollListener() {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == SCROLL_STATE_IDLE) {
                    if (!bottomLoaded && !loadingMore) {
                        int lastPosition = getLastVisiblePosition();
                        // Fires only when the very last adapter row is visible; e.g. 20 items with
                        // auto load on give a count of 21, so the load starts once position 20,
                        // the footer, is shown.
                        if (lastPosition + 1 == wrapperAdapter.getItemCount()) {
                            setLoadingMore(true);
                            lastLoadPosition = lastPosition;
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisiblePosition = getFirstVisiblePosition();
                // A positive dy means the content moved up. Past row 4 this reports onScrollDown;
                // a dy of 0 or less with the first visible row below 4 reports onScrollUp; a first
                // row of exactly 4 reports neither.
                if (dy > 0) {
                    if (firstVisiblePosition > 4 && scrollDirectionListener != null) {
                        scrollDirectionListener.onScrollDown();
                    }
                } else {
                    if (firstVisiblePosition < 4 && scrollDirectionListener != null) {
                        scrollDirectionListener.onScrollUp();
                    }
                }

            }
        });
    }
    /**
     * Rebinds only the row at lastLoadPosition, so the footer switches between wheel and end text
     * without a full refresh.
     */
    public void setLoadBottom(boolean loadBottom){
        bottomLoaded = loadBottom;
        if(wrapperAdapter != null){
            wrapperAdapter.notifyItemChanged(lastLoadPosition);
        }
    }
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }
    public void setAutoLoadMoreEnable(boolean enable) {
        this.autoLoadMoreEnabled = enable;
    }
    @Override
    public void setAdapter(Adapter adapter) {
        // Set the layout manager first: the wrapper adds its grid span lookup only if a
        // GridLayoutManager is already present when it is built.
        if (adapter != null)
            wrapperAdapter = new AutoLoadAdapter(adapter);
        super.swapAdapter(wrapperAdapter, true);
    }
    /**
     * 获取 最后一个可见条目的位置
     *
     * @return 最后一个可见条目的位置
     */
    private int getLastVisiblePosition() {
        int position;
        // Uses the highest visible position; for staggered grids this is the maximum over the
        // spans, and any other manager is taken to show its last item.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] lastPositions = new int[mStaggeredGridLayoutManager.getSpanCount()];
            mStaggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
            position = findMaxValue(lastPositions);
        } else {
            position = getLayoutManager().getItemCount() - 1;
        }
        return position;
    }
    private int findMaxValue(int[] lastPositions) {
        int maxSize = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            maxSize = Math.max(maxSize, value);
        }
        return maxSize;
    }
    public void setLayoutManagerKeepPosition(RecyclerView.LayoutManager layout) {
        // Read under the old layout manager before it is replaced, then applied to the new one so
        // the same first row stays in view; with no manager set yet the position is 0.
        int lastPosition = getFirstVisiblePosition();
        setLayoutManager(layout);
        getLayoutManager().scrollToPosition(lastPosition);
    }
    public int getFirstVisiblePosition() {
        int position = 0;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] lastPositions = new int[mStaggeredGridLayoutManager.getSpanCount()];
            mStaggeredGridLayoutManager.findFirstVisibleItemPositions(lastPositions);
            position = findMinValue(lastPositions);
        }
        return position;
    }
    private int findMinValue(int[] lastPositions) {
        int minSize = Integer.MAX_VALUE;
        for (int value : lastPositions) {
            minSize = Math.min(minSize, value);
        }
        return minSize;
    }

    public void setIOnLoadMoreListener(IOnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
    public void setIOnScrollListener(IOnScrollListener listener) {
        this.scrollDirectionListener = listener;
    }
    /**
     * Sets the footer flag first, so the adapter count already includes or drops the footer when
     * the change is announced, then clears loadingMore so the next stop at the bottom can fire
     * another load.
     */
    public void refreshLoadMore(boolean isLoadMore) {
        setAutoLoadMoreEnable(isLoadMore);
        getAdapter().notifyItemRemoved(getAdapter().getItemCount());
        getAdapter().notifyDataSetChanged();
        loadingMore = false;
    }
    private IOnScrollListener scrollDirectionListener;
    public interface IOnScrollListener {
        void onScrollUp();
        void onScrollDown();
    }
    public interface IOnLoadMoreListener {
        void onLoadMore();
    }
    /**
     * Passes every position straight to the wrapped adapter and adds one position at the end for
     * the footer only while autoLoadMoreEnabled is true; since the footer is always last, wrapped
     * positions need no shifting.
     */
    public class AutoLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Adapter wrappedAdapter;

        private AutoLoadAdapter(Adapter itemAdapter) {
            this.wrappedAdapter = itemAdapter;
            // The lookup makes the footer fill a whole grid row; e.g. with 3 columns the footer
            // gets span 3 and every other row gets span 1.
            if (getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager) getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = getItemViewType(position);
                        /** 根据条目的类型 如果是 footview 就返回  那么footview 的列数  占满一行  */
                        return viewType == footerViewType ? ((GridLayoutManager) getLayoutManager()).getSpanCount() : 1;
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            /** getItemCount 首先获取条目的个数 然后 判断是不是footview的位置 判断 是不是自动加载更多的状态（如果不是就相当于
             是原先适配器的footview）
             */
            return getItemCount() - 1 == position && autoLoadMoreEnabled ? footerViewType : wrappedAdapter.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == footerViewType ?
                    new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_goods_list_load_footer, parent, false)) :
                    wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) != footerViewType) {
                wrappedAdapter.onBindViewHolder(holder, position);
            } else if (holder instanceof LoadMoreViewHolder) {
                if (bottomLoaded) {
                    ((LoadMoreViewHolder) holder).progressBar.setVisibility(View.GONE);
                    ((LoadMoreViewHolder) holder).loadText.setText(R.string.no_more_goods);
                } else {
                    ((LoadMoreViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    ((LoadMoreViewHolder) holder).loadText.setText(R.string.goods_bottom_loading);
                }
            }
        }

        @Override
        public int getItemCount() {
            int count = wrappedAdapter.getItemCount();
            return autoLoadMoreEnabled ? ++count : count;
        }


        private class LoadMoreViewHolder extends RecyclerView.ViewHolder {
            ProgressWheel progressBar;
            TextView loadText;

            private LoadMoreViewHolder(View itemView) {
                super(itemView);
                progressBar = (ProgressWheel) itemView.findViewById(R.id.pw_progress);
                loadText = (TextView) itemView.findViewById(R.id.tv_load);
            }
        }
    }

}
