/*
 * Wraps the caller's adapter in HeaderAndFooterAdapter, which orders positions as headers, then
 * the inner items, then footers, and gives each header or footer view a view type of its own. The
 * wrapper listens to the inner adapter and forwards its changes shifted by the header count. That
 * listening stops on detach or when a new adapter is set, and resumes on attach. Adding or
 * removing a header or footer redraws the whole list. The grid span lookup and the wrapper read
 * headerViews, footerViews and adapter at call time, so they always see the current counts.
 */
package com.dorletec.common.widget.swipetoload.swipetoloadlist.HeaderAndFooter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView with header and footer views around the adapter's items. setAdapter wraps the
 * given adapter; adapter keeps the caller's one and headerAndFooterAdapter the wrapper. In a grid,
 * headers and footers take a whole row.
 */
public class HeaderAndFooterRecyclerView extends RecyclerView {

    /**
     * Each header or footer view gets its own view type, kept while the view stays added, so a
     * recycled holder always matches its view.
     */
    private static int nextViewType = Integer.MIN_VALUE;
    private final Map<View, Integer> viewTypes = new IdentityHashMap<>();

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    protected RecyclerView.Adapter adapter;
    protected HeaderAndFooterAdapter headerAndFooterAdapter;

    public HeaderAndFooterRecyclerView(Context context) {
        super(context);
    }

    public HeaderAndFooterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderAndFooterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Stops the old wrapper's observer so the old adapter no longer forwards to it.
        if (headerAndFooterAdapter != null) {
            headerAndFooterAdapter.observe(false);
        }
        this.adapter = adapter;
        // A null adapter leaves the list with neither adapter nor wrapper.
        headerAndFooterAdapter = adapter == null ? null : new HeaderAndFooterAdapter(adapter);
        super.setAdapter(headerAndFooterAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens again after a detach and redraws everything, because inner changes made while
        // detached were not forwarded.
        if (headerAndFooterAdapter != null && !headerAndFooterAdapter.observing) {
            headerAndFooterAdapter.observe(true);
            headerAndFooterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (headerAndFooterAdapter != null) {
            headerAndFooterAdapter.observe(false);
        }
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean item = position >= headerViews.size()
                            && position < headerViews.size() + (adapter == null ? 0 : adapter.getItemCount());
                    return item ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    private void assignType(View view) {
        // Entries are never removed here, so a view added again keeps its first type.
        if (!viewTypes.containsKey(view)) {
            viewTypes.put(view, nextViewType++);
        }
    }

    public void addHeaderView(View view) {
        assignType(view);
        headerViews.add(view);
        // Everything after the new header changes position, so the whole wrapper is redrawn.
        notifyWrapper();
    }

    public void removeHeaderView(View view) {
        // Notifies only when the view was actually in the list.
        if (headerViews.remove(view)) {
            notifyWrapper();
        }
    }

    public void addFooterView(View view) {
        assignType(view);
        footerViews.add(view);
        notifyWrapper();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    /**
     * No loading footer at this level; AutoLoadRecyclerView hides its own.
     */
    public void setLoadViewGone() {
    }

    private void notifyWrapper() {
        // Before any adapter is set there is nothing to notify; the lists are read once a wrapper
        // exists.
        if (headerAndFooterAdapter != null) {
            headerAndFooterAdapter.notifyDataSetChanged();
        }
    }

    public class HeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final RecyclerView.Adapter inner;
        private final AdapterDataObserver observer;
        private boolean observing;

        HeaderAndFooterAdapter(RecyclerView.Adapter inner) {
            this.inner = inner;
            // Inner positions become wrapper positions by adding the header count: with 2 headers,
            // an inner insert of 3 items at 0 is reported as inserted at 2.
            observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A moved range is reported as a full change instead of being translated.
                    notifyDataSetChanged();
                }
            };
            // Listens from creation on; detach and setAdapter switch it off through
            // observe(false).
            observe(true);
        }

        @SuppressWarnings("unchecked")
        private void observe(boolean on) {
            // The flag keeps register and unregister from running twice in a row for the same
            // observer.
            if (on != observing) {
                observing = on;
                if (on) {
                    inner.registerAdapterDataObserver(observer);
                } else {
                    inner.unregisterAdapterDataObserver(observer);
                }
            }
        }

        public void removeHeaderView(View view) {
            HeaderAndFooterRecyclerView.this.removeHeaderView(view);
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 2 headers, 5 items and 1 footer: positions 0–1 give the header types,
            // 2–6 the inner types of items 0–4, and 7 the footer's type.
            int headers = headerViews.size();
            if (position < headers) {
                return viewTypes.get(headerViews.get(position));
            }
            int items = inner.getItemCount();
            if (position < headers + items) {
                return inner.getItemViewType(position - headers);
            }
            return viewTypes.get(footerViews.get(position - headers - items));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = null;
            // A type found among the header and footer types means that view; any other type
            // belongs to the inner adapter.
            for (Map.Entry<View, Integer> entry : viewTypes.entrySet()) {
                if (entry.getValue() == viewType) {
                    view = entry.getKey();
                }
            }
            if (view == null) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            // Taken out of any earlier parent, since a view can have only one parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                // Without RecyclerView layout params, the view gets full width and its own height.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // ViewHolder is abstract, hence the empty subclass wrapping the single shared view.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int headers = headerViews.size();
            // Header and footer holders are not bound; only inner positions reach the inner
            // adapter, shifted back by the header count.
            if (position >= headers && position < headers + inner.getItemCount()) {
                inner.onBindViewHolder(holder, position - headers);
            }
        }
    }
}
