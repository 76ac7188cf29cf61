/*
 * A RecyclerView adapter that shows pushed goods with an image, name, red price, out-of-stock
 * overlay and group-buy label. The adapter itself is the click listener for every item view.
 * bindItem stores the position in the item view's tag, and onClick reads it back and passes it to
 * the OnItemClickListener given through setListener. onCreateViewHolder and onBindViewHolder
 * simply delegate to createItemViewHolder and bindItem.
 */
package com.dorletec.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.dorletec.common.R;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;

import java.util.List;

public class PushGoodsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<GoodsListItemBean> goods;
    private Context context;
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so the cast to GoodsViewHolder holds.
        bindItem((GoodsViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public PushGoodsAdapter(Context context, List<GoodsListItemBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    @NonNull
    public GoodsViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with a null parent and attaches this adapter as the click listener. This
        // happens once per created view, not on every bind.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_push_goods_item, null);
        view.setOnClickListener(this);
        return new GoodsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, but bindItem and onClick assume a non-null list once
        // items exist.
        return goods == null ? 0 : goods.size();
    }

    public void bindItem(@NonNull GoodsViewHolder holder, int position) {
        // The last item hides its divider. Both states are set because views are recycled across
        // positions.
        if (position == goods.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.title.setText(goods.get(position).getGoodsname());
        // An empty sell price is shown as "0.00" with the same red icon and sizes.
        if (!EmptyCheck.isEmpty(goods.get(position).getSellprice())) {
            holder.price.setText(CommonUtils.buildPriceWithIcon(context, R.mipmap.icon_rmb_red, goods.get(position).getSellprice(), 7, 15, 10));
        } else {
            holder.price.setText(CommonUtils.buildPriceWithIcon(context, R.mipmap.icon_rmb_red, "0.00", 7, 15, 10));
        }
        GlideUtil.with(context).load(goods.get(position).getGoodsurl()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(holder.icon);
        // The out-of-stock overlay shows only when stock is exactly the string "0". An empty or
        // any other value, such as "0.0", hides it.
        if (!EmptyCheck.isEmpty(goods.get(position).getStock())) {
            if ("0".equals(goods.get(position).getStock())) {
                holder.noGoodsLayout.setVisibility(View.VISIBLE);
            } else {
                holder.noGoodsLayout.setVisibility(View.GONE);
            }
        } else {
            holder.noGoodsLayout.setVisibility(View.GONE);
        }
        List<String> groupLabels = goods.get(position).getLabel();
        if (groupLabels != null && !groupLabels.isEmpty()) {
            // The group-buy label shows only when the label list contains the exact string "拼团". A
            // null or empty list hides it.
            if (groupLabels.contains("拼团")) {
                holder.groupLabel.setVisibility(View.VISIBLE);
            } else {
                holder.groupLabel.setVisibility(View.GONE);
            }
        } else {
            holder.groupLabel.setVisibility(View.GONE);
        }
        // The tag is refreshed on each bind, so a click reports the position this view was last
        // bound to.
        holder.itemView.setTag(position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set. The tag is cast to int, which relies on
        // bindItem having run for this view.
        if (listener != null) {
            listener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * Looks up the six views once per created item view, for bindItem to fill.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView price;
        LinearLayout noGoodsLayout;
        Space divider;
        TextView groupLabel;
        GoodsViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon_push_goods);
            title = (TextView) itemView.findViewById(R.id.tv_push_title);
            price = (TextView) itemView.findViewById(R.id.tv_push_price);
            noGoodsLayout = (LinearLayout) itemView.findViewById(R.id.ll_push_no_goods);
            divider = (Space) itemView.findViewById(R.id.mSpace);
            groupLabel = (TextView) itemView.findViewById(R.id.tv_gb_label);
        }
    }

    /**
     * Receives the clicked item view and the position stored in its tag.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
