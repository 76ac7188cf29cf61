/*
 * Binds withdrawal records to rows showing amount, status, order number and time, and reports row
 * taps by position. Each row view gets one click listener when it is created. Binding stores the
 * row's position as the view tag, and the listener reads that tag to call the registered
 * OnItemClickListener. The item list is held by reference and replaced through setItems, which
 * redraws every row.
 */
package com.dorletec.main.user.commission.withdraw.withdrawrecord;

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

/**
 * 提现记录適配器
 */

public class WithdrawRecordAdapter extends RecyclerView.Adapter {

    /**
     * getItemCount and binding read this list directly, so it must not be null.
     */
    private List<WithdrawRecordItemBean> items;
    private Context mContext;

    private OnItemClickListener onItemClickListener;

    public WithdrawRecordAdapter(Context context, List<WithdrawRecordItemBean> items) {
        mContext = context;
        this.items = items;
    }

    public void setItems(List<WithdrawRecordItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every row is created as an ItemViewHolder, so this cast holds for all positions.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_withdraw_record_item, parent, false);
        // Registered once per created view. The position comes from the tag set during binding, so
        // a recycled view reports the row it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before a listener is registered are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick((Integer) v.getTag());
                }
            }
        });
        return new ItemViewHolder(view);
    }

    public void bindItemViewHolder(@NonNull ItemViewHolder holder, int position) {
        WithdrawRecordItemBean item = items.get(position);

        CharSequence priceString = "提现金额：";
        // An empty amount is shown as 0.00 instead of being passed on. Both branches put the label
        // and a currency icon before the amount.
        if (EmptyCheck.isEmpty(item.getMoney())) {
            priceString = TextUtils.concat(priceString, CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black,
                    "0.00", 12, 15, 15));
        } else {
            priceString = TextUtils.concat(priceString, CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black,
                    item.getMoney(), 12, 15, 15));
        }
        holder.priceText.setText(priceString);

        String statusString = "";
        // Maps status codes 10, 20 and 30 to under review, failed and successful; any other value
        // leaves the status text empty.
        switch (item.getStatus()) {
            case "10":
                statusString = "审核中";
                break;
            case "20":
                statusString = "提现失败";
                break;
            case "30":
                statusString = "提现成功";
                break;
        }
        holder.statusText.setText(statusString);

        String orderString = "提现单号：" + item.getOrderid();
        holder.orderIdText.setText(orderString);

        holder.timeText.setText(TimeUtils.formatCompactDateTime(item.getDate()));

        // Only the last row hides its divider. For example, with 5 items position 4 has none and
        // positions 0 to 3 show one.
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // Must be set on every bind so this view's click listener reports the row it now displays.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds the five child views of a row layout, so binding does not look them up again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView priceText;
        TextView statusText;
        TextView orderIdText;
        TextView timeText;
        View divider;

        public ItemViewHolder(View itemView) {
            super(itemView);
            priceText = (TextView) itemView.findViewById(R.id.tv_withdraw_item_price);
            statusText = (TextView) itemView.findViewById(R.id.tv_withdraw_item_status);
            orderIdText = (TextView) itemView.findViewById(R.id.tv_withdraw_item_orderid);
            timeText = (TextView) itemView.findViewById(R.id.tv_withdraw_item_time);
            divider = itemView.findViewById(R.id.withdraw_divider);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
