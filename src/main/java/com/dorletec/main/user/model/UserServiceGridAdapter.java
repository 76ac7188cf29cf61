/*
 * Feeds a grid of service cells, showing only items whose state is "1" and binding each to an
 * icon, a label and an optional count badge. The visible items live in the adapter's own list,
 * which filterItems rebuilds from the list given to the constructor or to setItems. Positions
 * therefore count visible items only. The badge shows only when the item allows it and its count
 * is neither empty nor "0", and views are recycled through a holder kept in each view's tag.
 */
package com.dorletec.main.user.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.main.R;

import java.util.ArrayList;
import java.util.List;

public class UserServiceGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The adapter owns this list and refills it in place, so later edits to the caller's list
     * appear only after setItems.
     */
    private List<UserGridItemBean> visibleItems = new ArrayList<>();

    public UserServiceGridAdapter(Context context, List<UserGridItemBean> datas) {
        mContext = context;
        filterItems(datas);
    }

    private void filterItems(List<UserGridItemBean> datas) {
        // Clearing first makes each call replace the visible set instead of adding to it. For
        // example, states "1", "0", "1" leave two items, at positions 0 and 1.
        visibleItems.clear();
        for (UserGridItemBean item : datas) {
            if (TextUtils.equals(item.getState(), "1")) {
                visibleItems.add(item);
            }
        }
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ServiceViewHolder serviceViewHolder;
        if (convertView == null) {
            serviceViewHolder = new ServiceViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_center_service_list_item, null);
            serviceViewHolder.itemParent = convertView.findViewById(R.id.rl_item_parent);
            serviceViewHolder.iconView = convertView.findViewById(R.id.iv_icon);
            serviceViewHolder.labelView = convertView.findViewById(R.id.tv_label);
            serviceViewHolder.pointView = convertView.findViewById(R.id.tv_point);
            convertView.setTag(serviceViewHolder);
        } else {
            serviceViewHolder = (ServiceViewHolder) convertView.getTag();
        }
        UserGridItemBean item = visibleItems.get(position);
        serviceViewHolder.iconView.setImageResource(item.getIconId());
        serviceViewHolder.labelView.setText(item.getLabel());
        // A numberCanShow value other than "1", null included, hides the badge whatever the count
        // is.
        if (TextUtils.equals(item.getNumberCanShow(), "1")) {
            String number = item.getNumber();
            if (EmptyCheck.isEmpty(number) || TextUtils.equals(number, "0")) {
                serviceViewHolder.pointView.setVisibility(View.INVISIBLE);
            } else {
                serviceViewHolder.pointView.setVisibility(View.VISIBLE);
                // Uses the same cap as the order grid: "100" becomes "99+".
                if (Integer.valueOf(number) > 99) {
                    number = "99+";
                }
                serviceViewHolder.pointView.setText(number);
            }
        } else {
            serviceViewHolder.pointView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ServiceViewHolder {
        ImageView iconView;
        RelativeLayout itemParent;
        TextView labelView;
        TextView pointView;
    }

    /**
     * Refilters before notifying, so the grid's count and positions follow the new visible set.
     */
    public void setItems(List<UserGridItemBean> datas) {
        filterItems(datas);
        notifyDataSetChanged();
    }
}
