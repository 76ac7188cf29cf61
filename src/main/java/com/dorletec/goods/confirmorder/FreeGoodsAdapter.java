/*
 * Renders the gift lines of an order confirmation. Each row shows the bean's label after a
 * "[Gift]" marker, plus either a gray "x count" or a dark red out-of-stock notice. getView reuses
 * rows through a holder kept in the view tag. getCount and getItem read the constructor's list
 * directly, so that list must be non-null.
 */
package com.dorletec.goods.confirmorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.common.bean.FreeBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.goods.R;

import java.util.List;

public class FreeGoodsAdapter extends BaseAdapter {

    private List<FreeBean> list;
    private Context mContext;

    public FreeGoodsAdapter(Context context, List<FreeBean> list) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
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
        FreeItemViewHolder holder = null;
        // Inflate and cache the two text views only for a fresh row; recycled rows bring their
        // holder back through getTag.
        if (convertView == null) {
            holder = new FreeItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_confirm_order_zp_item, null);
            holder.labelView = (TextView) convertView.findViewById(R.id.order_item_zp_label);
            holder.countView = (TextView) convertView.findViewById(R.id.order_item_zp_count);
            convertView.setTag(holder);
        } else {
            holder = (FreeItemViewHolder) convertView.getTag();
        }
        final FreeBean bean = list.get(position);

        holder.labelView.setText("【赠品】" + bean.getLabel());
        // An empty count is treated as out of stock. Both branches set the color as well as the
        // text, because a recycled row may still carry the other branch's color. For example, a
        // count of "2" shows "x 2" in gray.
        if (!EmptyCheck.isEmpty(bean.getCount())) {
            holder.countView.setTextColor(mContext.getResources().getColor(R.color.color_gray));
            holder.countView.setText("x " + bean.getCount());
        } else {
            holder.countView.setTextColor(mContext.getResources().getColor(R.color.color_dark_red));
            holder.countView.setText("无货");
        }
        return convertView;
    }

    private class FreeItemViewHolder {
        TextView labelView;
        TextView countView;
    }
}
