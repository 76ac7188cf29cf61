/*
 * ListView version of the invite records. Each row is bound by InviteLogAdapter2.bind, with the
 * kind of row chosen per record rather than per list. updateData replaces the list and redraws.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorletec.main.user.userinvite.model.InviteRecordItemBean;

import java.util.List;

/** Invite records: the invited account (or the unused code), its level and date. */
public class InviteLogAdapter extends BaseAdapter {
    private final Context context;
    private List<InviteRecordItemBean> items;

    public InviteLogAdapter(Context context, List<InviteRecordItemBean> items) {
        this.context = context;
        this.items = items;
    }

    public void updateData(List<InviteRecordItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserRow row = UserRow.of(context, convertView, parent);
        // A record with an account is bound as a registered user ("1") and one without as an
        // unused invite code ("0"), so a mixed list shows both layouts.
        InviteLogAdapter2.bind(row, items.get(position), items.get(position).getAccount() != null ? "1" : "0");
        return row.itemView;
    }
}
