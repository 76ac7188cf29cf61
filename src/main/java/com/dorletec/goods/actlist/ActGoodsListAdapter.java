/*
 * Shows a list of GoodsListItemBean as rows of layout_act_goods_list_item, each a MyViewHolder
 * that caches its child views. createItemViewHolder inflates a row and gives it one click
 * listener, which reads the row's position from the view tag. bindItem fills the row and writes
 * that tag last, so the tag matches the latest bind. Row clicks and add-to-cart clicks go to the
 * one OnItemActionListener set by setItemListener. When no listener is set, both clicks do
 * nothing.
 */
package com.dorletec.goods.actlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.goods.R;

import java.util.List;

/**
 * 活动商品列表适配器
 */

public class ActGoodsListAdapter extends RecyclerView.Adapter<ActGoodsListAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Backing list held by reference from the caller; getItemCount and bindItem read it directly.
     */
    private List<GoodsListItemBean> dataList;
    /**
     * Gets item and add-to-cart clicks; while it is null, both click handlers do nothing.
     */
    private OnItemActionListener itemListener;

    public ActGoodsListAdapter(Context context, List<GoodsListItemBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Delegates so the row can also be built through the public createItemViewHolder.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    public MyViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        //设置条目点击监听
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_act_goods_list_item, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    // The tag is the Integer position written at the end of bindItem, so the cast
                    // depends on the row having been bound.
                    int position = (Integer) view.getTag();
                    itemListener.onItemClick(position);
                }
            }
        });
        return new MyViewHolder(view);
    }

    public void bindItem(@NonNull MyViewHolder holder, final int position) {
        //设置数据
        GoodsListItemBean bean = dataList.get(position);
        //商品图片
        GlideUtil.with(mContext).load(bean.getGoodsurl())
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(holder.goodsImage);
        //商品状态
        String stock = bean.getStock();
        // The sold-out overlay shows when stock is empty or exactly the string "0"; any other
        // value, such as "12", hides it.
        if (EmptyCheck.isEmpty(stock) || TextUtils.equals(stock, "0")) {
            holder.soldOutLayout.setVisibility(View.VISIBLE);
        } else {
            holder.soldOutLayout.setVisibility(View.GONE);
        }
        String goodstradestate = bean.getGoodstradestate();
        // The global-buy icon shows only for a non-empty trade state other than "1" or "0"; for
        // example "2" shows it, while "1" or an empty value hides it.
        if (!EmptyCheck.isEmpty(goodstradestate) && !TextUtils.equals(goodstradestate,"1")
                && !TextUtils.equals(goodstradestate, "0")) {
            //国际商品标识
            holder.globalBuyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.globalBuyIcon.setVisibility(View.GONE);
        }
        //商品名称
        holder.titleView.setText(bean.getGoodsname());
        //商品描述
        holder.descView.setText(bean.getGoodsdesc());
        //商品价格
        SpannableStringBuilder ssb = CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red, bean.getSellprice(),
                AppCache.pushTypes[0], AppCache.pushTypes[1], AppCache.pushTypes[2]);
        // The price text comes from CommonUtils.buildPriceWithIcon with the red RMB icon and the
        // first three entries of AppCache.pushTypes, so that array needs at least three elements.
        holder.priceView.setText(ssb);
        //标签
        List<String> label = bean.getLabel();
        // Every branch sets all four label views, so a recycled row keeps nothing from its last
        // bind. A list containing "拼团" shows only the group-buy label. More than two labels show
        // the first two plus the point view, and exactly one shows only the first. The last branch
        // can only mean exactly two, which shows both without the point view. A null or empty list
        // hides all four.
        if (label != null && !label.isEmpty()) {
            if (label.contains("拼团")) {
                holder.groupBuyLabel.setVisibility(View.VISIBLE);
                holder.firstLabel.setVisibility(View.GONE);
                holder.secondLabel.setVisibility(View.GONE);
                holder.pointLabel.setVisibility(View.GONE);
            } else if (label.size() > 2) {
                holder.groupBuyLabel.setVisibility(View.GONE);
                holder.firstLabel.setVisibility(View.VISIBLE);
                holder.firstLabel.setText(label.get(0));
                holder.secondLabel.setVisibility(View.VISIBLE);
                holder.secondLabel.setText(label.get(1));
                holder.pointLabel.setVisibility(View.VISIBLE);
            } else if (label.size() == 1) {
                holder.groupBuyLabel.setVisibility(View.GONE);
                holder.firstLabel.setVisibility(View.VISIBLE);
                holder.firstLabel.setText(label.get(0));
                holder.secondLabel.setVisibility(View.GONE);
                holder.pointLabel.setVisibility(View.GONE);
            } else {
                holder.groupBuyLabel.setVisibility(View.GONE);
                holder.firstLabel.setVisibility(View.VISIBLE);
                holder.firstLabel.setText(label.get(0));
                holder.secondLabel.setVisibility(View.VISIBLE);
                holder.secondLabel.setText(label.get(1));
                holder.pointLabel.setVisibility(View.GONE);
            }
        } else {
            holder.groupBuyLabel.setVisibility(View.GONE);
            holder.firstLabel.setVisibility(View.GONE);
            holder.secondLabel.setVisibility(View.GONE);
            holder.pointLabel.setVisibility(View.GONE);
        }
        //购买人数
        String purchasenum = bean.getPurchasenum();
        // The purchase count hides when empty or "0"; otherwise a value such as "35" becomes
        // "35人购买".
        if (EmptyCheck.isEmpty(purchasenum) || TextUtils.equals(purchasenum, "0")) {
            holder.purchaseNumView.setVisibility(View.GONE);
        } else {
            holder.purchaseNumView.setVisibility(View.VISIBLE);
            String purchase_text = purchasenum + "人购买";
            holder.purchaseNumView.setText(purchase_text);
        }
        //好评率
        String praiserate = bean.getPraiserate();
        // An empty or "0" rate falls back to "100%好评"; otherwise the rate passes through
        // CommonUtils.toIntegerString before the suffix is added.
        if (EmptyCheck.isEmpty(praiserate) || TextUtils.equals(praiserate, "0")) {
            holder.praiseView.setText("100%好评");
        } else {
            String praise_text = CommonUtils.toIntegerString(praiserate) + "%好评";
            holder.praiseView.setText(praise_text);
        }
        // Only the last position hides the divider; every other row sets it visible again, because
        // holders are recycled.
        if (position == dataList.size() - 1) {
            //最后一项，隐藏底部分割线
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        //设置加入购物车监听
        holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    // Uses the position captured at this bind; each bind replaces the button's
                    // previous listener.
                    itemListener.onAddToCartClick(position);
                }
            }
        });
        //设置条目标识
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setDataList(List<GoodsListItemBean> dataList) {
        // Swaps the reference rather than copying items, then redraws every row; the item listener
        // stays as it was.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setItemListener(OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 条目监听接口
     */
    public interface OnItemActionListener {
        //点击
        void onItemClick(int position);
        //加入购物车
        void onAddToCartClick(int position);
    }

    //视图缓存
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView goodsImage;
        LinearLayout soldOutLayout;
        ImageView globalBuyIcon;
        TextView titleView;
        TextView descView;
        TextView priceView;
        TextView groupBuyLabel;
        TextView firstLabel;
        TextView secondLabel;
        TextView pointLabel;
        TextView purchaseNumView;
        TextView praiseView;
        ImageView addToCartButton;
        View bottomLine;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Each child is looked up once per holder, so bindItem only writes to the cached
            // views.
            goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_list_item_image);
            soldOutLayout = (LinearLayout) itemView.findViewById(R.id.ll_sold_out);
            globalBuyIcon = (ImageView) itemView.findViewById(R.id.iv_global_buy);
            titleView = (TextView) itemView.findViewById(R.id.tv_goods_list_item_title);
            descView = (TextView) itemView.findViewById(R.id.tv_goods_list_item_des);
            priceView = (TextView) itemView.findViewById(R.id.tv_goods_list_item_price);
            groupBuyLabel = (TextView) itemView.findViewById(R.id.tv_label_gb);
            firstLabel = (TextView) itemView.findViewById(R.id.tv_label_first);
            secondLabel = (TextView) itemView.findViewById(R.id.tv_label_second);
            pointLabel = (TextView) itemView.findViewById(R.id.tv_goods_list_item_point);
            purchaseNumView = (TextView) itemView.findViewById(R.id.tv_goods_list_item_purchasenum);
            praiseView = (TextView) itemView.findViewById(R.id.tv_goods_list_item_praise);
            addToCartButton = (ImageView) itemView.findViewById(R.id.iv_add_to_cart);
            bottomLine = itemView.findViewById(R.id.goods_list_bottom_line);
        }
    }
}
