/*
 * Lists invite groups by their show name in a RecyclerView, with the detail and extra slots given
 * null. A tap on a row goes to the OnInviteItemClickListener together with the group item itself.
 * The item list is fixed at construction.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorletec.ttmall.mall.user.bean.InviteGroupBean;

import java.util.List;

/** The invite groups a user may invite to; a tap hands the group to the listener. */
public class InviteAdapter extends RecyclerView.Adapter<UserRow> {

    public interface OnInviteItemClickListener {
        /**
         * viewType is what getItemViewType returns for the row; this adapter does not override it,
         * so RecyclerView's default 0 is passed for every row.
         */
        void onItemClick(View view, int viewType, Object itemData);
    }

    private final List<InviteGroupBean.InviteGroupItem> items;
    private final Context context;
    private OnInviteItemClickListener listener;

    public InviteAdapter(List<InviteGroupBean.InviteGroupItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnInviteItemClickListener(OnInviteItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public UserRow onCreateViewHolder(ViewGroup parent, int viewType) {
        return UserRow.create(context, parent);
    }

    @Override
    public void onBindViewHolder(UserRow row, final int position) {
        // The item is captured final, so the click hands over the group bound at this moment
        // instead of looking it up at click time.
        final InviteGroupBean.InviteGroupItem item = items.get(position);
        row.show(row.title, item.getShowname());
        row.show(row.detail, null);
        row.show(row.extra, null);
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener field is read at click time, so a listener set after binding
                    // still receives the tap.
                    listener.onItemClick(v, getItemViewType(position), item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
