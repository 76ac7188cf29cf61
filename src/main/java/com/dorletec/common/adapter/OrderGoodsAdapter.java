/*
 * Builds each goods row of an order details screen: image, title, paid price with an optional
 * label, struck-through sell price, purchase count, nested gift list and an after-sales area.
 * Order-wide values are copied from OrderDetailsBean once in the constructor: status, id, type,
 * and the status of the order's predict object. These values decide every row's price label and
 * after-sales control. The control is either a button that opens the return-apply screen through
 * ARouter, or text from refundStatusText. Unless hideActions is set, tapping a row opens the goods
 * details screen.
 */
package com.dorletec.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.R;
import com.dorletec.common.bean.OrderDetailsBean;
import com.dorletec.common.bean.OrderGoodsChildItemBean;
import com.dorletec.common.bean.PredictObjBean;
import com.dorletec.common.bean.RefundGoodsBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.widget.noscroll.NoScrollListView;

import java.util.List;

/**
 * 订单详情--商品列表适配器
 */
public class OrderGoodsAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderGoodsChildItemBean> items;
    private String orderStatus;
    private String orderId;
    private String orderType;
    /**
     * Stays null when the order has no predict object. For a type "20", status "10" order, null
     * matches neither "10" nor "20", so the row falls to the unit refund price branch.
     */
    private String predictStatus;
    /**
     * When true, both after-sales views are hidden and no click listener is attached to the row.
     * Gift rows hide both views even when it is false.
     */
    private boolean hideActions;

    /**
     * The bean must be non-null. Its values are copied into fields here, so the adapter keeps the
     * strings it read at construction.
     */
    public OrderGoodsAdapter(Context context, List<OrderGoodsChildItemBean> list, OrderDetailsBean bean, boolean hideActions) {
        this.mContext = context;
        this.items = list;
        this.orderStatus = bean.getOrderstatus();
        this.orderId = bean.getOrderid();
        this.orderType = bean.getOrdertype();
        this.hideActions = hideActions;
        PredictObjBean obj = bean.getPredictobj();
        if (obj != null) {
            predictStatus = obj.getStatus();
        }
    }

    @Override
    public int getCount() {
        return items.size();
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
        OrderGoodsViewHolder holder = null;
        // A new row inflates the layout and caches all eleven views in a holder. A recycled row
        // only reads that holder back from its tag.
        if (convertView == null) {
            holder = new OrderGoodsViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_details_goods_item, null);
            holder.dividerLine = convertView.findViewById(R.id.item_divider_line);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_order_goods_item_icon);
            holder.freeList = (NoScrollListView) convertView.findViewById(R.id.lv_order_goods_item_list);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_order_goods_item_count);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_order_goods_item_title);
            holder.operateText = (TextView) convertView.findViewById(R.id.text_operate);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_order_goods_item_price);
            holder.priceLabel = (TextView) convertView.findViewById(R.id.tv_order_price_label);
            holder.operateButton = (TextView) convertView.findViewById(R.id.btn_operate);
            holder.sellPriceView = (TextView) convertView.findViewById(R.id.tv_sell_price);
            holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.ll_order_details_goods_item_parent);
            convertView.setTag(holder);
        } else {
            holder = (OrderGoodsViewHolder) convertView.getTag();
        }
        // The last row hides its divider and every other row shows it. Both states are set
        // explicitly because a recycled former last row can come back at another position.
        if (position == items.size() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        OrderGoodsChildItemBean item = items.get(position);
        // Glide shows default_image while the image loads and also when loading fails.
        GlideUtil.with(mContext).load(item.getGoodsurl()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(holder.iconView);

        // Only orders of type "20" with status "10" consult predictStatus. Every other order shows
        // the unit refund price without a label.
        if (TextUtils.equals(orderType, "20")) {
            if (TextUtils.equals(orderStatus, "10")) {
                // For predictStatus "10", the "定金" (deposit) label appears only when the item has
                // a final price, but the price view always shows the predict price.
                if (TextUtils.equals(predictStatus, "10")) {
                    if (EmptyCheck.isEmpty(item.getFinalprice())) {
                        holder.priceLabel.setVisibility(View.GONE);
                    } else {
                        holder.priceLabel.setVisibility(View.VISIBLE);
                        holder.priceLabel.setText("定金");
                    }
                    if (EmptyCheck.isEmpty(item.getPredictprice())) {
                        holder.priceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, "0.00", 10, 16, 13));
                    } else {
                        // A leading minus is stripped, so "-12.50" displays as 12.50. An empty
                        // predict price displays as "0.00" instead.
                        String predictPrice = item.getPredictprice().startsWith("-") ? item.getPredictprice().substring(1) : item.getPredictprice();
                        holder.priceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, predictPrice, 10, 16, 13));
                    }
                } else if(TextUtils.equals(predictStatus, "20")) {
                    holder.priceLabel.setVisibility(View.VISIBLE);
                    holder.priceLabel.setText("尾款");
                    if (EmptyCheck.isEmpty(item.getFinalprice())) {
                        holder.priceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, "0.00", 10, 16, 13));
                    } else {
                        String finalPrice = item.getFinalprice().startsWith("-") ? item.getFinalprice().substring(1) : item.getFinalprice();
                        holder.priceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, finalPrice, 10, 16, 13));
                    }
                } else {
                    // This branch covers any other predictStatus, including null, and shows the
                    // unit refund price without a label.
                    holder.priceLabel.setVisibility(View.GONE);
                    if (EmptyCheck.isEmpty(item.getUnitrefundprice())) {
                        holder.priceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, "0.00", 10, 16, 13));
                    } else {
                        String unitPrice = item.getUnitrefundprice().startsWith("-") ? item.getUnitrefundprice().substring(1) : item.getUnitrefundprice();
                        holder.priceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, unitPrice, 10, 16, 13));
                    }
                }
            } else {
                // Type "20" orders whose status is not "10" show the unit refund price, the same
                // as other order types.
                holder.priceLabel.setVisibility(View.GONE);
                if (EmptyCheck.isEmpty(item.getUnitrefundprice())) {
                    holder.priceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, "0.00", 10, 16, 13));
                } else {
                    String unitPrice = item.getUnitrefundprice().startsWith("-") ? item.getUnitrefundprice().substring(1) : item.getUnitrefundprice();
                    holder.priceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, unitPrice, 10, 16, 13));
                }
            }

        } else {
            holder.priceLabel.setVisibility(View.GONE);
            if (EmptyCheck.isEmpty(item.getUnitrefundprice())) {
                holder.priceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, "0.00", 10, 16, 13));
            } else {
                String unitPrice = item.getUnitrefundprice().startsWith("-") ? item.getUnitrefundprice().substring(1) : item.getUnitrefundprice();
                holder.priceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, unitPrice, 10, 16, 13));
            }
        }

        // The sell price is drawn struck through, with the gray currency icon and smaller sizes
        // than the paid price.
        holder.sellPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.sellPriceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_gray, item.getSellprice(), 8, 13, 11));
        holder.titleView.setText(item.getGoodsname());
        // Items of type "50" are checked before hideActions and never show after-sales controls.
        // Their title gets a "【赠品】" prefix.
        if (TextUtils.equals(item.getType(), "50")) {
            holder.operateButton.setVisibility(View.GONE);
            holder.operateText.setVisibility(View.GONE);
            SpannableStringBuilder builder = new SpannableStringBuilder("【赠品】" + holder.titleView.getText());
            // The span from 0 to 4 covers exactly the four characters of 【赠品】 and colors only that
            // prefix black.
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(builder);
        } else if (hideActions){
            holder.operateButton.setVisibility(View.GONE);
            holder.operateText.setVisibility(View.GONE);
        } else if (TextUtils.equals(orderStatus, "40") ||
                TextUtils.equals(orderStatus, "40") ||
                TextUtils.equals(orderStatus, "50") || TextUtils.equals(orderStatus, "60")) {
            // Only orders with status "40", "50" or "60" reach this point. An item without
            // refundgoods shows neither after-sales view.
            final RefundGoodsBean refundGoods = item.getRefundgoods();
            if (refundGoods != null) {
                String refundStatus = refundGoods.getStatus();
                if (TextUtils.equals(orderStatus, "40") ||
                        TextUtils.equals(orderStatus, "40")) {
                    // For status "40", an empty refund status or "20" shows the return button. Any
                    // other refund status hides the button and shows its text.
                    if (TextUtils.isEmpty(refundStatus) || TextUtils.equals(refundStatus, "20")) { //未申请售后
                        holder.operateText.setVisibility(View.GONE);
                        holder.operateButton.setVisibility(View.VISIBLE);
                        // A new listener is set on each bind, so a recycled button always targets
                        // the item currently bound to it.
                        holder.operateButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Navigates for a result with request code 100, casting mContext
                                // to Activity. The adapter therefore needs an Activity context
                                // whenever this button can appear.
                                ARouter.getInstance().build("/order/ReturnApplyActivity").withString("goodsId", item.getGoodsid()).withString("orderId", orderId).withString("entryId", item.getEntryid()).withString("returnMoney", item.getRefundprice()).navigation((Activity)mContext, 100);
                            }
                        });
                    } else {
                        holder.operateText.setVisibility(View.VISIBLE);
                        holder.operateButton.setVisibility(View.GONE);
                        holder.operateText.setText(refundStatusText(refundStatus));
                    }
                } else if (TextUtils.equals(orderStatus, "50")) {
                    // For status "50", only refund status "30" shows text. Every other refund
                    // status hides both views.
                    if (TextUtils.equals(refundStatus, "30")) { //退款成功
                        holder.operateText.setVisibility(View.VISIBLE);
                        holder.operateButton.setVisibility(View.GONE);
                        holder.operateText.setText(refundStatusText(refundStatus));
                    } else {
                        holder.operateText.setVisibility(View.GONE);
                        holder.operateButton.setVisibility(View.GONE);
                    }
                } else {
                    // The remaining case is status "60", which always shows the text view.
                    // refundStatusText may leave it blank.
                    holder.operateText.setVisibility(View.VISIBLE);
                    holder.operateButton.setVisibility(View.GONE);
                    holder.operateText.setText(refundStatusText(refundStatus));
                }
            } else {
                holder.operateText.setVisibility(View.GONE);
                holder.operateButton.setVisibility(View.GONE);
            }

        } else {
            holder.operateText.setVisibility(View.GONE);
            holder.operateButton.setVisibility(View.GONE);
        }
        // The purchase count displays as "x " plus the raw value, for example "x 2".
        holder.countView.setText("x " + item.getPurchasenum());
        // A fresh GiftAdapter is made on every bind, so a recycled row never keeps the previous
        // item's gifts.
        GiftAdapter giftAdapter = new GiftAdapter(mContext, item.getFree());
        holder.freeList.setAdapter(giftAdapter);
        // The listener is set only when actions are shown. With hideActions true, this adapter
        // never attaches one to the row layout.
        if (!hideActions) {
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance().build("/goods/GoodsDetailsActivity").withString("goodsId", item.getGoodsid()).navigation();
                }
            });
        }

        return convertView;
    }

    private class OrderGoodsViewHolder {
        View dividerLine;
        ImageView iconView;
        TextView titleView;
        TextView priceLabel;
        TextView priceView;
        TextView sellPriceView;
        TextView countView;
        TextView operateButton;
        TextView operateText;
        NoScrollListView freeList;
        LinearLayout parentLayout;
    }

    /**
     * Maps a refund status to display text. Empty, "20" and unrecognized codes all return "",
     * which leaves the text view blank.
     */
    private String refundStatusText(String state) {
        if (TextUtils.isEmpty(state)) {
            return "";
        }
        switch (state) {
            case "20": //未申请售后
                return "";
            case "0": //客服处理中
                return "客服处理中";
            // Codes "10" and "40" share the same "退款进行中" (refund in progress) text.
            case "10": //退款进行中
            case "40":
                return "退款进行中";
            case "30": //退款成功
                return "退款成功";
            default: return "";
        }
    }
}
