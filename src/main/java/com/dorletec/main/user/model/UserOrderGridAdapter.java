/*
 * Feeds a grid of order cells, binding each UserGridItemBean to an icon, a label and a count
 * badge. It shows every item it is given, with no state filter. It keeps the caller's list object
 * itself, so setItems swaps in the new list and asks the grid to redraw. Views are recycled
 * through a holder stored in each view's tag.
 */
package com.dorletec.main.user.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.main.R;

import java.util.List;

public class UserOrderGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserGridItemBean> items;

    public UserOrderGridAdapter(Context context, List<UserGridItemBean> datas) {
        this.mContext = context;
        this.items = datas;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        OrderViewHolder orderViewHolder;
        // A view is inflated only when no recycled one is offered. Its child lookups are cached in
        // the holder tag, so reused views skip findViewById.
        if (convertView == null) {
            orderViewHolder = new OrderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_center_order_list_item, null);
            orderViewHolder.iconView = convertView.findViewById(R.id.iv_icon);
            orderViewHolder.labelView = convertView.findViewById(R.id.tv_label);
            orderViewHolder.pointView = convertView.findViewById(R.id.tv_point);
            convertView.setTag(orderViewHolder);
        } else {
            orderViewHolder = (OrderViewHolder) convertView.getTag();
        }
        UserGridItemBean item = items.get(position);
        orderViewHolder.iconView.setImageResource(item.getIconId());
        orderViewHolder.labelView.setText(item.getLabel());
        String number = item.getNumber();
        // A count that EmptyCheck reports as empty, or the string "0", hides the badge. INVISIBLE
        // rather than GONE keeps the badge's space in the layout.
        if (EmptyCheck.isEmpty(number) || TextUtils.equals(number, "0")) {
            orderViewHolder.pointView.setVisibility(View.INVISIBLE);
        } else {
            orderViewHolder.pointView.setVisibility(View.VISIBLE);
            // Counts above 99 are capped for display: "150" shows as "99+", while "42" shows
            // unchanged. The count must parse as an integer here, or Integer.valueOf throws
            // NumberFormatException.
            if (Integer.valueOf(number) > 99) {
                number = "99+";
            }
            orderViewHolder.pointView.setText(number);
        }
        return convertView;
    }

    private class OrderViewHolder {
        ImageView iconView;
        TextView labelView;
        TextView pointView;
    }

    public void setItems(List<UserGridItemBean> datas) {
        this.items = datas;
        notifyDataSetChanged();
    }
}
