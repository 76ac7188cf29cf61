/*
 * Binds a two-level shopping cart to an ExpandableListView: each group row is a store header with
 * a select-all toggle, and each child row is one cart item that may also open an mjz, nyrx or tc
 * section and carry gifts, a changeable yh strip and the group subtotal. Data arrives through the
 * constructor or setData, is regrouped by CartUtils.groupChildren into groupList, and getGroupView
 * and getChildView read only from that list. Clicks do not redraw rows themselves: they write a
 * count into the item bean where needed, build a Gson object shaped {"goods":[...]} and pass it to
 * CartPresenter.updateCart, and rows are redrawn when setData calls notifyDataSetChanged. The
 * count, dialog and detail handlers share one lastClickTime stamp for a 500 ms debounce, and the
 * tc handlers read the shared lastCount field that binding sets.
 */
package com.dorletec.main.shopping;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.adapter.DonationAdapter;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.CartGroupBean;
import com.dorletec.common.bean.CartMJZBean;
import com.dorletec.common.bean.CartParentItemBean;
import com.dorletec.common.bean.CartTCBean;
import com.dorletec.common.bean.FreeBean;
import com.dorletec.common.bean.NYRXBean;
import com.dorletec.common.bean.ZPItemBean;
import com.dorletec.common.utils.CartUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Group positions index groupList, and child positions index that group's getData() list. Rows are
 * recycled through view holders kept in each view's tag, so each bind sets again the visibilities
 * and texts it uses instead of relying on the inflated defaults.
 */
public class CartExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate both row layouts, read string and colour resources, load images through
     * GlideUtil and show dialogs, so it has to be a Context that can host dialogs.
     */
    private Context mContext;
    /**
     * Receives every cart change as a JsonObject through updateCart, and also gets the
     * showModifyPopup and showCouponPopup requests raised from child rows.
     */
    private CartPresenter actionListener;
    //点击间隔限制
    private long lastClickTime;
    /**
     * Count string of a tc entry, stored while a tc header is bound and read later by the tc
     * reduce, add, select and delete handlers instead of the child's own purchasenum. Example:
     * when it holds "3", a reduce tap sends buycount "2" and an add tap sends "4".
     */
    private String lastCount;
    //父列表数据
    private List<CartParentItemBean> groupList;

    /**
     * groupList keeps what CartUtils.groupChildren returns, not the caller's list, and
     * CartUtils.resetTraversal is then run on the caller's list; setData repeats both steps in the
     * same order.
     */
    public CartExpandableAdapter(Context context, List<CartParentItemBean> groupList,CartPresenter actionListener){
        this.mContext = context;
        this.actionListener = actionListener;
        this.groupList = CartUtils.groupChildren(groupList);
        CartUtils.resetTraversal(groupList);
    }

    /**
     * Replaces the cart after an update: the new list is regrouped, resetTraversal runs on the raw
     * list, and notifyDataSetChanged makes the list view ask for every visible group and child
     * view again from the new groupList.
     */
    public void setData(List<CartParentItemBean> list){
        //列表重新分组
        groupList = CartUtils.groupChildren(list);
        CartUtils.resetTraversal(list);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose data list is null counts as having no children, so the list view never
        // asks getChild or getChildView for a row of that group.
        List<CartChildItemBean> childItemList = groupList.get(groupPosition).getData();
        if(childItemList == null){
            return 0;
        }else{
            return childItemList.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount this reads getData() without a null check; it relies on callers
        // only passing positions below getChildrenCount for that group.
        return groupList.get(groupPosition).getData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions, and hasStableIds reports them as stable, so the same position
        // is treated as the same item across data changes.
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

    /**
     * Builds the group header: freight info icon and its dialog, store icon, address, freight text
     * and the select-all toggle, whose state is recomputed from the children on every bind rather
     * than taken from the data.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder groupHolder;
        // The first use inflates the header layout and caches its views in a GroupViewHolder
        // stored as the tag; a recycled view hands back the same holder, so no findViewById calls
        // repeat.
        if(convertView == null){
            groupHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_cart_group_item,parent,false);
            groupHolder.groupSelect = convertView.findViewById(R.id.iv_group_select);//选择按钮
            groupHolder.barImage = convertView.findViewById(R.id.iv_bar);//门店图标
            groupHolder.sendBarText = convertView.findViewById(R.id.tv_send_bar);//领取地址
            groupHolder.logisticsFeeText = convertView.findViewById(R.id.tv_logistics_fee_info);//运费信息
            groupHolder.logisticsFeeIcon = convertView.findViewById(R.id.iv_logistics_fee_info);//运费信息图标
            groupHolder.logisticsFeeLayout = convertView.findViewById(R.id.ll_logistics_fee);//点击布局
            convertView.setTag(groupHolder);
        }else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        final CartParentItemBean parentItemBean = groupList.get(groupPosition);
        //运费说明
        final String freebiedesign = parentItemBean.getFreebiedesign();
        // The info icon and the click listener on the freight layout are only set when a freight
        // description exists; tapping shows a confirm dialog with that text whose one button
        // dismisses it.
        if(EmptyCheck.isEmpty(freebiedesign)){
            groupHolder.logisticsFeeIcon.setVisibility(View.GONE);
        }else{
            groupHolder.logisticsFeeIcon.setVisibility(View.VISIBLE);
            groupHolder.logisticsFeeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.getInstance().showConfirmDialog(mContext, "运费说明", freebiedesign, "知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.getInstance().dismissDialog(mContext);
                        }
                    });
                }
            });
        }
        //门店图标
        String addressIcon = parentItemBean.getAddress_icon();
        LogUtils.debug("图标",""+addressIcon);
        // With no icon URL the default bar icon is set directly; with one, the same icon serves as
        // placeholder and error image while GlideUtil loads the remote picture.
        if(EmptyCheck.isEmpty(addressIcon)){
            groupHolder.barImage.setImageResource(R.mipmap.icon_bar_red);
        }else{
            GlideUtil.with(mContext).load(addressIcon).placeholder(R.mipmap.icon_bar_red).error(R.mipmap.icon_bar_red).into(groupHolder.barImage);
        }
        groupHolder.sendBarText.setText(parentItemBean.getAddress());//门店地址
        String freebie = parentItemBean.getFreebie();
        // The freight text view is hidden when the group has no freebie text, so the header
        // collapses to icon and address.
        if(EmptyCheck.isEmpty(freebie)){
            groupHolder.logisticsFeeText.setVisibility(View.GONE);
        }else{
            groupHolder.logisticsFeeText.setVisibility(View.VISIBLE);
            groupHolder.logisticsFeeText.setText(freebie);
        }
        // The group's selected flag is derived here: a null or empty child list means unselected;
        // otherwise children with empty stock are skipped, an in-stock child with ischeck "1" sets
        // it true, and the first in-stock child with "0" sets it false and stops the scan.
        // Example: in-stock values 1, 1, 0 give true, true, then false, so the header shows
        // unselected; 1, 1 give selected. If no child is in stock the flag keeps whatever value
        // the bean already held.
        List<CartChildItemBean> list = parentItemBean.getData();
        if(list == null || list.isEmpty()){
            parentItemBean.setSelect(false);
        }else{
            for (CartChildItemBean childItemBean : list){
                if(!EmptyCheck.isEmpty(childItemBean.getStock())){
                    if(TextUtils.equals(childItemBean.getIscheck(),"1")){
                        parentItemBean.setSelect(true);
                    }
                    if(TextUtils.equals(childItemBean.getIscheck(),"0")){
                        parentItemBean.setSelect(false);
                        break;
                    }
                }
            }
        }
        // The toggle icon shows the flag just derived, and the click handler below reads the same
        // flag to choose between select and unselect.
        if(parentItemBean.isSelect()){
            groupHolder.groupSelect.setImageResource(R.mipmap.icon_selected);
        }else{
            groupHolder.groupSelect.setImageResource(R.mipmap.icon_unselect);
        }
        //选择组
        groupHolder.groupSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the rows to send. Type "20" rows are sent once per run sharing an
                // entryid: the first gets its purchasenum replaced by the matching tc entry's
                // count, and when a match exists entryid advances so following rows with that
                // entryid are skipped. Example: rows 20/A, 20/A, 10/x with tc A count "2" send the
                // first A with buycount "2" and x, and drop the second A. Rows of any other type
                // are always sent.
                String entryid = "tt";
                List<CartChildItemBean> listTemp = new ArrayList<>();
                List<CartTCBean> tc = parentItemBean.getGroup().getTc();
                //取出购买套餐的份数
                for(CartChildItemBean childItemBean : parentItemBean.getData()){
                    if(TextUtils.equals(childItemBean.getType(),"20")){
                        if(!TextUtils.equals(entryid,childItemBean.getEntryid())){
                            for (CartTCBean cartTCBean : tc) {
                                if(TextUtils.equals(childItemBean.getEntryid(),cartTCBean.getEntryid())){
                                    childItemBean.setPurchasenum(cartTCBean.getCount());
                                    entryid = childItemBean.getEntryid();
                                    break;
                                }
                            }
                            listTemp.add(childItemBean);
                        }
                    }else{
                        listTemp.add(childItemBean);
                    }
                }
                JsonObject jsonObject = new JsonObject();
                JsonArray jsonElements = new JsonArray();
                for(CartChildItemBean childItemBean : listTemp) {
                    JsonObject jsonElement = new JsonObject();
                    // Type codes are remapped before sending: "50" goes out as "30", "80" as "10",
                    // and any other value unchanged; sendOperate applies the same mapping for
                    // single items.
                    jsonElement.addProperty("type", (TextUtils.equals(childItemBean.getType(), "50") ? "30" : TextUtils.equals(childItemBean.getType(), "80") ? "10" : childItemBean.getType()));
                    jsonElement.addProperty("entryid", childItemBean.getEntryid());
                    jsonElement.addProperty("itemid", childItemBean.getItemid());
                    jsonElement.addProperty("buycount", childItemBean.getPurchasenum());
                    //如果组全部选中，已点击此按钮，则变为全部不选中操作
                    if(parentItemBean.isSelect()){
                        // A header shown as selected sends "2" for every row and one shown as
                        // unselected sends "1", the same codes the single-item toggle uses for
                        // unchecking and checking, so one tap flips the whole group.
                        jsonElement.addProperty("operatetype","2");
                    }else{
                        jsonElement.addProperty("operatetype","1");
                    }
                    jsonElements.add(jsonElement);
                }
                // The finished payload has the shape {"goods":[{type, entryid, itemid, buycount,
                // operatetype}, ...]} and goes to the presenter in a single updateCart call for
                // the whole group.
                jsonObject.add("goods", jsonElements);
                //调用更新购物车接口
                actionListener.updateCart(jsonObject);
            }
        });

        return convertView;
    }

    /**
     * Builds one cart item row. Steps run in a fixed order: edit-mode controls, the optional mjz,
     * nyrx and tc section headers, then the item body, count text, gifts, changeable yh strip,
     * dividers and subtotal. Later steps set some of the same views again, so moving a block can
     * change what shows.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childHolder;
        // First use inflates the child layout and caches every view in a ChildViewHolder kept as
        // the tag; recycled rows reuse that holder and only get rebound below.
        if(convertView == null){
            childHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_cart_child_item,parent,false);
            //满减赠
            childHolder.mjzLayout = convertView.findViewById(R.id.ll_cart_mjz);
            childHolder.mjzLabel = convertView.findViewById(R.id.tv_cart_mjz_label);
            childHolder.mjzContent = convertView.findViewById(R.id.tv_cart_mjz_content);
            childHolder.mjzArrow = convertView.findViewById(R.id.tv_cart_mjz_arrow);
            //nyrx活动
            childHolder.nyrxLayout = convertView.findViewById(R.id.ll_cart_nyrx);
            childHolder.nyrxContent = convertView.findViewById(R.id.tv_cart_nyrx_content);
            childHolder.nyrxArrow = convertView.findViewById(R.id.tv_cart_nyrx_arrow);
            //套餐
            childHolder.tcLayout = convertView.findViewById(R.id.ll_cart_tc);
            childHolder.tcSelect = convertView.findViewById(R.id.iv_tc_select);
            childHolder.tcLabel = convertView.findViewById(R.id.tv_tc_label);
            childHolder.tcPrice = convertView.findViewById(R.id.tv_tc_price);
            childHolder.tcNumLayout = convertView.findViewById(R.id.ll_tc_num);
            childHolder.tcReduceButton = convertView.findViewById(R.id.iv_tc_reduce);
            childHolder.tcCount = convertView.findViewById(R.id.tv_tc_count);
            childHolder.tcAddButton = convertView.findViewById(R.id.iv_tc_add);
            childHolder.tcDeleteButton = convertView.findViewById(R.id.iv_tc_delete);
            childHolder.tcStockLack = convertView.findViewById(R.id.tv_tc_stock_lack);
            //单品
            childHolder.goodsSelect = convertView.findViewById(R.id.iv_cart_goods_select);
            childHolder.goodsImage = convertView.findViewById(R.id.iv_cart_goods_image);
            childHolder.soldOutLayout = convertView.findViewById(R.id.ll_cart_sold_out);
            childHolder.goodsName = convertView.findViewById(R.id.tv_cart_goods_name);
            childHolder.goodsPrice = convertView.findViewById(R.id.tv_cart_goods_price);
            childHolder.goodsNumOperator = convertView.findViewById(R.id.ll_cart_goods_num_operator);
            childHolder.goodsReduceButton = convertView.findViewById(R.id.iv_cart_goods_reduce);
            childHolder.goodsNumText = convertView.findViewById(R.id.tv_cart_goods_num);
            childHolder.goodsAddButton = convertView.findViewById(R.id.iv_cart_goods_add);
            childHolder.goodsDeleteButton = convertView.findViewById(R.id.iv_cart_goods_delete);
            childHolder.goodsCountText = convertView.findViewById(R.id.tv_cart_goods_count);
            childHolder.goodsStockLack = convertView.findViewById(R.id.tv_cart_goods_stock_lack);
            childHolder.freeGiftList = convertView.findViewById(R.id.lv_cart_zp);
            //可切换优惠
            childHolder.changeableYhLayout = convertView.findViewById(R.id.ll_changeable_yh);
            childHolder.yhContent = convertView.findViewById(R.id.tv_yh_content);
            childHolder.yhModify = convertView.findViewById(R.id.tv_yh_modify);
            //小计
            childHolder.xjParentLayout = convertView.findViewById(R.id.ll_xj_parent);//小计布局
            childHolder.xjPrice = convertView.findViewById(R.id.tv_xj_price);//小计价格
            childHolder.xjTariffLayout = convertView.findViewById(R.id.ll_xj_tariff);//税费布局
            childHolder.xjTariffPrice = convertView.findViewById(R.id.tv_xj_tariff_price);//税费价格
            childHolder.xjTariffIcon = convertView.findViewById(R.id.iv_xj_tariff_icon);//税费图标
            childHolder.goodsItemLayout = convertView.findViewById(R.id.ll_cart_goods_item);
            childHolder.mjzDivider = convertView.findViewById(R.id.mjz_divider);
            childHolder.nyrxDivider = convertView.findViewById(R.id.nyrx_divider);
            childHolder.tcDivider = convertView.findViewById(R.id.tc_divider);
            childHolder.goodsLongDivider = convertView.findViewById(R.id.goods_long_divider);
            childHolder.goodsDivider = convertView.findViewById(R.id.goods_divider);
            childHolder.groupBottomDivider = convertView.findViewById(R.id.group_bottom_divider);
            convertView.setTag(childHolder);
        }else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        // Everything for the row is read from groupList at bind time; child, itemList and group
        // are final so the click listeners created below capture this row's beans and not those of
        // whatever row the view is recycled for later.
        final CartParentItemBean parentItemBean = groupList.get(groupPosition);
        final List<CartChildItemBean> itemList = parentItemBean.getData();
        final CartChildItemBean child = itemList.get(childPosition);
        final CartGroupBean group = parentItemBean.getGroup();
        // Edit mode swaps count controls for delete controls. Type "20" rows never show the item
        // select button or the item stepper, because their count and selection live in the tc
        // header; in edit mode they show the tc delete button in place of the tc stepper.
        if(child.isEdit()){
            switch (child.getType()) {
                case "20":
                    childHolder.tcNumLayout.setVisibility(View.INVISIBLE);//遮盖数量操作按钮
                    childHolder.tcDeleteButton.setVisibility(View.VISIBLE);//显示删除按钮
                    childHolder.goodsSelect.setVisibility(View.INVISIBLE);//隐藏选择按钮
                    childHolder.goodsNumOperator.setVisibility(View.GONE);//隐藏数量操作按钮
                    childHolder.goodsDeleteButton.setVisibility(View.GONE);//隐藏删除按钮
                    childHolder.goodsCountText.setVisibility(View.VISIBLE);//显示数量显示按钮
                    break;
                default:
                    childHolder.goodsSelect.setVisibility(View.VISIBLE);//显示选择按钮
                    childHolder.goodsNumOperator.setVisibility(View.GONE);//隐藏数量操作按钮
                    childHolder.goodsDeleteButton.setVisibility(View.VISIBLE);//显示删除按钮
                    childHolder.goodsCountText.setVisibility(View.GONE);//隐藏数量显示按钮
                    break;
            }
        }else{
            // Normal mode: type "20" rows keep the tc stepper, type "50" rows show a read-only
            // count with no stepper and no delete, and every other type shows the select button
            // and the stepper.
            switch (child.getType()) {
                case "20":
                    childHolder.tcNumLayout.setVisibility(View.VISIBLE);//显示数量操作按钮
                    childHolder.tcDeleteButton.setVisibility(View.GONE);//隐藏删除按钮
                    childHolder.goodsSelect.setVisibility(View.INVISIBLE);//隐藏选择按钮
                    childHolder.goodsNumOperator.setVisibility(View.GONE);//隐藏数量操作按钮
                    childHolder.goodsDeleteButton.setVisibility(View.GONE);//隐藏删除按钮
                    childHolder.goodsCountText.setVisibility(View.VISIBLE);//显示数量显示按钮
                    break;
                case "50":
                    childHolder.goodsSelect.setVisibility(View.VISIBLE);//显示选择按钮
                    childHolder.goodsNumOperator.setVisibility(View.GONE);//隐藏数量操作按钮
                    childHolder.goodsDeleteButton.setVisibility(View.GONE);//隐藏删除按钮
                    childHolder.goodsCountText.setVisibility(View.VISIBLE);//显示数量显示按钮
                    break;
                default:
                    childHolder.goodsSelect.setVisibility(View.VISIBLE);//显示选择按钮
                    childHolder.goodsNumOperator.setVisibility(View.VISIBLE);//显示数量操作按钮
                    childHolder.goodsDeleteButton.setVisibility(View.GONE);//隐藏删除按钮
                    childHolder.goodsCountText.setVisibility(View.GONE);//隐藏数量显示按钮
                    break;
            }
        }
        //满减赠
        if(child.isMjzIsShow()){
            // A row flagged to open an mjz section hides the nyrx and tc headers first; the nyrx
            // and tc blocks below then set their own layouts again from their own flags.
            childHolder.mjzLayout.setVisibility(View.VISIBLE);
            childHolder.nyrxLayout.setVisibility(View.GONE);
            childHolder.tcLayout.setVisibility(View.GONE);

            // The first child of a group needs no divider above its section header, while later
            // children show one to separate the section from the row above; the nyrx and tc
            // headers follow the same rule.
            if(childPosition == 0){
                childHolder.mjzDivider.setVisibility(View.GONE);
            }else{
                childHolder.mjzDivider.setVisibility(View.VISIBLE);
            }
            // Computed once per bind from the child and its group's item list, then captured by
            // the arrow's click listener, so the target screen receives the value seen when the
            // row was drawn.
            final boolean hasGetZp = CartUtils.containsGiftOf(child, itemList);
            List<CartMJZBean> cartMJZBeanList = group.getMjz();
            if(cartMJZBeanList == null || cartMJZBeanList.isEmpty()){
                childHolder.mjzLayout.setVisibility(View.GONE);
            }else{
                // Every mjz entry is scanned; each one whose entryid equals the child's rewrites
                // the label and arrow text, and the last match is kept for the content text and
                // the click target.
                CartMJZBean cartMJZBeanTemp = null;
                for(final CartMJZBean cartMJZBean : cartMJZBeanList){
                    if(TextUtils.equals(child.getEntryid(),cartMJZBean.getEntryid())){
                        List<ZPItemBean> zps = cartMJZBean.getZp();
                        switch (cartMJZBean.getType()) {
                            //满减
                            case "1":
                                // Type "1" entries choose the arrow text from issatisfy alone: "1"
                                // gives one text and any other value gives the other.
                                childHolder.mjzLabel.setText("满减");
                                if (TextUtils.equals(cartMJZBean.getIssatisfy(), "1")) {
                                    childHolder.mjzArrow.setText("再逛逛");
                                } else {
                                    childHolder.mjzArrow.setText("去凑单");
                                }
                                break;
                            //赠，满减/赠
                            case "2":
                            case "3":
                                // Types "2" and "3" differ only in the label. When issatisfy is
                                // "1", a null or empty zp list gives the same text whichever value
                                // hasGetZp has; a non-empty list gives one text when
                                // containsGiftOf returned true and another when it returned false.
                                // Unsatisfied entries get the same text as an unsatisfied type
                                // "1".
                                if(TextUtils.equals(cartMJZBean.getType(),"2")){
                                    childHolder.mjzLabel.setText("满赠");
                                }else{
                                    childHolder.mjzLabel.setText("满减/赠");
                                }
                                if (TextUtils.equals(cartMJZBean.getIssatisfy(), "1")) {
                                    //满足条件
                                    if(hasGetZp){
                                        //有赠品
                                        if(zps == null || zps.isEmpty()){
                                            childHolder.mjzArrow.setText("再逛逛");
                                        }else{
                                            childHolder.mjzArrow.setText("重新领取");
                                        }
                                    }else{
                                        //无赠品
                                        if(zps == null || zps.isEmpty()){
                                            childHolder.mjzArrow.setText("再逛逛");
                                        }else{
                                            childHolder.mjzArrow.setText("领赠品");
                                        }
                                    }
                                } else {
                                    childHolder.mjzArrow.setText("去凑单");
                                }
                                break;
                        }
                        cartMJZBeanTemp = cartMJZBean;
                    }
                }
                // No mjz entry for this entryid hides the whole header, even though the row was
                // flagged to show it; otherwise the mje text fills the content.
                if(cartMJZBeanTemp == null){
                    childHolder.mjzLayout.setVisibility(View.GONE);
                }else{
                    childHolder.mjzContent.setText(cartMJZBeanTemp.getMje());
                    final CartMJZBean cartMJZBean = cartMJZBeanTemp;
                    childHolder.mjzArrow.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens the activity list screen through ARouter, passing the matched
                            // mjz bean as a Parcelable and the gift flag as a boolean extra.
                            ARouter.getInstance().build("/goods/ActListActivity")
                                    .withParcelable("mjzBean",cartMJZBean)
                                    .withBoolean("hasGetZp",hasGetZp)
                                    .navigation();
                        }
                    });
                }
            }
        }else{
            childHolder.mjzLayout.setVisibility(View.GONE);
        }
        //nyrx活动
        if(child.isNYShow()){
            // Same lookup as the mjz header: the last nyrx entry whose entryid equals the child's
            // is kept, and no match or an empty list hides the header. Status "1" picks one arrow
            // text and any other value the other.
            List<NYRXBean> nyrxgs = group.getNyrxg();
            if(nyrxgs == null || nyrxgs.isEmpty()){
                childHolder.nyrxLayout.setVisibility(View.GONE);
            }else{
                NYRXBean nyrxBeanTemp = null;
                for(final NYRXBean nyrxBean : nyrxgs){
                    if(TextUtils.equals(nyrxBean.getEntryid(),child.getEntryid())){
                        nyrxBeanTemp = nyrxBean;
                    }
                }
                if(nyrxBeanTemp == null){
                    childHolder.nyrxLayout.setVisibility(View.GONE);
                }else{
                    childHolder.nyrxLayout.setVisibility(View.VISIBLE);
                    if(childPosition == 0){
                        childHolder.nyrxDivider.setVisibility(View.GONE);
                    }else{
                        childHolder.nyrxDivider.setVisibility(View.VISIBLE);
                    }
                    childHolder.nyrxContent.setText(nyrxBeanTemp.getLabel());
                    if(TextUtils.equals(nyrxBeanTemp.getStatus(),"1")){
                        childHolder.nyrxArrow.setText("再逛逛");
                    }else{
                        childHolder.nyrxArrow.setText("去凑单");
                    }
                    final NYRXBean nyrxBean = nyrxBeanTemp;
                    childHolder.nyrxArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the same activity list route as the mjz arrow but marks the
                            // request with the nyrx boolean and passes the nyrx bean instead of an
                            // mjz bean.
                            ARouter.getInstance().build("/goods/ActListActivity")
                                    .withBoolean("nyrx",true)
                                    .withParcelable("nyrxBean",nyrxBean)
                                    .navigation();
                        }
                    });
                }
            }
        }else{
            childHolder.nyrxLayout.setVisibility(View.GONE);
        }
        //套餐
        if(child.isTcIsShow()){
            // The tc header uses the last tc entry matching the child's entryid; a null or empty
            // tc list, or no match, hides it.
            List<CartTCBean> tc = group.getTc();
            if(tc == null || tc.isEmpty()){
                childHolder.tcLayout.setVisibility(View.GONE);
            }else{
                CartTCBean cartTCBeanTemp = null;
                for(CartTCBean cartTCBean : tc){
                    if(TextUtils.equals(child.getEntryid(),cartTCBean.getEntryid())){
                        cartTCBeanTemp = cartTCBean;
                    }
                }
                if(cartTCBeanTemp == null){
                    childHolder.tcLayout.setVisibility(View.GONE);
                }else{
                    childHolder.tcLayout.setVisibility(View.VISIBLE);
                    if(childPosition == 0){
                        childHolder.tcDivider.setVisibility(View.GONE);
                    }else{
                        childHolder.tcDivider.setVisibility(View.VISIBLE);
                    }
                    // The tc select icon follows the child's own ischeck, so the header of a
                    // package shows the state of the row that opens it.
                    if(TextUtils.equals(child.getIscheck(),"1")){
                        childHolder.tcSelect.setImageResource(R.mipmap.icon_selected);
                    }else{
                        childHolder.tcSelect.setImageResource(R.mipmap.icon_unselect);
                    }
                    childHolder.tcLabel.setText(cartTCBeanTemp.getLabel());
                    //套餐的价格
                    String sum;
                    // A missing package sum shows the currency prefix followed by "0.00" instead
                    // of the prefix alone.
                    if(EmptyCheck.isEmpty(cartTCBeanTemp.getSum())){
                        sum = mContext.getResources().getString(R.string.rmb).concat("0.00");
                    }else{
                        sum = mContext.getResources().getString(R.string.rmb).concat(cartTCBeanTemp.getSum());
                    }
                    childHolder.tcPrice.setText(sum);
                    // Empty stock marks the package as sold out: the count shows the out-of-stock
                    // text and both stepper buttons are disabled and greyed.
                    if(EmptyCheck.isEmpty(child.getStock())){
                        childHolder.tcCount.setText("无货");
                        childHolder.tcReduceButton.setEnabled(false);
                        childHolder.tcAddButton.setEnabled(false);
                        childHolder.tcReduceButton.setBackgroundResource(R.drawable.shape_left_corner_gray);
                        childHolder.tcAddButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
                    }else{
                        //可买数量
                        int maxBuy = CartUtils.getAvailableCount(child,parentItemBean.getData());
                        // The displayed count is clamped in order: at or above maxBuy from
                        // getAvailableCount shows maxBuy, disables add and shows the stock label;
                        // otherwise at or above 99 shows 99; at or below 1 shows 1 and disables
                        // reduce. Example: maxBuy 5 and count "7" show 5; maxBuy 200 and "150"
                        // show 99; maxBuy 5 and "0" show 1.
                        int purchasenum = Integer.valueOf(cartTCBeanTemp.getCount());
                        // lastCount is written here on each tc bind and later read by every tc
                        // handler below; it holds the count from the entry, not the clamped number
                        // shown.
                        lastCount = cartTCBeanTemp.getCount();
                        if(purchasenum >= maxBuy){
                            childHolder.tcCount.setText(String.valueOf(maxBuy));
                            childHolder.tcReduceButton.setEnabled(true);
                            childHolder.tcAddButton.setEnabled(false);
                            childHolder.tcReduceButton.setBackgroundResource(R.drawable.shape_left_corner_white);
                            childHolder.tcAddButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
                            childHolder.tcStockLack.setVisibility(View.VISIBLE);
                            childHolder.tcStockLack.setText("当前库存"+maxBuy);
                        }else if(purchasenum >= 99){
                            childHolder.tcCount.setText(String.valueOf(99));
                            childHolder.tcReduceButton.setEnabled(true);
                            childHolder.tcAddButton.setEnabled(false);
                            childHolder.tcReduceButton.setBackgroundResource(R.drawable.shape_left_corner_white);
                            childHolder.tcAddButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
                            childHolder.tcStockLack.setVisibility(View.GONE);
                        }else if(purchasenum <= 1){
                            childHolder.tcCount.setText(String.valueOf(1));
                            childHolder.tcReduceButton.setEnabled(false);
                            childHolder.tcAddButton.setEnabled(true);
                            childHolder.tcReduceButton.setBackgroundResource(R.drawable.shape_left_corner_gray);
                            childHolder.tcAddButton.setBackgroundResource(R.drawable.shape_right_corner_white);
                            childHolder.tcStockLack.setVisibility(View.GONE);
                        } else{
                            childHolder.tcCount.setText(String.valueOf(purchasenum));
                            childHolder.tcReduceButton.setEnabled(true);
                            childHolder.tcAddButton.setEnabled(true);
                            childHolder.tcReduceButton.setBackgroundResource(R.drawable.shape_left_corner_white);
                            childHolder.tcAddButton.setBackgroundResource(R.drawable.shape_right_corner_white);
                            childHolder.tcStockLack.setVisibility(View.GONE);
                        }
                    }
                    // Debounced: ignored unless 500 ms have passed since the last accepted click
                    // anywhere in this adapter. Example: an accepted tap at t=1000 ms blocks taps
                    // until t=1500 ms. The new count is lastCount minus one, written into the
                    // child and sent with operatetype "1".
                    childHolder.tcReduceButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(System.currentTimeMillis() - lastClickTime >= 500){
                                int count = Integer.valueOf(lastCount) - 1;
                                child.setPurchasenum(String.valueOf(count));
                                sendOperate(child,"1");
                                lastClickTime = System.currentTimeMillis();
                            }
                        }
                    });
                    // Same debounce as reduce; the count is lastCount plus one. The button is
                    // disabled during bind when the shown count reached maxBuy or 99, which keeps
                    // taps from going past those caps.
                    childHolder.tcAddButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(System.currentTimeMillis() - lastClickTime >= 500){
                                int count = Integer.valueOf(lastCount) + 1;
                                child.setPurchasenum(String.valueOf(count));
                                sendOperate(child,"1");
                                lastClickTime = System.currentTimeMillis();
                            }
                        }
                    });
                    // Opens InputNumDialog starting from the stepper's current text, with
                    // getAvailableCount as stock and "0" for limit and maxBuy. The confirmed value
                    // becomes purchasenum and is sent as "1"; the debounce stamp is set when the
                    // dialog opens, not on confirm.
                    childHolder.tcCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(System.currentTimeMillis() - lastClickTime >= 500){
                                int maxBuy = CartUtils.getAvailableCount(child,parentItemBean.getData());
                                InputNumDialog inputNumDialog = new InputNumDialog.Builder()
                                        .setContext(mContext)
                                        .setLimit("0")
                                        .setCount(childHolder.tcCount.getText().toString())
                                        .setStock(String.valueOf(maxBuy))
                                        .setMaxBuy("0")
                                        .build();
                                inputNumDialog.show();
                                inputNumDialog.setOnConfirmListener(new InputNumDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(String count) {
                                        child.setPurchasenum(count);
                                        sendOperate(child,"1");
                                    }
                                });
                                lastClickTime = System.currentTimeMillis();
                            }
                        }
                    });
                    // Toggles on the child's ischeck: "1" sends "2" and "0" sends "1", both with
                    // buycount taken from lastCount; any other value sends nothing.
                    childHolder.tcSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (child.getIscheck()) {
                                case "1":
                                    child.setPurchasenum(lastCount);
                                    sendOperate(child, "2");
                                    break;
                                case "0":
                                    child.setPurchasenum(lastCount);
                                    sendOperate(child, "1");
                                    break;
                            }
                        }
                    });
                    // Deleting the package sends operatetype "0" with lastCount as buycount,
                    // through the same single-item path as an item delete.
                    childHolder.tcDeleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            child.setPurchasenum(lastCount);
                            sendOperate(child,"0");
                        }
                    });
                }
            }
        }else{
            childHolder.tcLayout.setVisibility(View.GONE);
        }
        //选择
        if(TextUtils.equals(child.getIscheck(),"1")){
            // Only an ischeck of exactly "1" shows the selected icon; TextUtils.equals treats null
            // as different, so a missing value shows unselected.
            childHolder.goodsSelect.setImageResource(R.mipmap.icon_selected);
        }else{
            childHolder.goodsSelect.setImageResource(R.mipmap.icon_unselect);
        }
        //商品图片
        GlideUtil.with(mContext).load(child.getGoodsurl()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(childHolder.goodsImage);
        //是否售罄
        if(EmptyCheck.isEmpty(child.getStock())){
            // Empty stock is the sold-out signal throughout this method: it shows the overlay here
            // and, below, disables the stepper and replaces the count text.
            childHolder.soldOutLayout.setVisibility(View.VISIBLE);
        }else{
            childHolder.soldOutLayout.setVisibility(View.GONE);
        }
        //商品标题
        if(child.isZp()){
            //赠品
            SpannableStringBuilder spannableString = new SpannableStringBuilder("【赠品】");
            // The prefix string is four characters long, so the span 0..4 colours exactly it; the
            // goods name is appended with its own colour span. Gift rows are checked first, so a
            // row that is both gift and presale gets the gift prefix.
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_dark_red)), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            childHolder.goodsName.setText(spannableString);
            SpannableStringBuilder spannableString1 = new SpannableStringBuilder(child.getGoodsname());
            spannableString1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_light_black)),0,spannableString1.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            childHolder.goodsName.append(spannableString1);
        } else if(child.isPreGoods()){
            //预售
            SpannableStringBuilder spannableString = new SpannableStringBuilder("【预售】");
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_dark_red)), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            childHolder.goodsName.setText(spannableString);
            SpannableStringBuilder spannableString1 = new SpannableStringBuilder(child.getGoodsname());
            spannableString1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_light_black)),0,spannableString1.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            childHolder.goodsName.append(spannableString1);
        }else{
            childHolder.goodsName.setText(child.getGoodsname());
        }
        // Type "20" rows show the price in the plain text colour and every other type in dark red,
        // so package members stand apart from items priced on their own.
        if(TextUtils.equals(child.getType(),"20")){
            childHolder.goodsPrice.setTextColor(mContext.getResources().getColor(R.color.color_light_black));
        }else{
            childHolder.goodsPrice.setTextColor(mContext.getResources().getColor(R.color.color_dark_red));
        }
        String price;
        // A missing sell price shows the currency prefix followed by "0.00", the same fallback the
        // package price and subtotal use.
        if(EmptyCheck.isEmpty(child.getSellprice())){
            price = mContext.getResources().getString(R.string.rmb).concat("0.00");
        }else{
            price = mContext.getResources().getString(R.string.rmb).concat(child.getSellprice());
        }
        childHolder.goodsPrice.setText(price);
        // Out of stock: both stepper buttons are disabled and greyed and the count text becomes
        // the out-of-stock text; the stepper, count dialog and select listeners are only bound in
        // the in-stock branch.
        if(EmptyCheck.isEmpty(child.getStock())){
            childHolder.goodsReduceButton.setEnabled(false);
            childHolder.goodsAddButton.setEnabled(false);
            childHolder.goodsReduceButton.setBackgroundResource(R.drawable.shape_left_corner_gray);
            childHolder.goodsAddButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
            childHolder.goodsNumText.setText("无货");
        }else{
            // maxBuy combines limitbuy with oncelimitbuy, taking the smaller when oncelimitbuy is
            // set; 0 means no purchase limit is applied below. Example: limitbuy "5" and
            // oncelimitbuy "3" give 3; limitbuy "5" with empty oncelimitbuy gives 5; both empty
            // give 0.
            String limitbuy = child.getLimitbuy();
            String oncelimitbuy = child.getOncelimitbuy();
            int maxBuy;
            if(EmptyCheck.isEmpty(oncelimitbuy)){
                if(EmptyCheck.isEmpty(limitbuy)){
                    maxBuy = 0;
                }else{
                    maxBuy = Integer.valueOf(limitbuy);
                }
            }else{
                maxBuy = Integer.valueOf(limitbuy);
                int oncelimit = Integer.valueOf(oncelimitbuy);
                maxBuy = maxBuy >= oncelimit ? oncelimit : maxBuy;
            }
            // Checks run in the order stock, maxBuy, 99, 1, so stock wins over a purchase limit.
            // Example: stock 10, limit 3, count 12 show 10 with the stock label; stock 50, limit
            // 3, count 3 show 3 with the limit label; stock 200, no limit, count 120 show 99;
            // count 0 shows 1 with reduce disabled.
            int stock = Integer.valueOf(child.getStock());
            int purchasenum = Integer.valueOf(child.getPurchasenum());
            if(purchasenum >= stock){
                childHolder.goodsNumText.setText(String.valueOf(stock));
                childHolder.goodsReduceButton.setEnabled(true);
                childHolder.goodsAddButton.setEnabled(false);
                childHolder.goodsReduceButton.setBackgroundResource(R.drawable.shape_left_corner_white);
                childHolder.goodsAddButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
                childHolder.goodsStockLack.setVisibility(View.VISIBLE);
                childHolder.goodsStockLack.setText("当前库存".concat(child.getStock()));
            }else if(maxBuy >0 && purchasenum >= maxBuy) {
                childHolder.goodsNumText.setText(String.valueOf(maxBuy));
                childHolder.goodsReduceButton.setEnabled(true);
                childHolder.goodsAddButton.setEnabled(false);
                childHolder.goodsReduceButton.setBackgroundResource(R.drawable.shape_left_corner_white);
                childHolder.goodsAddButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
                childHolder.goodsStockLack.setVisibility(View.VISIBLE);
                childHolder.goodsStockLack.setText("限购".concat(String.valueOf(maxBuy)).concat("件"));
            }else if(purchasenum >= 99){
                childHolder.goodsNumText.setText(String.valueOf(99));
                childHolder.goodsReduceButton.setEnabled(true);
                childHolder.goodsAddButton.setEnabled(false);
                childHolder.goodsReduceButton.setBackgroundResource(R.drawable.shape_left_corner_white);
                childHolder.goodsAddButton.setBackgroundResource(R.drawable.shape_right_corner_gray);
                childHolder.goodsStockLack.setVisibility(View.GONE);
            }else if(purchasenum <= 1){
                childHolder.goodsNumText.setText(String.valueOf(1));
                childHolder.goodsReduceButton.setEnabled(false);
                childHolder.goodsAddButton.setEnabled(true);
                childHolder.goodsReduceButton.setBackgroundResource(R.drawable.shape_left_corner_gray);
                childHolder.goodsAddButton.setBackgroundResource(R.drawable.shape_right_corner_white);
                childHolder.goodsStockLack.setVisibility(View.GONE);
            }else{
                // In the unclamped case the count string is shown as it came, and both buttons are
                // enabled with white backgrounds.
                childHolder.goodsNumText.setText(child.getPurchasenum());
                childHolder.goodsReduceButton.setEnabled(true);
                childHolder.goodsAddButton.setEnabled(true);
                childHolder.goodsReduceButton.setBackgroundResource(R.drawable.shape_left_corner_white);
                childHolder.goodsAddButton.setBackgroundResource(R.drawable.shape_right_corner_white);
                childHolder.goodsStockLack.setVisibility(View.GONE);
            }
            // Unlike the tc buttons, the item stepper starts from the child's own purchasenum, not
            // the shown text. Example: purchasenum "4" sends buycount "3" with operatetype "1",
            // subject to the shared 500 ms debounce.
            childHolder.goodsReduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(System.currentTimeMillis() - lastClickTime >= 500){
                        int count = Integer.valueOf(child.getPurchasenum()) - 1;
                        child.setPurchasenum(String.valueOf(count));
                        sendOperate(child,"1");
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            // Adds one to the child's purchasenum and sends it as a count change; the button was
            // disabled during bind once the shown count hit stock, maxBuy or 99.
            childHolder.goodsAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(System.currentTimeMillis() - lastClickTime >= 500){
                        int count = Integer.valueOf(child.getPurchasenum()) + 1;
                        LogUtils.debug("数量","---->"+count);
                        child.setPurchasenum(String.valueOf(count));
                        sendOperate(child,"1");
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            // The count dialog gets limitbuy as maxBuy, oncelimitbuy as limit, the stock string
            // and the currently shown count; the confirmed value is written into the child and
            // sent as "1".
            childHolder.goodsNumText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(System.currentTimeMillis() - lastClickTime >= 500){
                        InputNumDialog inputNumDialog = new InputNumDialog.Builder()
                                .setContext(mContext)
                                .setMaxBuy(child.getLimitbuy())
                                .setStock(child.getStock())
                                .setCount(childHolder.goodsNumText.getText().toString())
                                .setLimit(child.getOncelimitbuy())
                                .build();
                        inputNumDialog.show();
                        inputNumDialog.setOnConfirmListener(new InputNumDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String count) {
                                child.setPurchasenum(count);
                                sendOperate(child,"1");
                            }
                        });
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            // Toggles on the child's ischeck: "1" sends "2" to uncheck, "0" sends "1" to check,
            // and any other value sends nothing; buycount is the child's current purchasenum.
            childHolder.goodsSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (child.getIscheck()) {
                        //标记为未选中
                        case "1":
                            sendOperate(child, "2");
                            break;
                        case "0":
                            sendOperate(child, "1");
                            break;
                    }
                }
            });
        }
        // The delete button is bound whatever the stock, so sold-out items can still be removed;
        // it sends operatetype "0" with the current purchasenum.
        childHolder.goodsDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("购物车点击","------------>");
                sendOperate(child,"0");
            }
        });
        //显示数量
        if(TextUtils.equals(child.getType(),"20")){
            //套餐
            List<CartTCBean> tc = group.getTc();
            // For type "20" rows the count text joins the per-package quantity and the package
            // count from the last tc entry matching this entryid; no match hides it. Example:
            // purchasenum "2" and count "3" give "2件/套 x3". Other types show "x" plus purchasenum,
            // such as "x4".
            CartTCBean cartTCBeanTemp = null;
            for(CartTCBean cartTCBean : tc){
                if(TextUtils.equals(child.getEntryid(),cartTCBean.getEntryid())){
                    cartTCBeanTemp = cartTCBean;
                }
            }
            if(cartTCBeanTemp == null){
                childHolder.goodsCountText.setVisibility(View.GONE);
            }else{
                childHolder.goodsCountText.setVisibility(View.VISIBLE);
                childHolder.goodsCountText.setText(child.getPurchasenum() + "件/套 x" + cartTCBeanTemp.getCount());
            }
        }else{
            childHolder.goodsCountText.setText("x"+child.getPurchasenum());
        }
        //赠品
        List<FreeBean> free = child.getFree();
        // Gift rows are shown in a non-scrolling list inside the row; a new DonationAdapter is
        // made on every bind so a recycled row never shows the previous item's gifts.
        if(free == null || free.isEmpty()){
            childHolder.freeGiftList.setVisibility(View.GONE);
        }else{
            childHolder.freeGiftList.setVisibility(View.VISIBLE);
            DonationAdapter donationAdapter = new DonationAdapter(mContext,free, true);
            childHolder.freeGiftList.setAdapter(donationAdapter);
        }
        //可切换优惠
        if(child.isYhIsShow()){
            //是否显示可切换优惠
            List<String> hasentryid = child.getHasentryid();
            // A null, empty or single-entry hasentryid hides the changeable yh strip; two or more
            // show it, filled with the label of the first mjz entry whose entryid equals the
            // child's, and no such entry hides it again.
            if(hasentryid == null || hasentryid.isEmpty()){
                childHolder.changeableYhLayout.setVisibility(View.GONE);
            }else if(hasentryid.size() == 1){
                //不支持优惠更换
                childHolder.changeableYhLayout.setVisibility(View.GONE);
                childHolder.yhModify.setVisibility(View.GONE);
            }else{
                //显示按钮，支持优惠更换
                childHolder.changeableYhLayout.setVisibility(View.VISIBLE);
                childHolder.yhModify.setVisibility(View.VISIBLE);
                List<CartMJZBean> mjz = group.getMjz();
                if(mjz == null || mjz.isEmpty()){
                    childHolder.changeableYhLayout.setVisibility(View.GONE);
                }else{
                    CartMJZBean temMjz = null;
                    for (CartMJZBean mjzBean : mjz) {
                        if(TextUtils.equals(child.getEntryid(),mjzBean.getEntryid())){
                            temMjz = mjzBean;
                            break;
                        }
                    }
                    if(temMjz == null){
                        childHolder.changeableYhLayout.setVisibility(View.GONE);
                    }else{
                        childHolder.changeableYhLayout.setVisibility(View.VISIBLE);
                        childHolder.yhContent.setText(temMjz.getLabel());
                    }
                }
                // The modify button asks CartUtils.getSelectedMjz for the choices of this child
                // within its group and hands them with the child to showModifyPopup.
                childHolder.yhModify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<CartMJZBean> choices = CartUtils.getSelectedMjz(child,group);
                        actionListener.showModifyPopup(choices,child);
                    }
                });
            }
        }else{
            //不显示可切换优惠
            childHolder.changeableYhLayout.setVisibility(View.GONE);
        }
        //合计
        if(childPosition == itemList.size() - 1){
            // The last child of a group shows the subtotal and hides both item dividers; INVISIBLE
            // keeps the short divider's space while GONE removes the long one.
            childHolder.goodsDivider.setVisibility(View.INVISIBLE);
            childHolder.goodsLongDivider.setVisibility(View.GONE);
            childHolder.xjParentLayout.setVisibility(View.VISIBLE);
        }else{
            // Otherwise the divider below depends on the next row: if it opens an mjz, nyrx or tc
            // header there is none; if both rows have empty entryid or share one, the short
            // divider shows; if they differ, the long one. Example: entryid A then A gives the
            // short divider, A then B the long one.
            if(itemList.size() > childPosition + 1){
                CartChildItemBean nextChild = itemList.get(childPosition + 1);
                if(nextChild.isTcIsShow() || nextChild.isMjzIsShow() || nextChild.isNYShow()){
                    childHolder.goodsDivider.setVisibility(View.INVISIBLE);
                    childHolder.goodsLongDivider.setVisibility(View.GONE);
                }else{
                    String nextEntryid = nextChild.getEntryid();
                    String entryid = child.getEntryid();
                    if(EmptyCheck.isEmpty(nextEntryid) && EmptyCheck.isEmpty(entryid)){
                        childHolder.goodsDivider.setVisibility(View.VISIBLE);
                        childHolder.goodsLongDivider.setVisibility(View.GONE);
                    }else if(TextUtils.equals(nextEntryid,entryid)){
                        childHolder.goodsDivider.setVisibility(View.VISIBLE);
                        childHolder.goodsLongDivider.setVisibility(View.GONE);
                    }else{
                        childHolder.goodsDivider.setVisibility(View.INVISIBLE);
                        childHolder.goodsLongDivider.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                childHolder.goodsDivider.setVisibility(View.VISIBLE);
                childHolder.goodsLongDivider.setVisibility(View.GONE);
            }
            // Only the last child of a group shows the subtotal layout; the subtotal and tariff
            // texts below are still bound on every row.
            childHolder.xjParentLayout.setVisibility(View.GONE);
        }
        // The subtotal is the group's sum with the currency prefix, or the prefix with "0.00" when
        // the sum is empty.
        String sum;
        if(EmptyCheck.isEmpty(parentItemBean.getSum())){
            sum = mContext.getResources().getString(R.string.rmb).concat("0.00");
        }else{
            sum = mContext.getResources().getString(R.string.rmb).concat(parentItemBean.getSum());
        }
        childHolder.xjPrice.setText(sum);
        // An empty tariff hides the tariff layout; otherwise it shows the tariff with the currency
        // prefix and tapping it calls showCouponPopup on the presenter.
        if(EmptyCheck.isEmpty(parentItemBean.getTariff())){
            //无税费
            childHolder.xjTariffLayout.setVisibility(View.GONE);
        }else{
            childHolder.xjTariffLayout.setVisibility(View.VISIBLE);
            childHolder.xjTariffPrice.setText(mContext.getResources().getString(R.string.rmb).concat(parentItemBean.getTariff()));
            childHolder.xjTariffLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.showCouponPopup();
                }
            });
        }
        // Tapping the item body opens the goods details route with the child's goodsid, using the
        // same shared 500 ms debounce as the count buttons.
        childHolder.goodsItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(System.currentTimeMillis() - lastClickTime >= 500) {
                    ARouter.getInstance().build("/goods/GoodsDetailsActivity").withString("goodsId", child.getGoodsid()).navigation();
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        // The bottom divider shows on the children of the last group only, closing off the final
        // group at the end of the list.
        if(groupPosition == groupList.size() - 1){
            childHolder.groupBottomDivider.setVisibility(View.VISIBLE);
        }else{
            childHolder.groupBottomDivider.setVisibility(View.GONE);
        }

        return convertView;
    }

    //单品操作
    private void sendOperate(CartChildItemBean childItem,String operateType) {
        // Sends one item with the same JSON shape and type remapping as the group toggle. Callers
        // set purchasenum first because buycount is read from the child here. Codes used: "0" by
        // delete buttons, "1" by count changes and by checking an unchecked item, "2" by
        // unchecking a checked one.
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonElement = new JsonObject();
        // Same remap as the group toggle: "50" goes out as "30", "80" as "10", and other values
        // unchanged.
        jsonElement.addProperty("type",(TextUtils.equals(childItem.getType(),"50") ? "30" : TextUtils.equals(childItem.getType(),"80") ? "10" : childItem.getType()));
        jsonElement.addProperty("entryid", childItem.getEntryid());
        jsonElement.addProperty("itemid", childItem.getItemid());
        //更新购物车数量、全选取消全选
        jsonElement.addProperty("buycount", childItem.getPurchasenum());
        jsonElement.addProperty("operatetype",operateType);
        jsonArray.add(jsonElement);
        jsonObject.add("goods", jsonArray);

        //调用更新购物车接口
        actionListener.updateCart(jsonObject);
    }

    /**
     * Children report as not selectable, so taps on a child are handled only by the listeners
     * bound inside getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * Caches the views of one child row: mjz, nyrx and tc section headers, the item body with its
     * stepper, the gift list, the changeable yh strip, dividers and the subtotal; built once per
     * inflated row and read back from its tag.
     */
    private class ChildViewHolder{
        //满减赠布局
        LinearLayout mjzLayout;
        TextView mjzLabel,mjzContent,mjzArrow;
        //nyrx活动
        LinearLayout nyrxLayout;
        TextView nyrxContent,nyrxArrow;
        //套餐
        LinearLayout tcLayout;
        ImageView tcSelect;
        TextView tcLabel,tcPrice;
        LinearLayout tcNumLayout;
        ImageView tcReduceButton;
        TextView tcCount;
        ImageView tcAddButton;
        ImageView tcDeleteButton;
        TextView tcStockLack;
        //单品
        ImageView goodsSelect;
        ImageView goodsImage;
        LinearLayout soldOutLayout;
        TextView goodsName,goodsPrice;
        LinearLayout goodsNumOperator;
        ImageView goodsReduceButton;
        TextView goodsNumText;
        ImageView goodsAddButton;
        ImageView goodsDeleteButton;
        TextView goodsCountText;
        TextView goodsStockLack;
        //赠品
        NoScrollListView freeGiftList;//赠品列表
        //可切换优惠
        LinearLayout changeableYhLayout;
        TextView yhContent,yhModify;
        //大分割线
        View goodsDivider;//普通
        View mjzDivider;//满减赠
        View nyrxDivider;//nyrx活动
        View tcDivider;//套餐
        View goodsLongDivider;//跨商品分割线
        //小计
        LinearLayout xjParentLayout;
        TextView xjPrice;
        LinearLayout xjTariffLayout;
        TextView xjTariffPrice;
        ImageView xjTariffIcon;//税费图标
        LinearLayout goodsItemLayout;
        //包裹底部分割线
        View groupBottomDivider;//大分割线
    }

    /**
     * Caches the views of one group header; built once per inflated header and read back from its
     * tag on reuse.
     */
    private class GroupViewHolder{
        ImageView groupSelect;//组选择按钮
        ImageView barImage;//门店图标
        TextView sendBarText;//门店地址
        TextView logisticsFeeText;//门店优惠、物流费信息
        ImageView logisticsFeeIcon;//门店优惠、物流费信息
        LinearLayout logisticsFeeLayout;//门店优惠、物流费信息
    }
}
