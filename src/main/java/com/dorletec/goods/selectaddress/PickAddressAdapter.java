/*
 * Binds a list of pick-up addresses into reusable rows that show a name, an address, an optional
 * remark and a selected or unselected icon, and sends taps out of each row. Tapping the row layout
 * reports the position and bean to the registered OnPickSelectListener. Tapping the map icon
 * starts MapActivity with the entry's map image URL and name. setPickAddressList swaps the backing
 * list and redraws, and the listener is read on each click, so it can be set or replaced at any
 * time.
 */
package com.dorletec.goods.selectaddress;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.goods.R;

import java.util.List;

public class PickAddressAdapter extends BaseAdapter {

    private Context context;
    private List<PickAddressBean> pickAddressList;
    private OnPickSelectListener listener;

    public PickAddressAdapter(Context context, List<PickAddressBean> addresses) {
        this.context = context;
        this.pickAddressList = addresses;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return pickAddressList == null ? 0 : pickAddressList.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike getCount, this reads the list directly, so it expects a non-null list and an
        // index below getCount().
        return pickAddressList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        PickAddressViewHolder holder;
        // Rows are recycled: a view is inflated and its child views cached in a holder stored as
        // the tag only once, and later binds reuse that holder.
        if (convertView == null) {
            holder = new PickAddressViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_pick_address_item, null);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_pick_select);
            holder.mapIcon = (ImageView) convertView.findViewById(R.id.tv_look_map);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_pick_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_pick_address);
            holder.remarkView = (TextView) convertView.findViewById(R.id.tv_pick_remark);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_pick_layout);
            convertView.setTag(holder);
        } else {
            holder = (PickAddressViewHolder) convertView.getTag();
        }
        final PickAddressBean pickAddress = pickAddressList.get(position);
        String name = pickAddress.getPickname();
        String base = pickAddress.getPickaddress();
        String remark = pickAddress.getRemark();


        holder.nameView.setText(name);
        holder.addressView.setText("地址：" + base);
        // An empty remark hides the view with GONE, so the row collapses instead of keeping a
        // blank line.
        if (!EmptyCheck.isEmpty(remark)) {
            holder.remarkView.setVisibility(View.VISIBLE);
            holder.remarkView.setText(remark);
        } else {
            holder.remarkView.setVisibility(View.GONE);
        }

        // "0" marks a pick address that is not the selected one
        if (TextUtils.equals(pickAddress.getIsdefault(), "0")) {
            holder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_unselect));
        } else {
            // This branch runs for null or any value other than "0", since TextUtils.equals
            // handles null without throwing.
            holder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_selected));
        }

        // Listeners are set again on every bind, so a recycled row's clicks use this position and
        // bean rather than those of the row it showed before.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before setOnPickSelectListener is called are dropped.
                if (listener != null) {
                    listener.onPickSelected(position, pickAddress);
                }
            }
        });

        holder.mapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickAddressBean.MapBean map = pickAddress.getMap();
                Intent toMap = new Intent(context, MapActivity.class);
                toMap.putExtra("mapUrl", map.getImgurl());
                // The title is read from the list when the click happens, while the map URL comes
                // from the bean captured at bind time.
                toMap.putExtra("mapTitle", pickAddressList.get(position).getPickname());
                context.startActivity(toMap);
            }
        });

        return convertView;
    }

    /**
     * Keeps the given reference rather than a copy, and redraws so the rows reflect the new
     * entries.
     */
    public void setPickAddressList(List<PickAddressBean> pickAddressList) {
        this.pickAddressList = pickAddressList;
        notifyDataSetChanged();
    }

    public void setOnPickSelectListener(OnPickSelectListener listener) {
        this.listener = listener;
    }

    private class PickAddressViewHolder {
        ImageView selectIcon;
        ImageView mapIcon;
        TextView nameView;
        TextView addressView;
        TextView remarkView;
        LinearLayout itemLayout;
    }

    public interface OnPickSelectListener {
        void onPickSelected(int position, PickAddressBean pickAddressBean);
    }
}
