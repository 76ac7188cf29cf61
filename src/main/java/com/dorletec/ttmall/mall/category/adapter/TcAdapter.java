/*
 * Feeds an animated expandable list with bundles as groups and each bundle's goods as children.
 * Group rows show the bundle's name and total and carry a cart button that reports the group
 * position to the listener. Child rows show each goods' price and count. Positions index straight
 * into the list given to the constructor.
 */
package com.dorletec.ttmall.mall.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorletec.common.widget.AnimatedExpandableListView;
import com.dorletec.goods.goodsdetails.model.bean.TCBean;
import com.dorletec.ttmall.R;

import java.util.List;

/**
 * A goods' bundles: each bundle (name, bundle price, its cart button) with its goods (name,
 * price, count) below it.
 */
public class TcAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private final Context context;
    private final List<TCBean> bundles;
    private OnTcSelectListener listener;

    public interface OnTcSelectListener {
        void onTcSelected(int groupPosition);
    }

    public TcAdapter(Context context, List<TCBean> bundles) {
        this.context = context;
        this.bundles = bundles;
    }

    public void setOnTcSelectListener(OnTcSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return bundles == null ? 0 : bundles.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return bundles.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list cannot follow a row
        // across data changes by id.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return bundles.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tc_group, parent, false);
        }
        TCBean bundle = bundles.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_tc_name)).setText(bundle.getName());
        ((TextView) convertView.findViewById(R.id.tv_tc_price)).setText(context.getString(R.string.rmb) + bundle.getTcsum());
        // A new listener is set on each bind so that a recycled group view reports the bundle it
        // now shows, not the one it was made for.
        convertView.findViewById(R.id.tv_tc_add_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only the position is handed on; the listener looks the bundle up itself, for
                    // example with getGroup.
                    listener.onTcSelected(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tc_goods, parent, false);
        }
        TCBean.TcListItemBean goods = bundles.get(groupPosition).getList().get(childPosition);
        ((TextView) convertView.findViewById(R.id.tv_tc_goods_name)).setText(goods.getName());
        ((TextView) convertView.findViewById(R.id.tv_tc_goods_price)).setText(
                context.getString(R.string.rmb) + goods.getPrice() + "  ×" + goods.getCount());
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        List<TCBean.TcListItemBean> goods = bundles.get(groupPosition).getList();
        // A bundle whose goods list is null has no children rather than failing here.
        return goods == null ? 0 : goods.size();
    }
}
