/*
 * Builds one row from item_category_entry for each child category, shows the child's name and
 * passes taps to an optional listener. The list is kept as the reference the caller passed, so
 * later changes to it show after the adapter is notified.
 */
package com.dorletec.ttmall.mall.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.category.bean.CategoryDetailsBean;

import java.util.List;

/**
 * A row of child-category entries, each showing the child's name.
 */
public class CategoryEntryAdapter extends RecyclerView.Adapter<CategoryEntryAdapter.EntryHolder> {
    private final Context context;
    /**
     * May be null; getItemCount then reports no rows.
     */
    private final List<CategoryDetailsBean.DataBean.ChildBean> children;
    private OnEntryClickListener listener;

    public interface OnEntryClickListener {
        void onEntryClick(View view, int position);
    }

    public CategoryEntryAdapter(Context context, List<CategoryDetailsBean.DataBean.ChildBean> children) {
        this.context = context;
        this.children = children;
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntryHolder(LayoutInflater.from(context).inflate(R.layout.item_category_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(final EntryHolder holder, int position) {
        holder.name.setText(children.get(position).getName());
        // A new click listener is set on every bind, replacing the one from the holder's earlier
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time with getAdapterPosition, not the bound
                    // position, so it stays right after rows move; it is NO_POSITION (-1) while
                    // the holder is being removed.
                    listener.onEntryClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return children == null ? 0 : children.size();
    }

    static class EntryHolder extends RecyclerView.ViewHolder {
        final TextView name;

        EntryHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_category_entry_name);
        }
    }
}
