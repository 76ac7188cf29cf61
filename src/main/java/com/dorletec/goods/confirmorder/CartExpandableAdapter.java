/*
 * Feeds an ExpandableListView with one group row per parent bean and one child row per cart entry
 * inside it. The constructor turns the flat item list into grouped parent beans through CartUtils,
 * and every later call reads only that grouped list. Group rows show an address bar, freight text
 * and an optional freight-explanation dialog. Child rows show the goods image, name, price,
 * quantity, gifts and an optional bundle header, and the last child of each group also shows the
 * group subtotal and tariff. Tariff taps go to a listener the host registers through
 * setTariffClickListener.
 */
package com.dorletec.goods.confirmorder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.adapter.DonationAdapter;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.CartGroupBean;
import com.dorletec.common.bean.CartParentItemBean;
import com.dorletec.common.bean.CartTCBean;
import com.dorletec.common.bean.FreeBean;
import com.dorletec.common.utils.CartUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.goods.R;

import java.util.List;

public class CartExpandableAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Grouped parents built once in the constructor; every count, lookup and bind below indexes
     * into this list.
     */
    private List<CartParentItemBean> groupItems;

    public CartExpandableAdapter(Context context, List<CartParentItemBean> shopItems) {
        super();
        mContext = context;
        // Grouping runs before CartUtils.resetTraversal is applied to the same input list, and
        // afterwards the adapter keeps no field for shopItems.
        groupItems = CartUtils.groupChildren(shopItems);
        CartUtils.resetTraversal(shopItems);
    }

    @Override
    public int getGroupCount() {
        return groupItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A parent whose data list is null counts as having zero children rather than failing.
        List<CartChildItemBean> data = groupItems.get(groupPosition).getData();
        int count = 0;
        if (null != data) {
            count = data.size();
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupItems.get(groupPosition).getData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions: a group's id is its index, and a child's id is its index within
        // its own group, so children of different groups share ids.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        CartGroupHolder groupHolder;
        // A layout is inflated only when no recycled row is offered; its subviews are cached in a
        // holder stored as the view's tag, and recycled rows reuse that holder instead of calling
        // findViewById again.
        if (null == convertView) {
            groupHolder = new CartGroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_cart_group_item,parent,false);
            groupHolder.groupSelectView=(ImageView) convertView.findViewById(R.id.iv_group_select);
            groupHolder.barView=(ImageView) convertView.findViewById(R.id.iv_bar);
            groupHolder.sendBarView=(TextView) convertView.findViewById(R.id.tv_send_bar);
            groupHolder.logisticsFeeView=(TextView) convertView.findViewById(R.id.tv_logistics_fee_info);
            groupHolder.logisticsInfoIconView=(ImageView) convertView.findViewById(R.id.iv_logistics_fee_info);
            groupHolder.logisticsLayout=(LinearLayout) convertView.findViewById(R.id.ll_logistics_fee);
            convertView.setTag(groupHolder);
        }else{
            groupHolder = (CartGroupHolder) convertView.getTag();
        }

        // The group select box is hidden on every bind, so group rows never show a selection
        // control.
        groupHolder.groupSelectView.setVisibility(View.GONE);

        CartParentItemBean item = groupItems.get(groupPosition);
        //运费说明
        final String freebiedesign = item.getFreebiedesign();
        // With no explanation text, the info icon is hidden and the click listener is removed, so
        // a recycled row cannot keep opening the previous group's dialog.
        if(EmptyCheck.isEmpty(freebiedesign)){
            groupHolder.logisticsInfoIconView.setVisibility(View.GONE);
            groupHolder.logisticsLayout.setOnClickListener(null);
        }else{
            groupHolder.logisticsInfoIconView.setVisibility(View.VISIBLE);
            // The text is captured in a final local, so the dialog shows the text of the group
            // bound at that time; its single button only dismisses the dialog through the same
            // DialogHelper instance.
            groupHolder.logisticsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.getInstance().showConfirmDialog(mContext, "运费说明", freebiedesign, "知道了",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.getInstance().dismissDialog(mContext);
                                }
                            });
                }
            });
        }
        //安排地址栏
        String address_icon = item.getAddress_icon();
        // Without a remote icon the bundled red bar image is used; with one, that same image
        // serves as the placeholder while loading and as the fallback on error.
        if(EmptyCheck.isEmpty(address_icon)){
            groupHolder.barView.setImageResource(R.mipmap.icon_bar_red);
        }else{
            GlideUtil.with(mContext)
                    .load(address_icon)
                    .placeholder(R.mipmap.icon_bar_red)
                    .error(R.mipmap.icon_bar_red)
                    .into(groupHolder.barView);
        }

        groupHolder.sendBarView.setText(item.getAddress());
        //运费信息
        String freeInfo = item.getFreebie();
        // An empty freight text hides the view; otherwise it is made visible again, because a
        // recycled row may have hidden it.
        if(EmptyCheck.isEmpty(freeInfo)){
            groupHolder.logisticsFeeView.setVisibility(View.GONE);
        }else{
            groupHolder.logisticsFeeView.setVisibility(View.VISIBLE);
            groupHolder.logisticsFeeView.setText(freeInfo);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        CartChildHolder childHolder;
        // Same holder pattern as group rows, caching every subview of the child layout once per
        // inflated view.
        if (null == convertView) {
            childHolder = new CartChildHolder();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.layout_cart_child_item,parent,false);
            childHolder.fullReduceLayout=(LinearLayout) convertView.findViewById(R.id.ll_cart_mjz);
            childHolder.fullReduceLabelView=(TextView) convertView.findViewById(R.id.tv_cart_mjz_label);
            childHolder.fullReduceContentView=(TextView) convertView.findViewById(R.id.tv_cart_mjz_content);
            childHolder.fullReduceArrowView=(TextView) convertView.findViewById(R.id.tv_cart_mjz_arrow);
            childHolder.newYearLayout=(LinearLayout) convertView.findViewById(R.id.ll_cart_nyrx);
            childHolder.newYearContentView=(TextView) convertView.findViewById(R.id.tv_cart_nyrx_content);
            childHolder.newYearArrowView=(TextView) convertView.findViewById(R.id.tv_cart_nyrx_arrow);
            childHolder.tcLayout=(LinearLayout) convertView.findViewById(R.id.ll_cart_tc);
            childHolder.tcSelectView=(ImageView) convertView.findViewById(R.id.iv_tc_select);
            childHolder.tcLabelView=(TextView) convertView.findViewById(R.id.tv_tc_label);
            childHolder.tcPriceView=(TextView)convertView.findViewById(R.id.tv_tc_price);
            childHolder.tcNumLayout=(LinearLayout)convertView.findViewById(R.id.ll_tc_num);
            childHolder.tcReduceView=(ImageView)convertView.findViewById(R.id.iv_tc_reduce);
            childHolder.tcCountView=(TextView)convertView.findViewById(R.id.tv_tc_count);
            childHolder.tcAddView=(ImageView)convertView.findViewById(R.id.iv_tc_add);
            childHolder.tcDeleteView=(ImageView)convertView.findViewById(R.id.iv_tc_delete);
            childHolder.tcStockLackView=(TextView)convertView.findViewById(R.id.tv_tc_stock_lack);
            childHolder.goodsSelectView=(ImageView)convertView.findViewById(R.id.iv_cart_goods_select);
            childHolder.goodsImageView=(ImageView)convertView.findViewById(R.id.iv_cart_goods_image);
            childHolder.soldOutLayout=(LinearLayout)convertView.findViewById(R.id.ll_cart_sold_out);
            childHolder.goodsNameView=(TextView)convertView.findViewById(R.id.tv_cart_goods_name);
            childHolder.goodsPriceView=(TextView)convertView.findViewById(R.id.tv_cart_goods_price);
            childHolder.goodsNumLayout=(LinearLayout)convertView.findViewById(R.id.ll_cart_goods_num_operator);
            childHolder.goodsReduceView=(ImageView)convertView.findViewById(R.id.iv_cart_goods_reduce);
            childHolder.goodsNumView=(TextView)convertView.findViewById(R.id.tv_cart_goods_num);
            childHolder.goodsAddView=(ImageView)convertView.findViewById(R.id.iv_cart_goods_add);
            childHolder.goodsDeleteView=(ImageView)convertView.findViewById(R.id.iv_cart_goods_delete);
            childHolder.goodsCountView=(TextView)convertView.findViewById(R.id.tv_cart_goods_count);
            childHolder.goodsStockLackView=(TextView)convertView.findViewById(R.id.tv_cart_goods_stock_lack);
            childHolder.giftListView=(NoScrollListView)convertView.findViewById(R.id.lv_cart_zp);
            childHolder.couponLayout=(LinearLayout)convertView.findViewById(R.id.ll_changeable_yh);
            childHolder.couponContentView=(TextView)convertView.findViewById(R.id.tv_yh_content);
            childHolder.couponModifyView=(TextView)convertView.findViewById(R.id.tv_yh_modify);
            childHolder.dividerView=convertView.findViewById(R.id.goods_divider);
            childHolder.subtotalLayout=(LinearLayout)convertView.findViewById(R.id.ll_xj_parent);
            childHolder.subtotalView=(TextView)convertView.findViewById(R.id.tv_xj_price);
            childHolder.tariffLayout=(LinearLayout)convertView.findViewById(R.id.ll_xj_tariff);
            childHolder.tariffPriceView=(TextView)convertView.findViewById(R.id.tv_xj_tariff_price);
            childHolder.tariffIconView=(ImageView)convertView.findViewById(R.id.iv_xj_tariff_icon);
            convertView.setTag(childHolder);
        }
        else {
            childHolder = (CartChildHolder) convertView.getTag();
        }

        // Every optional section is reset to hidden and the count text to light gray before
        // binding, because rows are recycled; only the sections the code below turns back on
        // become visible for this child.
        childHolder.goodsSelectView.setVisibility(View.GONE);
        childHolder.tcSelectView.setVisibility(View.GONE);
        childHolder.couponModifyView.setVisibility(View.GONE);
        childHolder.soldOutLayout.setVisibility(View.GONE);
        childHolder.couponLayout.setVisibility(View.GONE);
        childHolder.fullReduceLayout.setVisibility(View.GONE);
        childHolder.newYearLayout.setVisibility(View.GONE);
        childHolder.tcNumLayout.setVisibility(View.GONE);
        childHolder.goodsNumLayout.setVisibility(View.GONE);
        childHolder.tcDeleteView.setVisibility(View.GONE);
        childHolder.goodsDeleteView.setVisibility(View.GONE);
        childHolder.goodsCountView.setTextColor(mContext.getResources().getColor(R.color.color_light_gray));

        final CartParentItemBean dataGroupItem = groupItems.get(groupPosition);
        List<CartChildItemBean> allData = dataGroupItem.getData();
        final CartChildItemBean dataItem = allData.get(childPosition);
        final CartGroupBean groupBean = dataGroupItem.getGroup();
        // The bundle header shows only when the child asks for it and the group has a tc entry
        // whose entryid matches the child's; TextUtils.equals also treats two null ids as equal.
        if (!dataItem.isTcIsShow()) {
            childHolder.tcLayout.setVisibility(View.GONE);
        } else {
            List<CartTCBean> tc = groupBean.getTc();
            if (tc == null || tc.isEmpty()) {
                childHolder.tcLayout.setVisibility(View.GONE);
            } else {
                CartTCBean tcBean = null;
                // The loop does not stop at the first match, so if several tc entries share the
                // entryid, the last one wins.
                for (CartTCBean bean : tc) {
                    if (TextUtils.equals(dataItem.getEntryid(), bean.getEntryid())) {
                        tcBean = bean;
                    }
                }
                if (tcBean == null) {
                    childHolder.tcLayout.setVisibility(View.GONE);
                } else {
                    childHolder.tcLayout.setVisibility(View.VISIBLE);
                    childHolder.tcLabelView.setText(tcBean.getLabel());
                    String sum = tcBean.getSum();
                    String tcPrice = "";
                    // An empty bundle sum shows as the rmb string resource followed by 0.00;
                    // otherwise the raw sum text follows the prefix.
                    if (EmptyCheck.isEmpty(sum)) {
                        tcPrice = mContext.getResources().getString(R.string.rmb).concat("0.00");
                    } else {
                        tcPrice = mContext.getResources().getString(R.string.rmb).concat(tcBean.getSum());
                    }
                    childHolder.tcPriceView.setText(tcPrice);
                }
            }
        }
        GlideUtil.with(mContext)
                .load(dataItem.getGoodsurl())
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(childHolder.goodsImageView);
        // Gift and pre-sale goods get a four-character bracketed label in dark red, followed by
        // the name appended after it; if both flags are set, the gift label is used.
        if (dataItem.isZp()) {
            SpannableStringBuilder ssb = new SpannableStringBuilder("【赠品】");
            // The span end of 4 matches the length of the bracketed label, so the whole label is
            // colored.
            ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_dark_red)), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            childHolder.goodsNameView.setText(ssb);
            ssb = new SpannableStringBuilder(dataItem.getGoodsname());
            // Only the first four characters of the name get the light-black span; Math.min keeps
            // the end inside names shorter than four characters, since setSpan throws when the end
            // passes the text length.
            ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_light_black)), 0, Math.min(4, ssb.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            childHolder.goodsNameView.append(ssb);
        } else if (dataItem.isPreGoods()) {
            SpannableStringBuilder ssb = new SpannableStringBuilder("【预售】");
            ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_dark_red)), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            childHolder.goodsNameView.setText(ssb);
            ssb = new SpannableStringBuilder(dataItem.getGoodsname());
            ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_light_black)), 0, Math.min(4, ssb.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            childHolder.goodsNameView.append(ssb);
        } else {
            childHolder.goodsNameView.setText(dataItem.getGoodsname());
        }

        //20套装商品
        if (TextUtils.equals(dataItem.getType(), "20")) {//统一非可编辑套装的文字颜色
            // Type 20 prices are drawn light black and every other type dark red; the color is set
            // on each bind because rows are recycled.
            childHolder.goodsPriceView.setTextColor(mContext.getResources().getColor(R.color.color_light_black));
        } else {
            childHolder.goodsPriceView.setTextColor(mContext.getResources().getColor(R.color.color_dark_red));
        }

        String price="";
        // An empty sell price falls back to the rmb string followed by 0.00, the same rule used
        // for bundle and subtotal sums.
        if (EmptyCheck.isEmpty(dataItem.getSellprice())) {
            price = mContext.getResources().getString(R.string.rmb).concat("0.00");
        } else {
            price = mContext.getResources().getString(R.string.rmb).concat(dataItem.getSellprice());
        }
        childHolder.goodsPriceView.setText(price);

        // For type 20 the count line combines the purchase count per set with the matching tc
        // entry's count, e.g. purchasenum 2 and count 3 give "2件/套 x3"; with no matching entry the
        // line is hidden. Other types show "x" plus purchasenum, e.g. "x2".
        if (TextUtils.equals(dataItem.getType(), "20")) {
            CartTCBean singleTcBean = null;
            List<CartTCBean> tcs = groupBean.getTc();
            for (CartTCBean bean : tcs) {
                if (TextUtils.equals(dataItem.getEntryid(), bean.getEntryid())) {
                    singleTcBean = bean;
                }
            }
            if (singleTcBean == null) {
                childHolder.goodsCountView.setVisibility(View.GONE);
            } else {
                childHolder.goodsCountView.setVisibility(View.VISIBLE);
                String countTip = dataItem.getPurchasenum() + "件/" + "套" + " x" + singleTcBean.getCount();
                childHolder.goodsCountView.setText(countTip);
            }
        } else {
            childHolder.goodsCountView.setVisibility(View.VISIBLE);
            childHolder.goodsCountView.setText("x" + dataItem.getPurchasenum());
        }

        List<FreeBean> goodsZpList = dataItem.getFree();
        // A null or empty free list hides the gift list; otherwise a fresh DonationAdapter is
        // attached on every bind.
        if(null!=goodsZpList&&!goodsZpList.isEmpty()){
            childHolder.giftListView.setVisibility(View.VISIBLE);
            childHolder.giftListView.setAdapter(new DonationAdapter(mContext, goodsZpList,false));
        }else{
            childHolder.giftListView.setVisibility(View.GONE);
        }
        // Only the last child of a group shows the subtotal; its divider turns INVISIBLE, so it
        // keeps its space without drawing.
        if (childPosition==allData.size()-1) {
            childHolder.dividerView.setVisibility(View.INVISIBLE);
            //小计
            childHolder.subtotalLayout.setVisibility(View.VISIBLE);
        } else {
            childHolder.dividerView.setVisibility(View.VISIBLE);
            childHolder.subtotalLayout.setVisibility(View.GONE);
        }
        String sum = "";
        // The subtotal text is set on every child even when its layout is hidden, using the
        // parent's sum with the same 0.00 fallback as prices.
        if (EmptyCheck.isEmpty(dataGroupItem.getSum())) {
            sum = mContext.getResources().getString(R.string.rmb).concat("0.00");
        } else {
            sum = mContext.getResources().getString(R.string.rmb).concat(dataGroupItem.getSum());
        }
        childHolder.subtotalView.setText(sum);
        //关税
        if(EmptyCheck.isEmpty(dataGroupItem.getTariff())){
            childHolder.tariffLayout.setVisibility(View.GONE);
        }else{
            childHolder.tariffLayout.setVisibility(View.VISIBLE);
            childHolder.tariffPriceView.setText(mContext.getResources().getString(R.string.rmb).concat(dataGroupItem.getTariff()));
            // The handler reads tariffClickListener at tap time, so a listener set after binding
            // still receives taps, and a null one makes the tap do nothing.
            childHolder.tariffLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null!=tariffClickListener){
                        tariffClickListener.onTariffClick();
                    }
                }
            });
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes child rows unselectable in the list; interaction on them only goes
        // through listeners set on subviews, such as the tariff layout.
        return false;
    }

    /**
     * Caches the subviews of one group row so rebinding skips findViewById.
     */
    private class CartGroupHolder{
        ImageView groupSelectView,barView,logisticsInfoIconView;
        TextView sendBarView,logisticsFeeView;
        LinearLayout logisticsLayout;
    }

    /**
     * Caches every subview of a child row; all of them are looked up at inflation, including ones
     * the bind code only hides.
     */
    private class CartChildHolder{
        LinearLayout fullReduceLayout,newYearLayout,tcLayout,tcNumLayout,soldOutLayout,couponLayout,subtotalLayout,goodsNumLayout,tariffLayout;
        TextView fullReduceLabelView,fullReduceContentView,fullReduceArrowView,newYearContentView,newYearArrowView,tcLabelView,tcPriceView,
                tcCountView,tcStockLackView,goodsNameView,goodsPriceView,goodsNumView,
                goodsCountView,goodsStockLackView,couponContentView,couponModifyView,subtotalView,tariffPriceView;
        ImageView tcSelectView,tcReduceView,tcAddView,tcDeleteView,goodsSelectView,goodsImageView,goodsReduceView,goodsAddView,goodsDeleteView,tariffIconView;
        View dividerView;
        NoScrollListView giftListView;
    }


    /**
     * Null until setTariffClickListener is called; null is allowed and only turns tariff taps into
     * no-ops.
     */
    private OnTariffClickListener tariffClickListener;

    public void setTariffClickListener(OnTariffClickListener tariffClickListener) {
        this.tariffClickListener = tariffClickListener;
    }

    /**
     * The callback takes no arguments, so the receiver is not told which group's tariff was
     * tapped.
     */
    public interface OnTariffClickListener{
        void onTariffClick();
    }
}
