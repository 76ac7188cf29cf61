/*
 * Turns a list of order beans into RecyclerView rows showing the order time, status, its goods,
 * the amount and up to two action buttons. createItemViewHolder inflates a row and attaches a
 * row-click listener that reports the position which bindItemViewHolder stores as the view tag.
 * bindItemViewHolder asks OrderActionUtils for the row's actions. The first action sets the
 * changeable button and the payment label, and having two or more actions also shows the
 * logistics-tracking link. Most button clicks go to orderListView when it is set and otherwise to
 * returnListListener.
 */
package com.dorletec.order.orderlist;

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
import com.dorletec.common.bean.OrderGoodsChildItemBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.order.R;
import com.dorletec.order.action.OrderActionUtils;
import com.dorletec.order.comment.CommentEditActivity;
import com.dorletec.order.comment.CommentListActivity;
import com.dorletec.order.orderlist.model.OrderGoodsItemBean;
import com.dorletec.order.orderlist.model.OrderListItemBean;
import com.dorletec.order.returnlist.ReturnListPresenter;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflation, Glide loads and resources, and cast to Activity when the comment action
     * starts an activity for a result, so that action needs an Activity here.
     */
    private Context mContext;
    /**
     * Replaced by reference in updateData and read by getItemCount, so it must not be null.
     */
    private List<OrderListItemBean> orderList;
    /**
     * First choice for action clicks. returnListListener is used only when this is null.
     */
    private OrderListPresenterImpl orderListView;
    private ReturnListPresenter returnListListener;
    /**
     * May stay null, since the row-click listener checks it on every click.
     */
    public OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder, which ignores
        // viewType.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public OrderListAdapter(Context mContext, List<OrderListItemBean> orderList, OrderListPresenterImpl listener, ReturnListPresenter returnListListener) {
        this.mContext = mContext;
        this.orderList = orderList;
        this.orderListView = listener;
        this.returnListListener = returnListListener;
    }

    /**
     * Keeps the given list itself rather than a copy and rebinds every row.
     */
    public void updateData(List<OrderListItemBean> orders) {
        this.orderList = orders;
        notifyDataSetChanged();
    }

    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_list_item, parent, false);
        // One listener per inflated view reads the tag at click time, so it reports the position
        // from the latest bind rather than the first.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick((Integer) v.getTag());
            }
        });
        return new ItemViewHolder(itemView);
    }

    /**
     * Looks up every child view once per inflation, so binding a recycled row does no findViewById
     * calls.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView stateView;
        LinearLayout singleGoodsLayout;
        ImageView singleGoodsPic;
        TextView goodsNameView;
        TextView goodsPriceView;
        TextView goodsCountView;
        LinearLayout multiGoodsLayout;
        ImageView multiGoodsFirstPic;
        ImageView multiGoodsSecondPic;
        ImageView multiGoodsThirdPic;
        TextView multiGoodsCountView;
        TextView actualPayView;
        TextView traceLogisticView;
        TextView changeableButton;

        /**
         * Label in front of the amount, switched between amount-due and amount-paid wording during
         * binding.
         */
        TextView payTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_order_list_time);
            stateView = itemView.findViewById(R.id.tv_order_list_state);
            singleGoodsLayout = itemView.findViewById(R.id.ll_order_list_single_goods);
            singleGoodsPic = itemView.findViewById(R.id.iv_order_list_goods_pic);
            goodsNameView = itemView.findViewById(R.id.tv_order_list_goods_name);
            goodsPriceView = itemView.findViewById(R.id.tv_order_list_goods_price);
            goodsCountView = itemView.findViewById(R.id.tv_order_list_goods_count);
            multiGoodsLayout = itemView.findViewById(R.id.ll_order_list_multi_goods);
            multiGoodsFirstPic = itemView.findViewById(R.id.iv_order_list_multi_goods_first_pic);
            multiGoodsSecondPic = itemView.findViewById(R.id.iv_order_list_multi_goods_second_pic);
            multiGoodsThirdPic = itemView.findViewById(R.id.iv_order_list_multi_goods_third_pic);
            multiGoodsCountView = itemView.findViewById(R.id.tv_order_list_multi_goods_count);
            actualPayView = itemView.findViewById(R.id.tv_order_list_actual_pay);
            traceLogisticView = itemView.findViewById(R.id.tv_order_list_trace_logistic);
            changeableButton = itemView.findViewById(R.id.tv_order_list_changeable_btn);

            payTextView = itemView.findViewById(R.id.tv_pay_text);
        }
    }

    /**
     * Rows are recycled, so every branch sets the visibility of both goods layouts, the buttons
     * and the label explicitly. Otherwise a row would keep the state of the order it showed
     * before.
     */
    public void bindItemViewHolder(@NonNull ItemViewHolder holder, int position) {
        final OrderListItemBean orderItem = orderList.get(position);


        String time = orderItem.getTime();
        holder.timeView.setText(TimeUtils.formatCompactDateTime(time));

        String orderstatus = orderItem.getOrderstatus();
        holder.stateView.setText(OrderActionUtils.getOrderStatusText(orderstatus));

        // Final because the comment action's click handler reads it later.
        final List<OrderGoodsItemBean> goods = orderItem.getGoods();
        if (goods == null || goods.isEmpty()) {
            holder.multiGoodsLayout.setVisibility(View.GONE);
            holder.singleGoodsLayout.setVisibility(View.GONE);
        } else if (goods.size() > 1) {
            holder.multiGoodsLayout.setVisibility(View.VISIBLE);
            holder.singleGoodsLayout.setVisibility(View.GONE);
            // The count text uses this summed value from OrderActionUtils, not goods.size(), so
            // the number of thumbnails and the count shown can differ.
            int goodsCount = OrderActionUtils.sumGoodsCount(goods);
            // With exactly two goods only two thumbnails load and the third is hidden.
            if (goods.size() == 2) {
                holder.multiGoodsThirdPic.setVisibility(View.GONE);
                String countText = "共" + goodsCount + "件商品";
                holder.multiGoodsCountView.setText(countText);
                GlideUtil.with(mContext).load(goods.get(0).getGpurl())
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .into(holder.multiGoodsFirstPic);
                GlideUtil.with(mContext).load(goods.get(1).getGpurl())
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .into(holder.multiGoodsSecondPic);
            } else {
                // Shown again here because the holder may come from a two-goods row that hid it.
                holder.multiGoodsThirdPic.setVisibility(View.VISIBLE);
                // Three goods give "共N件商品". Four or more add a leading "..." because only the
                // first three pictures are loaded.
                String countText = goods.size() == 3 ? "共" + goodsCount + "件商品" : "...共" + goodsCount + "件商品";
                holder.multiGoodsCountView.setText(countText);
                GlideUtil.with(mContext).load(goods.get(0).getGpurl())
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .into(holder.multiGoodsFirstPic);
                GlideUtil.with(mContext).load(goods.get(1).getGpurl())
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .into(holder.multiGoodsSecondPic);
                GlideUtil.with(mContext).load(goods.get(2).getGpurl())
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .into(holder.multiGoodsThirdPic);
            }
        } else {
            // With exactly one item, the single-goods layout shows its picture, name, price and
            // quantity.
            holder.multiGoodsLayout.setVisibility(View.GONE);
            holder.singleGoodsLayout.setVisibility(View.VISIBLE);
            OrderGoodsItemBean firstGoods = goods.get(0);
            GlideUtil.with(mContext).load(firstGoods.getGpurl())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(holder.singleGoodsPic);
            holder.goodsNameView.setText(firstGoods.getGn());

            String goodsPrice = firstGoods.getGp();
            // An empty price falls back to "0.00", so buildPriceWithIcon always receives a string
            // to format.
            if (EmptyCheck.isEmpty(goodsPrice)) {
                holder.goodsPriceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red, "0.00", 10, 17, 13));
            } else {
                holder.goodsPriceView.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red, goodsPrice, 10, 17, 13));
            }
            // Shown as "x" followed by getN(), so a value of 2 reads "x2".
            holder.goodsCountView.setText("x" + firstGoods.getN());
        }

        // The rmb string resource is put in front of the order price, and an empty price becomes
        // "0.00".
        holder.actualPayView.setText(mContext.getResources().getString(R.string.rmb).concat(EmptyCheck.isEmpty(orderItem.getPrice()) ? "0.00" : orderItem.getPrice()));
        List<OrderActionUtils.OrderAction> list = OrderActionUtils.getOrderListButtons(orderItem);
        // With no actions, both buttons are hidden and the label goes back to the amount-paid
        // wording.
        if (list.isEmpty()) {
            holder.payTextView.setText("实付款：");
            holder.traceLogisticView.setVisibility(View.GONE);
            holder.changeableButton.setVisibility(View.GONE);
        } else {
            // Made visible again in case a recycled holder had it hidden. It can still be hidden
            // just below if the first action's label is empty.
            holder.changeableButton.setVisibility(View.VISIBLE);

            // Only the first action's label and id are used. Any further actions only decide
            // whether the logistics link appears. That link opens the tracking route with the
            // order id and display number.
            if (list.size() == 1) {
                holder.traceLogisticView.setVisibility(View.GONE);
            } else {
                holder.traceLogisticView.setVisibility(View.VISIBLE);
                holder.traceLogisticView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/order/LogisticTraceActivity")
                                .withString("orderId", orderItem.getOrdersettlementid())
                                .withString("orderNum", orderItem.getOrderidshow())
                                .navigation();
                    }
                });
            }

            final OrderActionUtils.OrderAction firstAction = list.get(0);
            if (EmptyCheck.isEmpty(firstAction.getLabel())) {
                holder.changeableButton.setVisibility(View.GONE);
            } else {
                holder.changeableButton.setText(firstAction.getLabel());
            }

            // Id 1 is the payment action, so the amount is labelled as due ("应付款："). Every other
            // action labels it as paid.
            if(firstAction.getId() == 1){
                holder.payTextView.setText("应付款：");
            }else{
                holder.payTextView.setText("实付款：");
            }

            // Dispatches on the first action's id. Ids without a case do nothing. Each delegating
            // case tries orderListView first, then returnListListener, and does nothing if both
            // are null.
            holder.changeableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (firstAction.getId()) {
                        case 0: // 查看订单详情
                            ARouter.getInstance().build("/order/OrderDetailsActivity")
                                    .withString("orderId", orderItem.getOrdersettlementid()).navigation();
                            break;
                        case 1: // 去付款
                            if (orderListView != null)
                                orderListView.goToSettlement(orderItem);
                            else{
                                if(returnListListener != null){
                                    returnListListener.openSettlement(orderItem);
                                }
                            }
                            break;
                        case 2:
                            if (orderListView != null)
                                orderListView.goToFulfill(orderItem);
                            else{
                                if(returnListListener != null){
                                    returnListListener.openFulfillId(orderItem);
                                }
                            }
                            break;
                        case 3:
                            if (orderListView != null)
                                orderListView.confirmReceipt(orderItem.getOrdersettlementid());
                            else{
                                if(returnListListener != null){
                                    returnListListener.confirmReceipt(orderItem.getOrdersettlementid());
                                }
                            }
                            break;
                        case 4: // 去评价
                            // A null goods list, or any count other than one, opens the comment
                            // list for the whole order. Exactly one item builds a goods bean from
                            // it and opens the comment editor directly. Both paths use request
                            // code 100, so the host activity sees the same code for either screen.
                            if(goods == null || goods.size() != 1){
                                Intent i = new Intent(mContext, CommentListActivity.class);
                                i.putExtra("orderId",orderItem.getOrdersettlementid());
                                i.putExtra("orderIdShow",orderItem.getOrderidshow());
                                ((Activity)mContext).startActivityForResult(i,100);
                            }else{
                                OrderGoodsItemBean bean = goods.get(0);
                                OrderGoodsChildItemBean goodsBean = new OrderGoodsChildItemBean();
                                goodsBean.setGoodsurl(bean.getGpurl());
                                goodsBean.setItemid(bean.getItemid());
                                goodsBean.setSellprice(bean.getGp());
                                goodsBean.setGoodsdesc(bean.getGifo());
                                goodsBean.setPurchasenum(bean.getN());
                                goodsBean.setGoodsname(bean.getGn());
                                Intent i = new Intent(mContext, CommentEditActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("commentGoods",goodsBean);
                                bundle.putString("orderId",orderItem.getOrdersettlementid());
                                i.putExtras(bundle);
                                ((Activity)mContext).startActivityForResult(i,100);
                            }
                            break;
                        // Passes the position captured at bind time along with the order id.
                        case 5:
                            if (orderListView != null)
                                orderListView.confirmDelete(orderItem.getOrdersettlementid(), position);
                            else{
                                if(returnListListener != null){
                                    returnListListener.deleteOrder(orderItem.getOrdersettlementid(),position);
                                }
                            }

                            break;
                        case 9:
                            if (orderListView != null)
                                orderListView.goToShopping(orderItem.getOrdersettlementid());
                            else{
                                if(returnListListener != null){
                                    returnListListener.buyAgain(orderItem.getOrdersettlementid());
                                }
                            }
                            break;
                        case 10:
                            if (orderListView != null)
                                orderListView.urgeOrder(orderItem.getOrdersettlementid());
                            else{
                                if(returnListListener != null){
                                    returnListListener.urgeDelivery(orderItem.getOrdersettlementid());
                                }
                            }
                            break;
                    }
                }
            });
        }
        // Set last so the row-click listener reads this row's current position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * Receives the adapter position stored in the clicked row's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

    }

    /**
     * Can be set or replaced at any time, because the listener is read on each click.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
