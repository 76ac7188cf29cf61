/*
 * Adapts a list of goods items into ListView rows using the same item layout as the RecyclerView
 * adapter, showing title, price, image, an out-of-stock marker and a group-buy label. getView
 * inflates a row only when no recycled view is offered and keeps the looked-up child views in a
 * holder stored as the row's tag. Recycled rows reuse that holder and are refilled from the item
 * at the requested position.
 */
package com.dorletec.pay.payresult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.pay.R;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
    
    /**
     * Read directly by getCount, getItem and getView, so it has to be non-null before the list
     * asks for rows.
     */
    private List<GoodsListItemBean> goodsList;
    
    private Context mContext;

    public GoodsListAdapter(Context mContext, List<GoodsListItemBean> goodsList) {
        this.mContext = mContext;
        this.goodsList = goodsList;
    }
    
    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsItemHolder holder;
        
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are found once. Otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new GoodsItemHolder();

            convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_pay_result_push_goods_item, null);

            holder.iconView = convertView.findViewById(R.id.icon_push_goods);
            holder.titleView = convertView.findViewById(R.id.tv_push_title);
            holder.priceView = convertView.findViewById(R.id.tv_push_price);
            holder.noStockView = convertView.findViewById(R.id.ll_push_no_goods);
            holder.groupLabelView = convertView.findViewById(R.id.tv_gb_label);

            convertView.setTag(holder);
        } else {
            holder = ((GoodsItemHolder) convertView.getTag());
        }
        
        GoodsListItemBean goodsItem = goodsList.get(position);

        holder.titleView.setText(goodsItem.getGoodsname());

        // 商品售价
        if (!EmptyCheck.isEmpty(goodsItem.getSellprice())) {
            holder.priceView.setText(
                CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red, goodsItem.getSellprice(), 7, 15, 10));

        } else {
            holder.priceView.setText(
                CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red, "0.00", 7, 15, 10));
        }

        // 商品图片
        GlideUtil.with(mContext).load(goodsItem.getGoodsurl())
            .placeholder(R.drawable.default_image).error(R.drawable.default_image).into(holder.iconView);

        // 商品库存情况
        if (!EmptyCheck.isEmpty(goodsItem.getStock())) {
            if ("0".equals(goodsItem.getStock())) {
                holder.noStockView.setVisibility(View.VISIBLE);
            } else {
                holder.noStockView.setVisibility(View.GONE);
            }
        } else {
            holder.noStockView.setVisibility(View.GONE);
        }

        // 商品标签
        List<String> label = goodsList.get(position).getLabel();
        // The label view is shown only if the label list contains "拼团"; null or empty lists hide
        // it.
        if (label == null || label.isEmpty()) {
            holder.groupLabelView.setVisibility(View.GONE);
        } else {
            if (label.contains("拼团")) {
                holder.groupLabelView.setVisibility(View.VISIBLE);
            } else {
                holder.groupLabelView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Per-row cache of child views, kept in the row's tag between getView calls.
     */
    private class GoodsItemHolder {
        ImageView iconView;

        TextView titleView;

        TextView priceView;

        LinearLayout noStockView;

        // 拼团标签
        TextView groupLabelView;
    }
}
