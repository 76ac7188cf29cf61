/*
 * RecyclerView counterpart of PayInfoAdapter, with the same label-and-value binding for each
 * PaymentBean. A null list counts as empty.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorletec.common.bean.PaymentBean;

import java.util.List;

/** A commission order's money lines, in a recycler list: what and how much. */
public class PaymentAdapter extends RecyclerView.Adapter<UserRow> {
    private final Context context;
    private final List<PaymentBean> lines;

    public PaymentAdapter(Context context, List<PaymentBean> lines) {
        this.context = context;
        this.lines = lines;
    }

    @Override
    public UserRow onCreateViewHolder(ViewGroup parent, int viewType) {
        return UserRow.create(context, parent);
    }

    @Override
    public void onBindViewHolder(UserRow row, int position) {
        // The bean is looked up by position for each field; the list is final and this adapter
        // never changes it.
        row.show(row.title, lines.get(position).getLabel());
        row.show(row.detail, lines.get(position).getValue());
        row.show(row.extra, null);
    }

    @Override
    public int getItemCount() {
        return lines == null ? 0 : lines.size();
    }
}
