/*
 * Shows an order's goods lines read-only in a ListView: name, price times count, description and
 * picture, with no action label. The list is fixed at construction, and a null list counts as
 * empty.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorletec.ttmall.mall.user.bean.OrderDetailBean;
import com.dorletec.ttmall.mall.user.bean.OrderGoodsBean2;

import java.util.List;

/** An order's goods lines (the group order details' list): picture, name, price and count, spec. */
public class GoodsListAdapter extends BaseAdapter {
    private final Context context;
    private final List<OrderGoodsBean2.OrderDataItem> goods;

    public GoodsListAdapter(Context context, List<OrderGoodsBean2.OrderDataItem> goods, OrderDetailBean order, boolean editable) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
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
        OrderGoodsBean2.OrderDataItem item = goods.get(position);
        row.show(row.title, item.getGoodsname());
        // Same format as the comment list: price "9.9" with count 3 gives "¥9.9  x3"; a null price
        // passes null instead.
        row.show(row.detail, item.getSellprice() == null ? null : "¥" + item.getSellprice() + "  x" + item.getPurchasenum());
        row.show(row.extra, item.getGoodsdesc());
        // Only a null URL hides the picture slot; any other value is loaded and shown.
        if (item.getGoodsurl() != null) {
            row.pic.setVisibility(View.VISIBLE);
            row.pic.setImageURI(item.getGoodsurl());
        } else {
            row.pic.setVisibility(View.GONE);
        }
        // The action slot gets null on every bind, so rows of this list carry no action label.
        row.show(row.action, null);
        return row.itemView;
    }
}
