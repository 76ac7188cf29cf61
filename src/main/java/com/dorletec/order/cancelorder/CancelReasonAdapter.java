/*
 * Renders each CancelReasonBean as a list row with its name and a selected or unselected icon, and
 * hides the divider under the last row. Row views are recycled through a ReasonViewHolder stored
 * in the view's tag. The adapter keeps the list reference it is given; setReasons swaps that
 * reference and redraws, and CancelOrderActivity calls it after changing selection flags.
 */
package com.dorletec.order.cancelorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.order.R;
import com.dorletec.order.returnapply.model.CancelReasonBean;

import java.util.List;

/**
 * 取消原因适配器
 */

public class CancelReasonAdapter extends BaseAdapter {

    private Context mContext;
    private List<CancelReasonBean> reasons;

    /** The earlier screens' order; they hand null when the reasons could not be loaded. */
    public CancelReasonAdapter(List<CancelReasonBean> reasons, Context context) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this(context, reasons == null ? new java.util.ArrayList<CancelReasonBean>() : reasons);
    }

    public CancelReasonAdapter(Context context, List<CancelReasonBean> reasons) {
        this.mContext = context;
        // This constructor stores the list as given; a null list would make getCount throw,
        // because it calls size().
        this.reasons = reasons;
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReasonViewHolder holder;

        // A new row is inflated only when there is no recycled view; otherwise its holder is read
        // back from the tag.
        if (convertView == null) {
            holder = new ReasonViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_cancel_reason_item, null);
            holder.dividerView = convertView.findViewById(R.id.bottom_divider);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_cancel_reason_item);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_cancel_reason_item);

            convertView.setTag(holder);
        } else {
            holder = (ReasonViewHolder) convertView.getTag();
        }

        //最后一项不显示分隔线
        if (position == reasons.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            // Set explicitly because a recycled row may come from the last position, where the
            // divider was hidden.
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        CancelReasonBean reason = reasons.get(position);
        holder.nameView.setText(reason.getName());
        // The icon is set on every bind, so a recycled row never keeps the previous item's
        // selection state.
        if (reason.isSelect()) {
            holder.iconView.setImageResource(R.mipmap.icon_selected);
        } else {
            holder.iconView.setImageResource(R.mipmap.icon_unselect);
        }

        return convertView;
    }

    public void setReasons(List<CancelReasonBean> reasons) {
        this.reasons = reasons;
        // Triggers getView for the visible rows, which redraws the icons from the current flags.
        notifyDataSetChanged();
    }

    private class ReasonViewHolder {
        View dividerView;
        ImageView iconView;
        TextView nameView;
    }
}
