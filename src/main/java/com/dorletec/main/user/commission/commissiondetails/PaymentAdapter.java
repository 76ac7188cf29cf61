/*
 * Turns a list of PaymentBean into list rows, each showing a label and a value from
 * layout_order_pay_info_item. Each row's text views are cached in a ViewHolder stored as the
 * view's tag, so recycled rows skip the lookups. The list is kept by reference and is not copied.
 */
package com.dorletec.main.user.commission.commissiondetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.common.bean.PaymentBean;
import com.dorletec.main.R;

import java.util.List;

public class PaymentAdapter extends BaseAdapter {

    private Context mContext;
    private List<PaymentBean> payments;

    public PaymentAdapter(Context context, List<PaymentBean> paymentBeans) {
        mContext = context;
        payments = paymentBeans;
    }

    @Override
    public int getCount() {
        // Requires a non-null list; the activity only builds this adapter for a non-empty one.
        return payments.size();
    }

    @Override
    public Object getItem(int position) {
        return payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the item id, so ids follow the list order rather than the entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates against the parent with attachToRoot false, which keeps the layout
            // parameters while leaving the adding to the list view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_pay_info_item, parent, false);
            holder.labelText = (TextView) convertView.findViewById(R.id.tv_order_pay_info_item_label);
            holder.valueText = (TextView) convertView.findViewById(R.id.tv_order_pay_info_item_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PaymentBean bean = payments.get(position);
        holder.labelText.setText(bean.getLabel());
        holder.valueText.setText(bean.getValue());
        return convertView;
    }

    private class ViewHolder {
        TextView labelText;
        TextView valueText;
    }
}
