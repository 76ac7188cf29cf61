/*
 * Binds a list of order summaries into RecyclerView rows. Each row shows the creation time, a
 * delivery or group state text and the paid amount, and when goods are present it adds the first
 * goods item and up to two action views. createItemViewHolder inflates each row and attaches a
 * root click that reports the position stored in the item view's tag to an optional
 * OnItemClickListener. bindItemData fills the row and sets that tag. The button's behaviour comes
 * from the first entry of OrderActionUtils.getOrderListActions: some ids navigate or start comment
 * screens directly, and the others are handed to the OrderListPresenter.
 */
package com.dorletec.order.gborderlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.GroupObjBean;
import com.dorletec.common.bean.OrderGoodsChildItemBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.order.R;
import com.dorletec.order.action.OrderActionUtils;
import com.dorletec.order.comment.CommentEditActivity;
import com.dorletec.order.comment.CommentResultActivity;
import com.dorletec.order.orderlist.model.OrderGoodsItemBean;
import com.dorletec.order.orderlist.model.OrderListItemBean;

import java.util.List;

public class GBOrderListAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating, resources, image loading and starting activities; action id 4 casts it
     * to Activity, so it must be one whenever that action can appear.
     */
    private Context mContext;
    /**
     * Backing rows; getItemCount reads its size directly, so it must not be null.
     */
    private List<OrderListItemBean> orderList;
    /**
     * Receives the button actions that the adapter does not handle itself, such as settlement,
     * fulfilment, receipt confirmation, deletion, urging and group sharing.
     */
    private OrderListPresenter actionListener;

    public GBOrderListAdapter(Context context, List<OrderListItemBean> list, OrderListPresenter listener) {
        mContext = context;
        orderList = list;
        actionListener = listener;
    }

    /**
     * Keeps the given list reference and refreshes every row, so each bound row gets its position
     * tag again.
     */
    public void setOrderList(List<OrderListItemBean> orderList) {
        this.orderList = orderList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is ignored, and every row uses the same layout.
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_list_item, parent, false);
        // Created once per inflated row; it reads the position from the tag at click time, so it
        // stays correct after the holder is rebound to another position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick((Integer) v.getTag());
                }
            }
        });
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemData((ItemViewHolder) holder, position);
    }

    /**
     * For an order with no goods this returns after the time, state and amount, with the goods and
     * action views hidden and the tag set.
     */
    public void bindItemData(@NonNull ItemViewHolder holder, final int position) {
        final OrderListItemBean item = orderList.get(position);

        String orderCreateTime = item.getTime();
        holder.timeView.setText(TimeUtils.formatCompactDateTime(orderCreateTime));

        String deliveryway = item.getIspick();
        String orderstatus = item.getOrderstatus();
        GroupObjBean groupObjBean = item.getGroupobj();
        // A missing group object becomes an empty group status, so the state lookup never receives
        // null from here.
        String groupstatus = groupObjBean == null ? "" : groupObjBean.getGroupstatus();
        holder.stateView.setText(OrderActionUtils.getDeliveryStatusText(orderstatus, groupstatus,true, deliveryway));


        // The resource currency symbol is prefixed to the price string as given, with an empty
        // price shown as 0.00; price "12.5" stays "12.5", with no formatting to two decimals.
        holder.actualPayView.setText(mContext.getResources().getString(R.string.rmb).concat(EmptyCheck.isEmpty(item.getPrice()) ? "0.00" : item.getPrice()));

        List<OrderGoodsItemBean> goodsList = item.getGoods();
        // Visibility is set on both paths because holders are recycled, and a row bound earlier
        // with goods or buttons would otherwise keep showing them.
        if (goodsList == null || goodsList.isEmpty()) {
            holder.singleGoodsLayout.setVisibility(View.GONE);
            holder.payTextView.setText("实付款：");
            holder.logisticTraceView.setVisibility(View.GONE);
            holder.changeableButton.setVisibility(View.GONE);
            holder.itemView.setTag(position);
            return;
        }
        holder.singleGoodsLayout.setVisibility(View.VISIBLE);
        // Only the first goods item is displayed and used by the actions, even when the order has
        // several.
        final OrderGoodsItemBean goodsItem = goodsList.get(0);
        GlideUtil.with(mContext).load(goodsItem.getGpurl())
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(holder.goodsImage);
        holder.goodsNameView.setText(goodsItem.getGn());
        String goodsPrice = goodsItem.getGp();
        // Both branches use the same icon and text sizes; only the price text differs, with an
        // empty price falling back to 0.00.
        if(EmptyCheck.isEmpty(goodsPrice)){
            holder.goodsPriceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red, "0.00", 10, 17, 13));
        }else{
            holder.goodsPriceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red, goodsPrice, 10, 17, 13));

        }
        // A count of "2" is shown as "x2".
        holder.goodsCountView.setText("x" + goodsItem.getN());

        List<OrderActionUtils.OrderAction> actions = OrderActionUtils.getOrderListActions(item);
        // The size of the action list picks the layout: no actions hides both views, one shows
        // only the changeable button, and two or more also show logistics tracing.
        if (actions.isEmpty()) {
            holder.payTextView.setText("实付款：");
            holder.logisticTraceView.setVisibility(View.GONE);
            holder.changeableButton.setVisibility(View.GONE);
        } else {
            holder.changeableButton.setVisibility(View.VISIBLE);
            if (actions.size() == 1) {
                holder.logisticTraceView.setVisibility(View.GONE);
            } else {
                holder.logisticTraceView.setVisibility(View.VISIBLE);
                // The listener is attached only when the view is shown; a hidden view keeps any
                // listener from an earlier bind but cannot be tapped.
                holder.logisticTraceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance()
                                .build("/order/LogisticTraceActivity")
                                .withString("orderId", item.getOrdersettlementid())
                                .withString("orderNum", item.getOrderidshow())
                                .navigation();
                    }
                });
            }
            // The first action drives the button label and the pay text
            final OrderActionUtils.OrderAction action = actions.get(0);
            holder.changeableButton.setText(action.getLabel());
            // Id 1 is the action routed to goToSettlement, so the pay label switches to its other
            // wording; every other id uses the same label as the no-action case.
            if(action.getId() == 1){
                holder.payTextView.setText("应付款：");
            }else {
                holder.payTextView.setText("实付款：");
            }
            // The listener captures item, goodsItem, action and position from this bind, and the
            // next bind of this holder replaces it.
            holder.changeableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any id other than 0 to 5, 10, 12 and 13 does nothing.
                    switch (action.getId()) {
                        case 0:
                            ARouter.getInstance()
                                    .build("/order/OrderDetailsActivity")
                                    .withString("orderId", item.getOrdersettlementid())
                                    .navigation();
                            break;
                        case 1:
                            if(actionListener != null) {
                                actionListener.goToSettlement(item);
                            }
                            break;
                        case 2:
                            if (actionListener != null) {
                                actionListener.goToFulfill(item);
                            }
                            break;
                        case 3:
                            if (actionListener != null) {
                                actionListener.confirmReceipt(item.getOrdersettlementid());
                            }
                            break;
                        case 4:
                            // Copies the first goods item's fields into the payload for the
                            // comment screen, which is started for a result with request code 100,
                            // delivered to the hosting Activity.
                            OrderGoodsChildItemBean commentGoods = new OrderGoodsChildItemBean();
                            commentGoods.setGoodsurl(goodsItem.getGpurl());
                            commentGoods.setItemid(goodsItem.getItemid());
                            commentGoods.setSellprice(goodsItem.getGp());
                            commentGoods.setGoodsdesc(goodsItem.getGifo());
                            commentGoods.setPurchasenum(goodsItem.getN());
                            commentGoods.setGoodsname(goodsItem.getGn());
                            Intent intent = new Intent(mContext, CommentEditActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("commentGoods", commentGoods);
                            bundle.putString("orderId", item.getOrdersettlementid());
                            intent.putExtras(bundle);
                            ((Activity)mContext).startActivityForResult(intent, 100);
                            break;
                        case 5:
                            if (actionListener != null) {
                                // Passes the bind-time position so the presenter can tell which
                                // row the deleted order occupied.
                                actionListener.deleteOrder(item.getOrdersettlementid(), position);
                            }
                            break;
                        case 10:
                            if (actionListener != null) {
                                actionListener.urgeDelivery(item.getOrdersettlementid());
                            }
                            break;
                        case 12:
                            GroupObjBean groupobj = item.getGroupobj();
                            actionListener.shareGroup(groupobj, goodsItem.getGpurl());
                            break;
                        case 13:
                            // Builds the same payload as case 4, but the comment result screen is
                            // started without asking for a result.
                            OrderGoodsChildItemBean commentResultGoods = new OrderGoodsChildItemBean();
                            commentResultGoods.setGoodsurl(goodsItem.getGpurl());
                            commentResultGoods.setItemid(goodsItem.getItemid());
                            commentResultGoods.setSellprice(goodsItem.getGp());
                            commentResultGoods.setGoodsdesc(goodsItem.getGifo());
                            commentResultGoods.setPurchasenum(goodsItem.getN());
                            commentResultGoods.setGoodsname(goodsItem.getGn());
                            Intent resultintent = new Intent(mContext, CommentResultActivity.class);
                            Bundle resultbundle = new Bundle();
                            resultbundle.putParcelable("commentGoods", commentResultGoods);
                            resultbundle.putString("orderId", item.getOrdersettlementid());
                            resultintent.putExtras(resultbundle);
                            mContext.startActivity(resultintent);
                            break;
                        default:
                            break;
                    }
                }
            });

        }
        // The row click listener reads this tag; both return paths set it, so every bound row
        // reports its own position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * Optional; row clicks are ignored while it is null.
     */
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener (final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView stateView;

        LinearLayout singleGoodsLayout;
        ImageView goodsImage;
        TextView goodsNameView;
        TextView goodsPriceView;
        TextView goodsCountView;

        TextView actualPayView;
        TextView logisticTraceView;
        TextView changeableButton;
        TextView payTextView;

        ItemViewHolder(View itemView) {
            super(itemView);

            timeView = itemView.findViewById(R.id.tv_order_list_time);
            stateView = itemView.findViewById(R.id.tv_order_list_state);

            singleGoodsLayout = itemView.findViewById(R.id.ll_order_list_single_goods);
            goodsImage = itemView.findViewById(R.id.iv_order_list_goods_pic);
            goodsNameView = itemView.findViewById(R.id.tv_order_list_goods_name);
            goodsPriceView = itemView.findViewById(R.id.tv_order_list_goods_price);
            goodsCountView = itemView.findViewById(R.id.tv_order_list_goods_count);

            actualPayView = itemView.findViewById(R.id.tv_order_list_actual_pay);
            logisticTraceView = itemView.findViewById(R.id.tv_order_list_trace_logistic);
            changeableButton = itemView.findViewById(R.id.tv_order_list_changeable_btn);
            payTextView = itemView.findViewById(R.id.tv_pay_text);
        }
    }
}
