/*
 * Turns a list of FreeBean entries into list rows, reusing inflated rows through a view holder
 * kept in each row's tag. Each row shows the bean's label and its count. The highlighted flag is
 * set once for the whole adapter and only chooses the label view's color. A missing count turns
 * the count view dark red and shows "无货" (out of stock) in place of the quantity.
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

public class DonationAdapter extends BaseAdapter {

    private Context mContext;
    private List<FreeBean> donations;
    /**
     * Fixed at construction and applied the same way to every row: dark red when true, light black
     * otherwise.
     */
    private boolean highlighted;

    public DonationAdapter(Context context, List<FreeBean> list, boolean highlighted) {
        this.mContext = context;
        this.donations = list;
        this.highlighted = highlighted;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because size() is called on it directly.
        return donations.size();
    }

    @Override
    public Object getItem(int position) {
        return donations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DonationViewHolder holder = null;
        // A new row is inflated and its three text views are looked up once, then cached in the
        // tag. Recycled rows reuse the cached holder, so findViewById is not repeated while
        // scrolling.
        if (convertView == null) {
            holder = new DonationViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_donation_item, null);
            holder.labelView = convertView.findViewById(R.id.tv_donation_label);
            holder.contentView = convertView.findViewById(R.id.tv_donation_content);
            holder.countView = convertView.findViewById(R.id.tv_donation_count);
            convertView.setTag(holder);
        } else {
            holder = (DonationViewHolder) convertView.getTag();
        }
        // Both branches set a color because a recycled row keeps whatever color its previous
        // binding left.
        if (highlighted) {
            holder.labelView.setTextColor(mContext.getResources().getColor(R.color.color_dark_red));
        } else {
            holder.labelView.setTextColor(mContext.getResources().getColor(R.color.color_light_black));
        }
        FreeBean bean = donations.get(position);
        holder.contentView.setText(bean.getLabel());
        // When EmptyCheck reports the count empty, the row shows the out-of-stock text. Otherwise
        // a count of "3" becomes "x3", with no space.
        if (EmptyCheck.isEmpty(bean.getCount())) {
            holder.countView.setTextColor(mContext.getResources().getColor(R.color.color_dark_red));
            holder.countView.setText("无货");
        } else {
            holder.countView.setTextColor(mContext.getResources().getColor(R.color.color_light_black));
            holder.countView.setText("x".concat(bean.getCount()));
        }
        return convertView;
    }

    private class DonationViewHolder {
        TextView labelView;
        TextView contentView;
        TextView countView;
    }
}
