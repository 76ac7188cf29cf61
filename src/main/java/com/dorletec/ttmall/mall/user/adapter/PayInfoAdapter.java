/*
 * Shows payment lines in a ListView as label over value, with null passed to the extra slot. The
 * list is fixed at construction, and a null list counts as empty.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorletec.common.bean.PaymentBean;

import java.util.List;

/** An order's payment lines: what and how much. */
public class PayInfoAdapter extends BaseAdapter {
    private final Context context;
    private final List<PaymentBean> lines;

    public PayInfoAdapter(Context context, List<PaymentBean> lines) {
        this.context = context;
        this.lines = lines;
    }

    @Override
    public int getCount() {
        return lines == null ? 0 : lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserRow row = UserRow.of(context, convertView, parent);
        // Label and value are shown as given, with no currency sign added, unlike the goods and
        // order rows.
        row.show(row.title, lines.get(position).getLabel());
        row.show(row.detail, lines.get(position).getValue());
        row.show(row.extra, null);
        return row.itemView;
    }
}
