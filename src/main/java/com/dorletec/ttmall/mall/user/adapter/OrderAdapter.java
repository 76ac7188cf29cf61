/*
 * Binds orders into UserRow holders. A cancel button shows only for status "10" and a delete
 * button only for "50" or "60"; both report to the OrderActionListener with the order's settlement
 * id. The static bindOrder and statusName fill the shared fields of an order row and are reused by
 * OrderListAdapter, so both lists show the same number, status, total, time and picture. setOrders
 * and setData both swap the list and redraw.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.ttmall.mall.user.bean.OrderGoods;

import java.util.List;

/**
 * Orders of the order list: number, status, total and time, the first goods' picture; an unpaid
 * order offers to cancel it, a closed or finished one to delete it.
 */
public class OrderAdapter extends RecyclerView.Adapter<UserRow> {

    /** What the list's owner does when a row's action is tapped. */
    public interface OrderActionListener {
        /**
         * Each method has an empty default, so a listener overrides only the actions it handles.
         */
        default void onCancelOrder(String orderId, int position) {
        }

        default void onDeleteOrder(String orderId, int position) {
        }

        default void onOrderCheck(String url, int type) {
        }
    }

    private final Context context;
    private List<OrderBean> orders;
    private OrderActionListener listener;

    public OrderAdapter(Context context, List<OrderBean> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setOrderActionListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Alias of setOrderActionListener; both set the same field.
     */
    public void setOnOrderActionListener(OrderActionListener listener) {
        setOrderActionListener(listener);
    }

    public void setOrders(List<OrderBean> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * Alias of setOrders, with the same swap and redraw.
     */
    public void setData(List<OrderBean> orders) {
        setOrders(orders);
    }

    @Override
    public UserRow onCreateViewHolder(ViewGroup parent, int viewType) {
        return UserRow.create(context, parent);
    }

    @Override
    public void onBindViewHolder(UserRow row, int position) {
        final OrderBean order = orders.get(position);
        // index is the position at bind time; unlike getAdapterPosition it is not updated until
        // the row is bound again.
        final int index = position;
        bindOrder(row, order);
        String status = order.getOrderstatus();
        row.show(row.action, "10".equals(status) ? "取消订单" : null);
        // statusName shows "50" as closed and "60" as finished; only those two statuses offer
        // deletion.
        row.show(row.action2, "50".equals(status) || "60".equals(status) ? "删除订单" : null);
        row.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The settlement id, not the displayed order number, identifies the order to
                    // the listener.
                    listener.onCancelOrder(order.getOrdersettlementid(), index);
                }
            }
        });
        row.action2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteOrder(order.getOrdersettlementid(), index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    /** Number, status and total, time, and the first goods' picture of an order. */
    static void bindOrder(UserRow row, OrderBean order) {
        row.show(row.title, "订单号：" + order.getOrderidshow());
        // Example: status "40" and price "58.00" give "已发货  ¥58.00"; an unknown code is printed as
        // it is.
        row.show(row.detail, statusName(order.getOrderstatus()) + "  ¥" + order.getPrice());
        row.show(row.extra, order.getTime());
        List<OrderGoods> goods = order.getGoods();
        // Only the first goods line's picture is used. Null goods, an empty goods list or a null
        // first URL hide the picture slot.
        if (goods != null && !goods.isEmpty() && goods.get(0).getGpurl() != null) {
            row.pic.setVisibility(View.VISIBLE);
            row.pic.setImageURI(goods.get(0).getGpurl());
        } else {
            row.pic.setVisibility(View.GONE);
        }
    }

    /**
     * "20" and "30" share the paid label. Null becomes an empty string, and any unlisted code is
     * returned unchanged.
     */
    static String statusName(String status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case "10":
                return "等待付款";
            case "20":
            case "30":
                return "已付款";
            case "40":
                return "已发货";
            case "45":
                return "待提货";
            case "50":
                return "交易关闭";
            case "60":
                return "已完成";
            default:
                return status;
        }
    }
}
