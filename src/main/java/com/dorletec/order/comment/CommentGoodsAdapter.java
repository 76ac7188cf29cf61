/*
 * Backs a ListView of one order's goods, inflating one row per item and reusing rows through a
 * holder kept in the view tag. Each row shows the picture, name, description and price. The row's
 * action button depends on the item's comment status: unreviewed items open CommentEditActivity
 * for a result, and reviewed ones open CommentResultActivity. Both launches pass the item and the
 * order id under the extra keys that CommentResultActivity reads back.
 */
package com.dorletec.order.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.bean.OrderGoodsChildItemBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.order.R;

import java.util.List;

public class CommentGoodsAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderGoodsChildItemBean> goodsList;
    /**
     * Passed along with every launched screen so the comment can be tied to its order.
     */
    private String orderId;

    public CommentGoodsAdapter(Context mContext, List<OrderGoodsChildItemBean> goodsList, String orderId) {
        this.mContext = mContext;
        this.goodsList = goodsList;
        this.orderId = orderId;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GoodsViewHolder viewHolder = null;

        // The first use of a row inflates the layout and caches its child views in the tag.
        // Recycled rows fetch the holder back, so every field below must be rebound on each call.
        if (convertView == null){
            viewHolder = new GoodsViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_list_goods_item, parent, false);
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.iv_order_goods_item_icon);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_order_goods_item_title);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.tv_comment_item_des);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_order_goods_item_price);
            viewHolder.actionButton = (TextView) convertView.findViewById(R.id.tv_order_goods_item_comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsViewHolder) convertView.getTag();
        }

        final OrderGoodsChildItemBean goods = goodsList.get(position);
        GlideUtil.with(mContext).load(goods.getGoodsurl()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(viewHolder.iconImage);
        viewHolder.titleText.setText(goods.getGoodsname());
        viewHolder.descText.setText(goods.getGoodsdesc());
        // A missing or empty sell price is shown as 0.00 rather than passed through as it is.
        if (EmptyCheck.isEmpty(goods.getSellprice())){
            viewHolder.priceText.setText(CommonUtils.buildPriceWithIcon(mContext,R.mipmap.icon_rmb_red,"0.00",8,13,10));
        } else {
            viewHolder.priceText.setText(CommonUtils.buildPriceWithIcon(mContext,R.mipmap.icon_rmb_red,goods.getSellprice(),8,13,10));
        }

        String commentStatus = goods.getCommentstatus();  //0：未评价，１：已评价
        // A switch on a String compares with equals, so only the exact texts 0 and 1 pick a
        // branch.
        switch (commentStatus){

            case "0":{
                viewHolder.actionButton.setText("\t\t评价\t\t");
                // A new listener is set on each bind because a recycled row still holds the
                // listener for the item it showed before.
                viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // startActivityForResult needs an Activity, so this branch casts the
                        // adapter's context to one. Request code 100 lets that activity tell this
                        // result apart in onActivityResult.
                        Intent intent = new Intent(mContext, CommentEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("commentGoods",goods);
                        bundle.putString("orderId",orderId);
                        intent.putExtras(bundle);
                        ((Activity)mContext).startActivityForResult(intent,100);
                    }
                });
                break;
            }

            case "1":{
                viewHolder.actionButton.setText("查看评价");
                viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Viewing a saved comment needs no result, so a plain startActivity is
                        // used. The extras match the keys read in CommentResultActivity.onCreate.
                        Intent intent = new Intent(mContext,CommentResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("commentGoods",goods);
                        bundle.putString("orderId",orderId);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
                break;
            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    private class GoodsViewHolder {
        ImageView iconImage;
        TextView titleText;
        TextView descText;
        TextView priceText;
        TextView actionButton;
    }

}
