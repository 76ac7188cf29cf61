/*
 * Lists goods service entries, each row showing an icon loaded with Glide, a title and a
 * description. Child views are looked up once per inflated row and reused through the row's tag.
 * GoodsServicePopup creates this adapter for its list.
 */
package com.dorletec.goods.goodsdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.utils.GlideUtil;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.model.bean.GoodsServiceBean;

import java.util.List;

public class GoodsServiceAdapter extends BaseAdapter {

    private List<GoodsServiceBean> services;
    private Context mContext;

    public GoodsServiceAdapter(Context context, List<GoodsServiceBean> services) {
        this.mContext = context;
        this.services = services;
    }

    @Override
    public int getCount() {
        // No null check here, so the list passed to the constructor must not be null.
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceViewHolder holder = null;
        if (convertView == null) {
            holder = new ServiceViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_goods_service_list_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_service_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_goods_service_title);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_goods_service_des);
            convertView.setTag(holder);
        } else {
            holder = (ServiceViewHolder) convertView.getTag();
        }
        // One gray icon serves as both placeholder and error image, so a missing or failing icon
        // URL still shows an icon.
        GlideUtil.with(mContext).load(services.get(position).getIcon()).error(R.mipmap.icon_circle_right_gray).placeholder(R.mipmap.icon_circle_right_gray).into(holder.iconView);
        holder.titleView.setText(services.get(position).getTitle());
        holder.descView.setText(services.get(position).getDesc());
        return convertView;
    }

    /**
     * The three child views of one row, kept as the row's tag.
     */
    private class ServiceViewHolder {
        TextView titleView, descView;
        ImageView iconView;
    }
}
