/*
 * Binds FreeBean gifts to compact rows that show a "【赠品】" (gift) prefix before each label,
 * followed by a quantity. OrderGoodsAdapter creates one of these for every goods row to fill that
 * row's nested gift list. Rows are inflated once and reused through a view holder stored in the
 * row's tag.
 */
package com.dorletec.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.common.R;
import com.dorletec.common.bean.FreeBean;
import com.dorletec.common.utils.EmptyCheck;

import java.util.List;

public class GiftAdapter extends BaseAdapter {

    private Context mContext;
    private List<FreeBean> gifts;

    public GiftAdapter(Context context, List<FreeBean> list) {
        this.mContext = context;
        this.gifts = list;

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so a goods item with no gifts renders an empty nested
        // list.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;
        // Inflates only when there is no view to recycle; otherwise the holder cached by setTag is
        // read back.
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_item_zp, null);
            holder.labelView = (TextView) convertView.findViewById(R.id.order_item_zp_label);
            holder.countView = (TextView) convertView.findViewById(R.id.order_item_zp_count);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        FreeBean bean = gifts.get(position);
        holder.labelView.setText("【赠品】" + bean.getLabel());
        // An empty count shows a dark red "无货". Otherwise a count of "2" shows in gray as "x 2",
        // with a space, unlike the donation rows.
        if (EmptyCheck.isEmpty(bean.getCount())) {
            holder.countView.setTextColor(mContext.getResources().getColor(R.color.color_dark_red));
            holder.countView.setText("无货");
        } else {
            holder.countView.setTextColor(mContext.getResources().getColor(R.color.color_gray));
            holder.countView.setText("x " + bean.getCount());
        }
        return convertView;
    }
    /**
     * Caches the two text views of one gift row so that rebinding skips findViewById.
     */
    private class GiftViewHolder {
        TextView labelView;
        TextView countView;
    }


}
