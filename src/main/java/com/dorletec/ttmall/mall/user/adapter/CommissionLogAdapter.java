/*
 * Renders commission orders as text rows: the order number, the commission amount, and a line
 * joining the status name from statusName with the date. updateData swaps the whole list and asks
 * the list view to redraw.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorletec.main.user.commission.commissionorder.CommissionOrderItemBean;

import java.util.List;

/** Commission orders: order number, commission, status and date. */
public class CommissionLogAdapter extends BaseAdapter {
    private final Context context;
    private List<CommissionOrderItemBean> items;

    public CommissionLogAdapter(Context context, List<CommissionOrderItemBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the list reference rather than copying into it, so the rows read the caller's list
     * afterwards.
     */
    public void updateData(List<CommissionOrderItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserRow row = UserRow.of(context, convertView, parent);
        CommissionOrderItemBean item = items.get(position);
        row.show(row.title, "订单号：" + item.getOrderid());
        row.show(row.detail, "返佣：¥" + item.getMoney());
        // String concatenation turns a null date into the text "null".
        row.show(row.extra, statusName(item.getStatus()) + "  " + item.getDate());
        return row.itemView;
    }

    /**
     * Maps the codes "5", "10" and "20" to pending, settled and cancelled labels. Any other code
     * is shown as it is and null becomes an empty string; for example "15" prints "15".
     */
    static String statusName(String status) {
        if ("5".equals(status)) {
            return "待结算";
        } else if ("10".equals(status)) {
            return "已结算";
        } else if ("20".equals(status)) {
            return "已取消";
        }
        return status == null ? "" : status;
    }
}
