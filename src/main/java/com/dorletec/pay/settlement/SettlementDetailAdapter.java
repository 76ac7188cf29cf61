/*
 * List adapter that shows each settlement detail as a label and value row in the settlement
 * screen's list. It keeps the list it is given and treats a null list as empty. Inflated rows are
 * reused through a ViewHolder stored in each row's tag, so a recycled row skips the view lookups.
 */
package com.dorletec.pay.settlement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.pay.R;
import com.dorletec.pay.settlement.model.SettlementBean;

import java.util.List;

public class SettlementDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<SettlementBean.DetailBean> items;

    public SettlementDetailAdapter(Context mContext, List<SettlementBean.DetailBean> items) {
        this.mContext = mContext;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so the list simply shows nothing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id. Ids therefore follow row order and do not identify a
        // detail across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_pay_details_item, null);
            viewHolder.labelView = convertView.findViewById(R.id.tv_settlement_order_item_label);
            viewHolder.valueView = convertView.findViewById(R.id.tv_settlement_order_item_value);
            // The holder goes in the tag so a recycled row can be rebound without calling
            // findViewById again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SettlementBean.DetailBean itemBean = items.get(position);
        viewHolder.labelView.setText(itemBean.getLabel());
        viewHolder.valueView.setText(itemBean.getValue());
        return convertView;
    }

    private class ViewHolder {
        TextView labelView;
        TextView valueView;
    }
}
