/*
 * Binds a list of PaymentBean label/value pairs to rows of a list widget, one inflated
 * layout_order_pay_info_item row per entry. getView reuses recycled rows through a holder stored
 * in each row's tag, so the two TextView lookups run only when a row is first inflated.
 */
package com.dorletec.order.orderdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.common.bean.PaymentBean;
import com.dorletec.order.R;

import java.util.List;

public class PaymentInfoAdapter extends BaseAdapter {
    /**
     * Held by reference as passed in, not copied, and must be non-null, since getCount and getItem
     * read it directly.
     */
    private List<PaymentBean> paymentList;
    private Context mContext;

    public PaymentInfoAdapter(Context context, List<PaymentBean> paymentList) {
        mContext = context;
        this.paymentList = paymentList;
    }

    @Override
    public int getCount() {
        return paymentList.size();
    }

    @Override
    public Object getItem(int position) {
        return paymentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id is not tied to one payment entry once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PaymentInfoViewHolder viewHolder;
        // A null convertView means no recycled row: inflate one and cache its text views in a new
        // holder. Otherwise the holder comes back from the tag set below.
        if (convertView == null) {
            viewHolder = new PaymentInfoViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_pay_info_item, null);
            viewHolder.labelView = (TextView) convertView.findViewById(R.id.tv_order_pay_info_item_label);
            viewHolder.valueView = (TextView) convertView.findViewById(R.id.tv_order_pay_info_item_value);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (PaymentInfoViewHolder) convertView.getTag();
        }

        PaymentBean paymentBean = paymentList.get(position);

        // Both fields are set on every call, so a recycled row never keeps text from the entry it
        // showed before.
        viewHolder.labelView.setText(paymentBean.getLabel());
        String value = paymentBean.getValue();

        viewHolder.valueView.setText(value);
        return convertView;
    }

    private class PaymentInfoViewHolder {
        TextView labelView;
        TextView valueView;
    }
}
