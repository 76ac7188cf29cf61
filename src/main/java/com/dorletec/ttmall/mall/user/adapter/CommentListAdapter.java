/*
 * Lists an order's goods lines and turns each row's action button into a route. A line whose
 * comment status is "1" starts CommentDone with the order id and the whole line as a serializable
 * extra. Any other line is copied into a parcelable OrderGoodsChildItemBean and sent to
 * CommentEditActivity for a result with request code 1100, which the hosting activity receives;
 * the context passed in must therefore be an Activity. Each row comes from UserRow.of, which is
 * given the recycled view.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorletec.common.bean.OrderGoodsChildItemBean;
import com.dorletec.order.comment.CommentEditActivity;
import com.dorletec.ttmall.mall.user.activity.CommentDone;
import com.dorletec.ttmall.mall.user.bean.OrderGoodsBean2;

import java.util.List;

/**
 * An order's goods to comment: a goods not yet commented opens the comment editor (request 1100),
 * a commented one its posted comment.
 */
public class CommentListAdapter extends BaseAdapter {
    private final Context context;
    private final List<OrderGoodsBean2.OrderDataItem> goods;
    private final String orderId;

    public CommentListAdapter(Context context, List<OrderGoodsBean2.OrderDataItem> goods, String orderId) {
        this.context = context;
        this.goods = goods;
        this.orderId = orderId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserRow row = UserRow.of(context, convertView, parent);
        final OrderGoodsBean2.OrderDataItem item = goods.get(position);
        // Only the exact string "1" marks a commented line; null or any other value leaves the
        // line open to commenting.
        final boolean commented = "1".equals(item.getCommentstatus());
        row.show(row.title, item.getGoodsname());
        // Example: price "12.5" and count 2 give "¥12.5  x2"; a null price passes null for the
        // whole line.
        row.show(row.detail, item.getSellprice() == null ? null : "¥" + item.getSellprice() + "  x" + item.getPurchasenum());
        row.show(row.extra, null);
        if (item.getGoodsurl() != null) {
            row.pic.setVisibility(View.VISIBLE);
            row.pic.setImageURI(item.getGoodsurl());
        } else {
            row.pic.setVisibility(View.GONE);
        }
        row.show(row.action, commented ? "查看评价" : "评价");
        // The listener is set anew on each getView, so a recycled row never keeps the previous
        // item's target.
        row.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent;
                if (commented) {
                    intent = new Intent(context, CommentDone.class);
                    intent.putExtra("orderID", orderId);
                    bundle.putSerializable("orderGoods", item);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    // Only picture, item id, price, description, count and name are copied, so the
                    // editor gets no comment status or other fields of the line.
                    OrderGoodsChildItemBean commentGoods = new OrderGoodsChildItemBean();
                    commentGoods.setGoodsurl(item.getGoodsurl());
                    commentGoods.setItemid(item.getItemid());
                    commentGoods.setSellprice(item.getSellprice());
                    commentGoods.setGoodsdesc(item.getGoodsdesc());
                    commentGoods.setPurchasenum(item.getPurchasenum());
                    commentGoods.setGoodsname(item.getGoodsname());
                    intent = new Intent(context, CommentEditActivity.class);
                    bundle.putParcelable("commentGoods", commentGoods);
                    // The key here is "orderId", while the CommentDone branch uses "orderID"; each
                    // target reads its own spelling. The cast below to Activity throws
                    // ClassCastException if the context is not an Activity.
                    bundle.putString("orderId", orderId);
                    intent.putExtras(bundle);
                    ((Activity) context).startActivityForResult(intent, 1100);
                }
            }
        });
        return row.itemView;
    }
}
