/*
 * Lists orders through OrderAdapter.bindOrder and chooses the row's actions from its status.
 * Status "40" or "45" gives confirm-receipt and view-logistics buttons. Status "60" with any goods
 * line whose comment status is not "1" gives a comment button. The comment button starts
 * CommentListActivity itself for result 1111, so the context must be an Activity. The other
 * buttons go to OnOrderActionListener with the settlement id and the row's current adapter
 * position.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorletec.order.comment.CommentListActivity;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.ttmall.mall.user.bean.OrderGoods;

import java.util.List;

/**
 * Orders to receive or to comment: a shipped order offers to confirm its receipt (the listener's
 * primary action) and its logistics (the secondary one); a finished order with goods left to
 * comment opens the comment list (request 1111).
 */
public class OrderListAdapter extends RecyclerView.Adapter<UserRow> {

    public interface OnOrderActionListener {
        void onPrimaryAction(String orderId, int position);

        void onSecondaryAction(String ordersettlementid, int position);
    }

    private final Context context;
    private List<OrderBean> orders;
    private OnOrderActionListener listener;

    public OrderListAdapter(Context context, List<OrderBean> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setOnOrderActionListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

    public void setData(List<OrderBean> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public UserRow onCreateViewHolder(ViewGroup parent, int viewType) {
        return UserRow.create(context, parent);
    }

    @Override
    public void onBindViewHolder(final UserRow row, int position) {
        final OrderBean order = orders.get(position);
        OrderAdapter.bindOrder(row, order);
        String status = order.getOrderstatus();
        // Covers both shipped ("40") and awaiting pickup ("45").
        boolean shipped = "40".equals(status) || "45".equals(status);
        // Example: a finished order with goods comment statuses "1" and "0" still has goods to
        // comment, so it gets the button; if every status is "1" it gets none.
        final boolean toComment = "60".equals(status) && hasGoodsToComment(order);
        // The shipped and comment cases need different statuses, so at most one applies to a row.
        row.show(row.action, shipped ? "确认收货" : toComment ? "去评价" : null);
        row.show(row.action2, shipped ? "查看物流" : null);
        row.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toComment was fixed at bind time, so the same button opens the comment list or
                // calls onPrimaryAction according to the label the row shows.
                if (toComment) {
                    // The context is cast to Activity below so the result comes back to it; a
                    // context that is not an Activity throws ClassCastException here.
                    Intent intent = new Intent(context, CommentListActivity.class);
                    intent.putExtra("orderId", order.getOrdersettlementid());
                    intent.putExtra("orderIdShow", order.getOrderidshow());
                    ((Activity) context).startActivityForResult(intent, 1111);
                } else if (listener != null) {
                    listener.onPrimaryAction(order.getOrdersettlementid(), row.getAdapterPosition());
                }
            }
        });
        row.action2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSecondaryAction(order.getOrdersettlementid(), row.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    /**
     * Returns true as soon as one goods line has a comment status other than "1", with null
     * counting as uncommented. Null goods or an empty goods list give false.
     */
    private static boolean hasGoodsToComment(OrderBean order) {
        if (order.getGoods() != null) {
            for (OrderGoods goods : order.getGoods()) {
                if (!"1".equals(goods.getCommentstatus())) {
                    return true;
                }
            }
        }
        return false;
    }
}
