/*
 * Binds commission order items to rows, each showing the rebate amount with a currency icon, a
 * status label, a compact time and the order id, with the divider hidden on the last row. Row
 * clicks are wired once per view holder in createItemViewHolder and report the position that
 * bindItem stores in the item view's tag. setOrders replaces the list and redraws every row.
 */
package com.dorletec.main.user.commission.commissionorder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.main.R;

import java.util.List;

public class CommissionOrderAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Must be non-null, because getItemCount and bindItem call it directly.
     */
    private List<CommissionOrderItemBean> orders;
    private OnItemClickListener clickListener;

    public CommissionOrderAdapter(Context mContext, List<CommissionOrderItemBean> orders) {
        this.mContext = mContext;
        this.orders = orders;

    }

    /**
     * 设置订单列表
     *
     * @param orders 订单列表
     */
    public void setOrders(List<CommissionOrderItemBean> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_commission_order_item, parent, false);
        // One listener is set per created view; it reads the tag at click time, so a recycled view
        // reports its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The tag is the Integer stored by the last bindItem for this view.
                    clickListener.onItemClick((Integer) view.getTag());
                }
            }
        });
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(@NonNull ItemViewHolder holder, int position) {
        CommissionOrderItemBean order = orders.get(position);
        // An empty amount is shown as "0.00" rather than left blank.
        if (EmptyCheck.isEmpty(order.getMoney())) {
            holder.moneyText.setText(TextUtils.concat("返佣：", CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, "0.00", 10, 14, 14)));
        } else {
            holder.moneyText.setText(TextUtils.concat("返佣：", CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, order.getMoney(), 10, 14, 14)));
        }
        // TextUtils.equals is null-safe: "5", "10" and "20" get labels, and null or any other code
        // leaves the status blank.
        String status = order.getStatus();
        if (TextUtils.equals(status, "5")) {
            holder.statusText.setText("待返佣");
        } else if (TextUtils.equals(status, "10")) {
            holder.statusText.setText("已返佣");
        } else if (TextUtils.equals(status, "20")) {
            holder.statusText.setText("已取消");
        } else {
            holder.statusText.setText("");
        }
        holder.timeText.setText(TimeUtils.formatCompactDateTime(order.getDate()));
        holder.orderIdText.setText("订单：" + order.getOrderid());
        // Only the last row hides its divider, e.g. in a list of 3 the row at position 2. Because
        // setOrders redraws every row, the old last row gets its divider back when more rows
        // arrive.
        if (position == orders.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView moneyText;
        TextView statusText;
        TextView orderIdText;
        TextView timeText;
        View divider;

        public ItemViewHolder(View itemView) {
            super(itemView);
            moneyText = (TextView) itemView.findViewById(R.id.tv_commission_money);
            statusText = (TextView) itemView.findViewById(R.id.tv_commission_status);
            orderIdText = (TextView) itemView.findViewById(R.id.tv_commission_order_id);
            timeText = (TextView) itemView.findViewById(R.id.tv_commission_time);
            divider = itemView.findViewById(R.id.commission_order_divider);
        }
    }

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
