/*
 * Renders one RecyclerView list of message beans of four kinds, picking a row layout and holder
 * from each bean's runtime class. getItemViewType maps the class to a code from 1 to 4, and
 * onCreateViewHolder inflates the matching layout and attaches a click listener. onBindViewHolder
 * fills the holder's views and stores the row position as the item view's tag. The click listener
 * reads that tag back and forwards it to the registered OnItemClickListener, so a click reports
 * the position from the row's last bind. setItems replaces the whole list at once.
 */
package com.dorletec.message.msgitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.message.R;
import com.dorletec.message.db.FundItemBean;
import com.dorletec.message.db.LogisticItemBean;
import com.dorletec.message.db.PromotionItemBean;
import com.dorletec.message.db.SysItemBean;

import java.util.List;

public class MsgItemListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate layouts, load images through GlideUtil and build the price text.
     */
    private Context mContext;
    /**
     * Backing list read by getItemCount, getItemViewType and onBindViewHolder; setItems only swaps
     * this reference.
     */
    private List<T> items;
    /**
     * May be null; each row's click handler checks it before calling.
     */
    private OnItemClickListener onItemClickListener;

    public MsgItemListAdapter(Context context, List<T> items) {
        this.mContext = context;
        this.items = items;
    }

    /**
     * Replaces the list and redraws every row through notifyDataSetChanged, with no per-item
     * change events.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * These codes are the only values onCreateViewHolder tests for; a bean of none of the four
     * classes falls through to the default view type.
     */
    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        if (item instanceof LogisticItemBean) {
            return 1;
        } else if (item instanceof PromotionItemBean) {
            return 2;
        } else if (item instanceof FundItemBean) {
            return 3;
        } else if (item instanceof SysItemBean) {
            return 4;
        }
        return super.getItemViewType(position);
    }

    /**
     * Each branch inflates with attachToRoot false so RecyclerView adds the view itself, while
     * layout params still come from parent.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view_logistics_item =
                    LayoutInflater.from(mContext).inflate(R.layout.layout_msg_logistics_list_item, parent, false);
            // The position comes from the tag set in onBindViewHolder, so the cast to int relies
            // on each bound row carrying an Integer tag.
            view_logistics_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick((int) v.getTag());
                    }
                }
            });
            return new LogisticItemViewHolder(view_logistics_item);
        } else if (viewType == 2) {
            View view_promotion_item =
                    LayoutInflater.from(mContext).inflate(R.layout.layout_msg_promotion_list_item, parent, false);
            view_promotion_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick((int) v.getTag());
                    }
                }
            });
            return new PromotionItemViewHolder(view_promotion_item);
        } else if (viewType == 3) {
            View view_fund_item =
                    LayoutInflater.from(mContext).inflate(R.layout.layout_msg_fund_list_item, parent, false);
            view_fund_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick((int) v.getTag());
                    }
                }
            });
            return new FundItemViewHolder(view_fund_item);
        } else if (viewType == 4) {
            // System rows reuse the promotion row layout, which is why SysItemViewHolder looks up
            // the promotion view ids.
            View view_promotion_item =
                    LayoutInflater.from(mContext).inflate(R.layout.layout_msg_promotion_list_item, parent, false);
            view_promotion_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick((int) v.getTag());
                    }
                }
            });
            return new SysItemViewHolder(view_promotion_item);
        }
        return super.createViewHolder(parent, viewType);
    }

    /**
     * The holder class matches the bean class because both follow from the same view type, so each
     * branch can cast items.get(position) to its bean. Every branch ends by tagging the item view
     * with position for the click handler.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LogisticItemViewHolder) {
            LogisticItemViewHolder viewHolder = (LogisticItemViewHolder) holder;
            LogisticItemBean itemBean = (LogisticItemBean) items.get(position);
            // pdate is a string, so TimeUtils formats it for display.
            String sTime = TimeUtils.formatLongDateTimeFromString(itemBean.getPdate());
            viewHolder.timeView.setText(sTime);
            viewHolder.titleView.setText(itemBean.getName());
            // The company name is wrapped in full-width parentheses, e.g. a company "X" shows as
            // "（X）".
            String company = "（" + itemBean.getCompany() + "）";
            viewHolder.companyView.setText(company);
            GlideUtil.with(mContext).load(itemBean.getPic()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(viewHolder.iconView);
            viewHolder.nameView.setText(itemBean.getTitle());
            String num = itemBean.getNum();
            String sNum;
            // An empty number leaves only the label prefix; otherwise the number is appended
            // directly after it.
            if (EmptyCheck.isEmpty(num)) {
                sNum = "快递单号：";
            } else {
                sNum = "快递单号：" + num;
            }
            viewHolder.descView.setText(sNum);
            holder
                    .itemView
                    .setTag(position);
        } else if (holder instanceof PromotionItemViewHolder) {
            PromotionItemViewHolder viewHolder = (PromotionItemViewHolder) holder;
            PromotionItemBean itemBean = (PromotionItemBean) items.get(position);
            String sTime = TimeUtils.formatLongDateTimeFromString(itemBean.getPdate());
            viewHolder.timeView.setText(sTime);
            viewHolder.titleView.setText(itemBean.getName());
            // Visibility is set in both branches because holders are recycled: a row hidden for a
            // bean without a picture must be shown again when rebound to one that has a picture.
            if (EmptyCheck.isEmpty(itemBean.getPic())) {
                viewHolder.iconView.setVisibility(View.GONE);
            } else {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                GlideUtil.with(mContext).load(itemBean.getPic()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(viewHolder.iconView);
            }
            viewHolder.descView.setText(itemBean.getTitle());
            holder
                    .itemView
                    .setTag(position);
        } else if (holder instanceof FundItemViewHolder) {
            FundItemViewHolder viewHolder = (FundItemViewHolder) holder;
            FundItemBean itemBean = (FundItemBean) items.get(position);
            String sTime = TimeUtils.formatLongDateTimeFromString(itemBean.getPdate());
            viewHolder.timeView.setText(sTime);
            viewHolder.titleView.setText(itemBean.getTitle());
            // A missing amount is shown as "0.00", so the price line always has a value.
            if (EmptyCheck.isEmpty(itemBean.getMoney())) {
                viewHolder.moneyView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red, "0.00", 13, 18, 18));
            } else {
                viewHolder.moneyView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red, itemBean.getMoney(), 13, 18, 18));
            }
            // The account appears only in masked form through CommonUtils.maskPhone and is hidden
            // when empty; visibility is reset on every bind for the same recycling reason as the
            // icons.
            if (EmptyCheck.isEmpty(itemBean.getAccount())) {
                viewHolder.accountView.setVisibility(View.GONE);
            } else {
                viewHolder.accountView.setVisibility(View.VISIBLE);
                viewHolder.accountView.setText(CommonUtils.maskPhone(itemBean.getAccount()));
            }
            holder
                    .itemView
                    .setTag(position);
        } else if (holder instanceof SysItemViewHolder) {
            SysItemViewHolder viewHolder = (SysItemViewHolder) holder;
            SysItemBean itemBean = (SysItemBean) items.get(position);
            String sTime = TimeUtils.formatLongDateTimeFromString(itemBean.getPdate());
            viewHolder.timeView.setText(sTime);
            viewHolder.titleView.setText(itemBean.getName());
            // Same picture handling as the promotion rows.
            if (EmptyCheck.isEmpty(itemBean.getPic())) {
                viewHolder.iconView.setVisibility(View.GONE);
            } else {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                GlideUtil.with(mContext).load(itemBean.getPic()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(viewHolder.iconView);
            }
            viewHolder.descView.setText(itemBean.getTitle());
            holder
                    .itemView
                    .setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // Size of the current list, which must be non-null.
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the adapter position stored in the clicked row's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holds the six views of a logistics row, looked up once when the holder is created so binding
     * does no view lookups.
     */
    private static class LogisticItemViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView titleView;
        TextView companyView;
        ImageView iconView;
        TextView nameView;
        TextView descView;

        LogisticItemViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_logistic_item_time);
            titleView = itemView.findViewById(R.id.tv_logistic_item_title);
            companyView = itemView.findViewById(R.id.tv_logistic_item_company);
            iconView = itemView.findViewById(R.id.iv_logistic_item_icon);
            nameView = itemView.findViewById(R.id.tv_logistic_item_name);
            descView = itemView.findViewById(R.id.tv_logistic_item_des);
        }
    }

    private static class PromotionItemViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView titleView;
        ImageView iconView;
        TextView descView;

        PromotionItemViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_promotion_item_time);
            titleView = itemView.findViewById(R.id.tv_promotion_item_title);
            iconView = itemView.findViewById(R.id.iv_promotion_item_icon);
            descView = itemView.findViewById(R.id.tv_promotion_item_des);
        }
    }

    private static class FundItemViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView titleView;
        TextView moneyView;
        TextView accountView;

        FundItemViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_fund_item_time);
            titleView = itemView.findViewById(R.id.tv_fund_item_title);
            moneyView = itemView.findViewById(R.id.tv_fund_item_money);
            accountView = itemView.findViewById(R.id.tv_fund_item_account);
        }
    }

    /**
     * Built on the promotion row layout (view type 4 in onCreateViewHolder), hence the promotion
     * view ids.
     */
    private static class SysItemViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView titleView;
        ImageView iconView;
        TextView descView;

        SysItemViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_promotion_item_time);
            titleView = itemView.findViewById(R.id.tv_promotion_item_title);
            iconView = itemView.findViewById(R.id.iv_promotion_item_icon);
            descView = itemView.findViewById(R.id.tv_promotion_item_des);
        }
    }
}
