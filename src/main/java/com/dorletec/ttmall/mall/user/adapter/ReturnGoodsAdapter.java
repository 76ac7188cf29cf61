/*
 * Lists the goods of one order, one row each, and keeps each goods' select flag in the goods bean
 * itself, so the choice lives in the shared ListItem rather than in the adapter. Rows come from
 * UserRow, and refresh swaps in a new order and redraws.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorletec.ttmall.mall.user.bean.OrderGoodsBean2;
import com.dorletec.ttmall.mall.user.bean.ReturnGoodsBean;

/** An order's goods to return; tapping a row flips its choice and hands the order to the listener. */
public class ReturnGoodsAdapter extends BaseAdapter {

    /**
     * Receives the ListItem after one of its goods has had its select flag flipped, so every
     * goods' current choice can be read from it.
     */
    public interface OnSelectChangeListener {
        void onSelectChanged(ReturnGoodsBean.ListItem item);
    }

    private final Context context;
    private ReturnGoodsBean.ListItem item;
    private OnSelectChangeListener listener;

    public ReturnGoodsAdapter(Context context, ReturnGoodsBean.ListItem item) {
        this.context = context;
        this.item = item;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    public void refresh(ReturnGoodsBean.ListItem item) {
        this.item = item;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero when no order is set or its data list is null, so passing null to refresh empties
        // the list.
        return item == null || item.getData() == null ? 0 : item.getData().size();
    }

    @Override
    public Object getItem(int position) {
        return item.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserRow row = UserRow.of(context, convertView, parent);
        final OrderGoodsBean2.OrderDataItem goods = item.getData().get(position);
        row.show(row.title, goods.getGoodsname());
        row.show(row.detail, "¥" + goods.getSellprice() + "  x" + goods.getPurchasenum());
        row.show(row.action, goods.isSelect() ? "已选" : "选择");
        if (goods.getGoodsurl() != null) {
            row.pic.setVisibility(View.VISIBLE);
            row.pic.setImageURI(goods.getGoodsurl());
        } else {
            row.pic.setVisibility(View.GONE);
        }
        // Built anew on each call because it captures this position's goods; a recycled row
        // keeping an older listener would flip the wrong item. With a listener set, no redraw
        // happens here, so the row's label changes only when the listener causes one.
        View.OnClickListener flip = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goods.setSelect(!goods.isSelect());
                if (listener != null) {
                    listener.onSelectChanged(item);
                } else {
                    notifyDataSetChanged();
                }
            }
        };
        row.itemView.setOnClickListener(flip);
        row.action.setOnClickListener(flip);
        return row.itemView;
    }
}
