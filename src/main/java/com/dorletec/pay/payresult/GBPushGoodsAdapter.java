/*
 * Adapts a list of goods items into RecyclerView rows, each showing title, price, image, an
 * out-of-stock marker and a group-buy label. Rows are created in onCreateViewHolder, where the
 * adapter itself is set as the click listener of every item view. onBindViewHolder then fills each
 * row from the item at its position and stores that position as the view's tag. onClick reads the
 * tag back and forwards it to the listener set through setItemClickListener.
 */
package com.dorletec.pay.payresult;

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

import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.pay.R;

import java.util.List;

public class GBPushGoodsAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    
    /**
     * Rows are shown in list order; getItemCount treats a null list as empty.
     */
    private List<GoodsListItemBean> goodsList;
    
    private Context context;
    
    /**
     * Optional; while it is null, taps on rows are ignored.
     */
    private OnGoodsClickListener itemClickListener;


    public GBPushGoodsAdapter(Context context, List<GoodsListItemBean> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pay_result_push_goods_item, null);
        // One listener serves every row, so the tapped row is identified by the position tag that
        // onBindViewHolder sets, not by the holder.
        view.setOnClickListener(this);

        return new GBPushGoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GBPushGoodsViewHolder pushGoodsHolder = (GBPushGoodsViewHolder) holder;

        // Only the last row hides its divider space: with 3 items, rows 0 and 1 show it and row 2
        // does not. Both branches set visibility because recycled holders keep whatever state the
        // previous bind left.
        if (position == goodsList.size() - 1) {
            pushGoodsHolder.divider.setVisibility(View.GONE);
        } else {
            pushGoodsHolder.divider.setVisibility(View.VISIBLE);
        }

        pushGoodsHolder.titleView.setText(goodsList.get(position).getGoodsname());

        // 商品售价
        if (!EmptyCheck.isEmpty(goodsList.get(position).getSellprice())) {
            pushGoodsHolder.priceView.setText(
                CommonUtils.buildPriceWithIcon(context, R.mipmap.icon_rmb_red, goodsList.get(position).getSellprice(), 7, 15, 10));
    
        } else {
            pushGoodsHolder.priceView.setText(
                CommonUtils.buildPriceWithIcon(context, R.mipmap.icon_rmb_red, "0.00", 7, 15, 10));
        }

        // 商品图片
        GlideUtil.with(context).load(goodsList.get(position).getGoodsurl())
            .placeholder(R.drawable.default_image).error(R.drawable.default_image).into(pushGoodsHolder.iconView);

        // 商品库存情况
        if (!EmptyCheck.isEmpty(goodsList.get(position).getStock())) {
            if ("0".equals(goodsList.get(position).getStock())) {
                pushGoodsHolder.noStockView.setVisibility(View.VISIBLE);
            } else {
                pushGoodsHolder.noStockView.setVisibility(View.GONE);
            }
        } else {
            pushGoodsHolder.noStockView.setVisibility(View.GONE);
        }
        
        // 商品标签
        List<String> label = goodsList.get(position).getLabel();
        // The group-buy label appears only when the label list contains "拼团"; a null or empty
        // list, or one holding only other labels, hides it.
        if (label == null || label.isEmpty()) {
            pushGoodsHolder.groupLabelView.setVisibility(View.GONE);
        } else {
            if (label.contains("拼团")) {
                pushGoodsHolder.groupLabelView.setVisibility(View.VISIBLE);
            } else {
                pushGoodsHolder.groupLabelView.setVisibility(View.GONE);
            }
        }
        
        // Holds the adapter position as of this bind; onClick casts it back to Integer before
        // passing it on.
        pushGoodsHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        if (goodsList == null) {
            return 0;
        } else {
            return goodsList.size();
        }
    }

    public void setItemClickListener(OnGoodsClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, ((Integer) v.getTag()));
        }
    }

    public interface OnGoodsClickListener {
        
        void onItemClick(View view, int position);
        
    }
    
    /**
     * Caches the row's child views once per inflated row so that binding does no lookups.
     */
    private class GBPushGoodsViewHolder extends RecyclerView.ViewHolder {
        Space divider;

        ImageView iconView;

        TextView titleView;

        TextView priceView;

        LinearLayout noStockView;
        
        // 拼团标签
        TextView groupLabelView;

        GBPushGoodsViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.icon_push_goods);
            titleView = itemView.findViewById(R.id.tv_push_title);
            priceView = itemView.findViewById(R.id.tv_push_price);
            noStockView = itemView.findViewById(R.id.ll_push_no_goods);
            divider = itemView.findViewById(R.id.mSpace);
            groupLabelView = itemView.findViewById(R.id.tv_gb_label);
        }
    }
}
