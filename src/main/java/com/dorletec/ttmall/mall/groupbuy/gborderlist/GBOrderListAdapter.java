/*
 * Renders a list of OrderBean rows for a RecyclerView, one layout per order, showing only the
 * first goods entry of each order. A CouponStore instance supplies the status label through
 * getStatusText and the row's buttons through getActions. Clicks leave the adapter in two ways. A
 * whole-row click reports a position through OnItemClickListener, read from the tag that
 * bindItemViewHolder stores on the row view. Button clicks call methods on the
 * GBOrderListPresenter passed in, chosen by the first action's type.
 */
package com.dorletec.ttmall.mall.groupbuy.gborderlist;

import com.dorletec.common.utils.TimeUtils;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.goods.goodsdetails.model.bean.GroupBuyBean;
import com.dorletec.ttmall.mall.user.CouponStore;
import com.dorletec.ttmall.mall.user.activity.LogisticsTrace;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.ttmall.mall.user.bean.OrderGoods;
import com.dorletec.ttmall.mall.user.bean.OrderGoodsBean2;

import java.util.List;

public class GBOrderListAdapter
        extends RecyclerView.Adapter {
    private Context context;
    /**
     * This is the backing list, and it must be non-null because getItemCount and
     * bindItemViewHolder read it directly.
     */
    private List<OrderBean> orders;

    /**
     * Supplies the status label and the action list that decides which buttons are shown.
     */
    private CouponStore statusHelper;
    private GBOrderListPresenter callback;
    private OnItemClickListener itemClickListener;
    public GBOrderListAdapter(Context context, List<OrderBean> orders, GBOrderListPresenter callback) {
        this.context = context;
        this.orders = orders;
        this.callback = callback;
        statusHelper = new CouponStore();
    }

    /**
     * Stores the reference rather than a copy, so changes to the passed list appear on the next
     * bind. notifyDataSetChanged makes every visible row rebind.
     */
    public void setOrders(List<OrderBean> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_gb_order_list_item, parent, false);
        // Each created row view gets one listener. It reads the position tag written at the end of
        // bindItemViewHolder, so it follows whichever order the recycled view was last bound to.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick((Integer) v.getTag());
                }
            }
        });
        return new ItemViewHolder(itemView);
    }

    /**
     * A row may be recycled, so every view whose state varies is set on each pass, including
     * visibility in both directions.
     */
    public void bindItemViewHolder(ItemViewHolder holder, final int position) {
        final OrderBean order = orders.get(position);
        // Only the first goods entry is used. An order with an empty goods list throws
        // IndexOutOfBoundsException here.
        final OrderGoods goods = order.getGoods().get(0);

        holder.tvGbOrderTime.setText(TimeUtils.formatCompactDateTime(order.getTime()));
        String ispick = order.getIspick();
        // A missing group object is passed as an empty group status instead of null.
        String statusText = statusHelper.getStatusText(order.getOrderstatus(), (order.getGroupobj()==null)?"":order.getGroupobj().getGroupstatus(), true, ispick);
        holder.tvGbOrderStatus.setText(statusText);

        ImageLoader.display(goods.getGpurl(), holder.ivGbGoodsImage);

        holder.tvGbGoodsName.setText(goods.getGn());

        // A null or empty price falls back to the literal "0.00", so the span is always built from
        // a string.
        if(!TextUtils.isEmpty(goods.getGp())){
            holder.tvGbGoodsPrice.setText(CommonUtils.buildPriceSpan(context, 10, goods.getGp(), 16, 13));
        }else{
            holder.tvGbGoodsPrice.setText(CommonUtils.buildPriceSpan(context, 10, "0.00", 16, 13));
        }
        // The quantity gets an x prefix; a count of 2 shows as x2.
        holder.tvGbGoodsNum.setText("x" + goods.getN());

        holder.tvGbOrderPrice.setText("¥ " + order.getPrice());

        // The actions drive both buttons. An empty list hides both, one action feeds only the left
        // button, and two or more also show the right button. Actions beyond the second are
        // ignored.
        List<CouponStore.OrderAction> actions = statusHelper.getActions(order);
        if(actions.isEmpty()){
            holder.tvGbOrderListLeftBtn.setVisibility(View.GONE);
            holder.tvGbOrderListRightBtn.setVisibility(View.GONE);
        }else{
            if(actions.size() > 1){
                holder.tvGbOrderListRightBtn.setVisibility(View.VISIBLE);
                // The right button takes its text from the second action. Its click always opens
                // LogisticsTrace with the display order id and the settlement id, whatever that
                // action's type is.
                holder.tvGbOrderListRightBtn.setText(actions.get(1).getText());
                holder.tvGbOrderListRightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String orderidshow = order.getOrderidshow();
                        LogisticsTrace.start(context, orderidshow, order.getOrdersettlementid());
                    }
                });
            } else {
                holder.tvGbOrderListRightBtn.setVisibility(View.GONE);
            }

            final CouponStore.OrderAction action = actions.get(0);
            // Type 1 selects the first payment label, and every other type selects the second.
            if(action.getType() == 1){
                holder.tvPayText.setText("应付款：");
            } else {
                holder.tvPayText.setText("实付款：");
            }
            // An action with empty text hides the left button, but the click listener below is
            // still attached.
            if(TextUtils.isEmpty(action.getText())){
                holder.tvGbOrderListLeftBtn.setVisibility(View.GONE);
            }else{
                holder.tvGbOrderListLeftBtn.setVisibility(View.VISIBLE);
                holder.tvGbOrderListLeftBtn.setText(action.getText());
            }
            // The listener captures the order, its first goods entry and the bind-time position.
            // For example, a single action of type 3 with non-empty text shows only the left
            // button, and tapping it calls cancelOrder(order, position) with the position this row
            // had when it was bound.
            holder.tvGbOrderListLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dispatch on the type of the first action
                    switch (action.getType()){
                        // An action type with no case here, such as 6 or 11, makes the tap do
                        // nothing.
                        case 0:
                            callback.openOrderDetail(order);
                            break;
                        case 1:
                            // The goods id is written to the app-wide TTApp.payGoodsId before
                            // payOrder is called.
                            TTApp.payGoodsId = goods.getGid();
                            callback.payOrder(order);
                            break;
                        case 2:
                            callback.processOrder(order);
                            break;
                        case 3:
                            callback.cancelOrder(order, position);
                            break;
                        case 4:
                            // Types 4 and 13 build the same OrderDataItem from the first goods
                            // entry. They differ only in which presenter method receives it.
                            OrderGoodsBean2.OrderDataItem goodsBean = new OrderGoodsBean2.OrderDataItem();
                            goodsBean.setGoodsurl(goods.getGpurl());
                            goodsBean.setItemid(goods.getItemid());
                            goodsBean.setGoodsname(goods.getGn());
                            goodsBean.setPurchasenum(goods.getN());
                            goodsBean.setSellprice(goods.getGp());

                            callback.buyAgain(goodsBean, order.getOrdersettlementid());
                            break;
                        case 5:
                            callback.confirmReceipt(order.getOrdersettlementid());
                            break;
                        case 10:
                            callback.commentOrder(order.getOrdersettlementid());
                            break;
                        case 12:
                            GroupBuyBean groupobj = order.getGroupobj();
                            callback.openGroupBuy(groupobj, goods.getGpurl());
                            break;
                        case 13:
                            OrderGoodsBean2.OrderDataItem dataItem = new OrderGoodsBean2.OrderDataItem();
                            dataItem.setGoodsurl(goods.getGpurl());
                            dataItem.setItemid(goods.getItemid());
                            dataItem.setGoodsname(goods.getGn());
                            dataItem.setPurchasenum(goods.getN());
                            dataItem.setSellprice(goods.getGp());

                            callback.groupBuyAgain(dataItem, order.getOrdersettlementid());
                            break;
                    }
            }
        });
        }
        // This is written last, after every listener is set. The row click listener from
        // createItemViewHolder unboxes this value as an Integer.
        holder.itemView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on but not used, so every row uses the same layout.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns an ItemViewHolder.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }


    /**
     * Holds one row's views. ButterKnife.bind in the constructor fills the annotated fields by id,
     * so they are set once the constructor returns.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_gb_order_time)
        TextView tvGbOrderTime;
        @BindView(R.id.tv_gb_order_status)
        TextView tvGbOrderStatus;
        @BindView(R.id.iv_gb_goods_image)
        SimpleDraweeView ivGbGoodsImage;
        @BindView(R.id.tv_gb_goods_name)
        TextView tvGbGoodsName;
        @BindView(R.id.tv_gb_goods_price)
        TextView tvGbGoodsPrice;
        @BindView(R.id.tv_gb_goods_num)
        TextView tvGbGoodsNum;
        @BindView(R.id.tv_gb_order_price)
        TextView tvGbOrderPrice;
        @BindView(R.id.tv_gb_order_list_left_btn)
        TextView tvGbOrderListLeftBtn;
        @BindView(R.id.tv_gb_order_list_right_btn)
        TextView tvGbOrderListRightBtn;
        @BindView(R.id.tv_pay_text)
        TextView tvPayText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * This listener is optional; without one, row clicks are ignored. It can be swapped at any
     * time, because the row listener reads the field on each click.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
