/*
 * Lists payment detail rows as label and value pairs. setList replaces the data and calls
 * notifyDataSetChanged so the list redraws. getView reuses rows through a holder kept in the view
 * tag. Each value is shown as a price string, with ".00" appended when it has no decimal point.
 */
package com.dorletec.goods.confirmorder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.common.bean.PayDetailItemBean;
import com.dorletec.goods.R;

import java.text.DecimalFormat;
import java.util.List;

public class PayDetailAdapter extends BaseAdapter {

    private Context mContext;

    private List<PayDetailItemBean> list;

    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    private boolean compact;

    public PayDetailAdapter(Context context, List<PayDetailItemBean> list, boolean compact) {
        this.mContext = context;
        this.list = list;
        this.compact = compact;
    }

    public void setList(List<PayDetailItemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be created before its data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayInfoViewHolder holder = null;
        if (convertView == null) {
            holder = new PayInfoViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_pay_info_item, null);
            holder.labelView = (TextView) convertView.findViewById(R.id.tv_order_pay_info_item_label);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_order_pay_info_item_value);
            convertView.setTag(holder);
        } else {
            holder = (PayInfoViewHolder) convertView.getTag();
        }
        final PayDetailItemBean bean = list.get(position);
        holder.labelView.setText(bean.getLabel());
        String value = bean.getValue();
        // An empty or null value clears the text explicitly, so a recycled row does not keep an
        // old amount.
        if (TextUtils.isEmpty(value)) {
            holder.valueView.setText("");
        } else {
            // Values that contain a dot are shown as they are ("12.5" stays "12.5"). Whole numbers
            // get ".00", so "12" becomes "12.00".
            if (value.contains(".")) {
                holder.valueView.setText(value);
            } else {
                StringBuilder builder = new StringBuilder(value);
                value = builder.append(".00").toString();
                holder.valueView.setText(value);
            }
        }

        return convertView;
    }

    private class PayInfoViewHolder {
        TextView labelView;
        TextView valueView;
    }

}
