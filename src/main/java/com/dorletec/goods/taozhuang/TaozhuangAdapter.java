/*
 * Adapts a list of TCBean bundles to an animated expandable list. Each group row shows a numbered
 * bundle heading, up to three goods thumbnails, the total quantity and an expand/collapse
 * indicator. Expanding a group shows one row per goods item, then one summary row with the bundle
 * price, the savings and an add button. getRealChildrenCount, getRealChildType and
 * getRealChildView must agree that index list.size() is the summary row. Holders stored in view
 * tags let recycled rows skip findViewById, and add clicks go to an optional OnAddClickListener.
 */
package com.dorletec.goods.taozhuang;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.widget.AnimatedExpandableListView;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.model.bean.TCBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TaozhuangAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter{
    /**
     * Assigned directly from the constructor argument, so the adapter reads the caller's list
     * rather than its own copy.
     */
    private ArrayList<TCBean> tcList;
    private Context context;
    /**
     * getRealChildTypeCount returns 2, so these two values are the full range of child types
     * handed out by getRealChildType.
     */
    private final int TYPE_GOODS = 0;
    private final int TYPE_ADD = 1;

    /**
     * Optional: while it is null, taps on the add button are ignored by the click handler in
     * getRealChildView.
     */
    private OnAddClickListener addClickListener;

    public void setOnAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public TaozhuangAdapter(Context context, ArrayList<TCBean> list) {
        this.context = context;
        this.tcList = list;
    }

    // One child row per goods item plus a trailing "add" row
    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Worked example: a bundle with 3 goods yields 4 rows, where indices 0 to 2 are goods and
        // index 3 is the add row. A null bundle, a null list or an empty list yields 0 rows, so
        // such a group gets no add row either.
        if (tcList.get(groupPosition) != null){
            if (tcList.get(groupPosition).getList() != null && tcList.get(groupPosition).getList().size() > 0){
                return tcList.get(groupPosition).getList().size() + 1;
            }else {
                return 0;
            }
        }else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return tcList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Backed only for goods rows, because the add row's index equals the list size and has no
        // matching item in the list.
        return tcList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are simply the positions passed in.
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
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GoodsItemHolder goodsHolder;
        AddItemHolder addHolder;
        // The type picks which layout and holder this row uses. The getTag() casts below rely on a
        // convertView only ever being reused for a row of the same type.
        int type = getRealChildType(groupPosition, childPosition);
        final List<TCBean.TcListItemBean> goodsList = tcList.get(groupPosition).getList();
        switch (type) {
            case TYPE_GOODS:
                if (convertView == null){
                    goodsHolder = new GoodsItemHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_tc_son_goods_item, null);
                    goodsHolder.goodsImage = (ImageView) convertView.findViewById(R.id.iv_tc_goods);
                    goodsHolder.goodsNumView = (TextView) convertView.findViewById(R.id.tv_son_goods_num);
                    goodsHolder.goodsNameView = (TextView) convertView.findViewById(R.id.tv_tc_goods_name);
                    goodsHolder.goodsPriceView = (TextView) convertView.findViewById(R.id.tv_goods_price);
                    goodsHolder.divider = convertView.findViewById(R.id.tc_divider);
                    goodsHolder.noGoodsLayout = (LinearLayout) convertView.findViewById(R.id.tc_no_goods);
                    goodsHolder.globalBuyIcon = (ImageView) convertView.findViewById(R.id.iv_tc_global_buy);
                    convertView.setTag(goodsHolder);
                }else {
                    goodsHolder = (GoodsItemHolder) convertView.getTag();
                }
                if (goodsList != null && goodsList.size() > 0) {
                    GlideUtil.with(context).load(goodsList.get(childPosition).getUrl()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(
                            goodsHolder.goodsImage);
                    goodsHolder.goodsNameView.setText(goodsList.get(childPosition).getName());
                    String count = goodsList.get(childPosition).getCount();
                    String stock = goodsList.get(childPosition).getStock();
                    // A non-empty count is shown as a multiplier, e.g. count "2" gives "× 2". An
                    // empty count hides the view so a recycled row does not keep an old quantity.
                    if (!TextUtils.isEmpty(count)){
                        goodsHolder.goodsNumView.setVisibility(View.VISIBLE);
                        String text = "× "+ goodsList.get(childPosition).getCount();
                        goodsHolder.goodsNumView.setText(text);
                    }else {
                        goodsHolder.goodsNumView.setVisibility(View.GONE);
                    }

                    // The out-of-stock overlay appears when stock is empty, or when the parsed
                    // stock is below the count, e.g. stock "1" and count "2". Stock "5" with count
                    // "" hides it. Integer.parseInt throws NumberFormatException on any
                    // non-numeric text.
                    if (!TextUtils.isEmpty(stock)){
                        if (!TextUtils.isEmpty(count)){
                            if (Integer.parseInt(stock) < Integer.parseInt(count)){
                                goodsHolder.noGoodsLayout.setVisibility(View.VISIBLE);
                            }else {
                                goodsHolder.noGoodsLayout.setVisibility(View.GONE);
                            }
                        }else {
                            goodsHolder.noGoodsLayout.setVisibility(View.GONE);
                        }
                    }else {
                        goodsHolder.noGoodsLayout.setVisibility(View.VISIBLE);
                    }

                    // A missing price is rendered as "0.00" with the same icon and sizes, so the
                    // price cell is never left blank.
                    if (!EmptyCheck.isEmpty(goodsList.get(childPosition).getPrice())) {
                        goodsHolder.goodsPriceView
                                .setText(CommonUtils.buildPriceWithIcon(context, R.mipmap.icon_rmb_red, goodsList.get(childPosition).getPrice(), 8, 14, 12));
                    } else {
                        goodsHolder.goodsPriceView.setText(CommonUtils.buildPriceWithIcon(context, R.mipmap.icon_rmb_red, "0.00", 8, 14, 12));
                    }
                    // The icon is hidden when the trade state is empty or exactly "1", and shown
                    // for any other value.
                    if (EmptyCheck.isEmpty(goodsList.get(childPosition).getGoodstradestate())) {
                        goodsHolder.globalBuyIcon.setVisibility(View.GONE);
                    } else {
                        if (goodsList.get(childPosition).getGoodstradestate().equals("1")) {
                            goodsHolder.globalBuyIcon.setVisibility(View.GONE);
                        } else {
                            goodsHolder.globalBuyIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    // Dividers separate goods rows only. With 3 goods, rows 0 and 1 get a divider
                    // and row 2, which sits just above the add row, does not.
                    if (childPosition < (goodsList.size()-1)){
                        goodsHolder.divider.setVisibility(View.VISIBLE);
                    }else {
                        goodsHolder.divider.setVisibility(View.GONE);
                    }
                }
                break;
            case TYPE_ADD:
                if (convertView == null){
                    addHolder = new AddItemHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_tc_son_add_item, null);
                    addHolder.addButton = (TextView) convertView.findViewById(R.id.btn_add);
                    addHolder.savePriceView = (TextView) convertView.findViewById(R.id.tv_save_price);
                    addHolder.tcPriceView = (TextView) convertView.findViewById(R.id.tv_tc_price);

                    convertView.setTag(addHolder);
                }else {
                    addHolder = (AddItemHolder) convertView.getTag();
                }
                // Savings are sum minus tcsum, formatted to two decimals. For example, sum "120"
                // and tcsum "99.5" gives "20.50", and a tcsum larger than sum gives a negative
                // value such as "-5.00". Double.parseDouble throws on non-numeric text.
                if (!EmptyCheck.isEmpty(tcList.get(groupPosition).getTcsum())){
                    addHolder.tcPriceView.setText(CommonUtils.buildPriceWithIcon(context, R.mipmap.icon_rmb_red, tcList.get(groupPosition).getTcsum(), 8, 13, 12));
                    if (!EmptyCheck.isEmpty(tcList.get(groupPosition).getSum())){
                        Double tcPrice = Double.parseDouble(tcList.get(groupPosition).getTcsum());
                        Double savePrice = Double.parseDouble(tcList.get(groupPosition).getSum())-tcPrice;
                        DecimalFormat format = new DecimalFormat("0.00");
                        addHolder.savePriceView.setText(CommonUtils.buildPriceWithIcon(context, R.mipmap.icon_rmb_gray, format.format(savePrice), 8, 13, 12));
                    }else {
                        addHolder.savePriceView.setText(CommonUtils.buildPriceWithIcon(context, R.mipmap.icon_rmb_gray, "0.00", 8, 13, 12));
                    }
                }else {
                    addHolder.savePriceView.setText(CommonUtils.buildPriceWithIcon(context, R.mipmap.icon_rmb_gray, "0.00", 8, 13, 12));
                }

                // A fresh listener is set on every bind and captures the current groupPosition, so
                // a recycled row reports the group it now shows rather than an earlier one.
                addHolder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addClickListener != null){
                            addClickListener.onAddClick(groupPosition);
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_tc_group_item, null);
            holder.groupNameView = (TextView) convertView.findViewById(R.id.tv_group_tc_name);
            holder.openArrowView = (ImageView) convertView.findViewById(R.id.iv_open_arrow);
            holder.openStateView = (TextView) convertView.findViewById(R.id.tv_open_state);
            holder.goodsLayout = (LinearLayout) convertView.findViewById(R.id.ll_tc_goods_layout);
            holder.goodsCountView = (TextView) convertView.findViewById(R.id.tv_tc_goods_num);
            holder.goodsPicLayout = (LinearLayout) convertView.findViewById(R.id.ll_tc_goods_pic);
            holder.dotView = (ImageView) convertView.findViewById(R.id.iv_dot);

            convertView.setTag(holder);

        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The heading is a fixed label plus the 1-based position, e.g. group 0 is labelled with 1.
        String groupName = "套装"+(groupPosition+1);
        holder.groupNameView.setText(groupName);

            List<TCBean.TcListItemBean> goodsList = tcList.get(groupPosition).getList();
            if (goodsList != null && goodsList.size() > 0){
                holder.goodsLayout.setVisibility(View.VISIBLE);
                // Three or fewer goods show every thumbnail. Four or more show only the first
                // three plus the dot, e.g. 5 goods give 3 thumbnails and a dot.
                if ((goodsList.size()) < 4) {
                    holder.dotView.setVisibility(View.GONE);

                        // The group view may be recycled with another bundle's thumbnails still
                        // attached, so the strip is cleared before it is rebuilt.
                        holder.goodsPicLayout.removeAllViews();
                        for (int i = 0; i < goodsList.size(); i++) {
                            View view = LayoutInflater.from(context).inflate(R.layout.layout_image_item, null);
                            ImageView icon = (ImageView) view.findViewById(R.id.image_item);
                            LinearLayout noPicLayout = (LinearLayout) view.findViewById(R.id.tc_group_no_goods);
                            TextView goodsNumView = (TextView) view.findViewById(R.id.tv_group_goods_num);
                            LinearLayout whiteLayout = (LinearLayout) view.findViewById(R.id.ll_num);
                            GlideUtil.with(context).load(goodsList.get(i).getUrl()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(icon);
                            String count = goodsList.get(i).getCount();
                            String stock = goodsList.get(i).getStock();
                            // Each thumbnail view is freshly inflated, so when stock is present
                            // but count is empty, the quantity badge and overlay keep their layout
                            // defaults. An empty stock always shows the overlay, as in the child
                            // rows.
                            if (!TextUtils.isEmpty(stock)){
                                if (!TextUtils.isEmpty(count)){
                                    whiteLayout.setVisibility(View.VISIBLE);
                                    goodsNumView.setText("× "+count);
                                    if (Integer.parseInt(stock) < Integer.parseInt(count)){
                                        noPicLayout.setVisibility(View.VISIBLE);
                                    }else {
                                        noPicLayout.setVisibility(View.GONE);
                                    }
                                }
                            }else {
                                noPicLayout.setVisibility(View.VISIBLE);
                            }
                            holder.goodsPicLayout.addView(view);
                        }

                } else {
                    // Only the first three pictures are shown, followed by a dot
                    holder.dotView.setVisibility(View.VISIBLE);
                    holder.goodsPicLayout.removeAllViews();
                        for (int i = 0; i < 3; i++) {
                            View view = LayoutInflater.from(context).inflate(R.layout.layout_image_item, null);
                            ImageView icon = (ImageView) view.findViewById(R.id.image_item);
                            LinearLayout noPicLayout = (LinearLayout) view.findViewById(R.id.tc_group_no_goods);
                            TextView goodsNumView = (TextView) view.findViewById(R.id.tv_group_goods_num);
                            LinearLayout whiteLayout = (LinearLayout) view.findViewById(R.id.ll_num);
                            GlideUtil.with(context).load(goodsList.get(i).getUrl()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(icon);
                            String count = goodsList.get(i).getCount();
                            String stock = goodsList.get(i).getStock();
                            if (!TextUtils.isEmpty(stock)){
                                if (!TextUtils.isEmpty(count)){
                                    whiteLayout.setVisibility(View.VISIBLE);
                                    goodsNumView.setText("× "+ count);
                                    if (Integer.parseInt(stock) < Integer.parseInt(count)){
                                        noPicLayout.setVisibility(View.VISIBLE);
                                    }else {
                                        noPicLayout.setVisibility(View.GONE);
                                    }
                                }
                            }else {
                                noPicLayout.setVisibility(View.VISIBLE);
                            }
                            holder.goodsPicLayout.addView(view);
                        }
                }
                // The total sums the item counts, not the number of items. For example, counts
                // "2", "1" and "" give 3.
                holder.goodsCountView.setText("共" + getTotalCount(goodsList) + "件商品");

                }else {
                holder.goodsLayout.setVisibility(View.GONE);
            }

        // While expanded, the thumbnail strip is hidden because the child rows already list the
        // goods.
        if (isExpanded){
            if (holder.goodsLayout.getVisibility() == View.VISIBLE){
                holder.goodsLayout.setVisibility(View.GONE);
            }
            holder.openStateView.setText("收起");
            holder.openArrowView.setImageResource(R.mipmap.icon_up_arrow_black);
        }else {
            // Collapsing restores the strip only when the bundle has goods. Without this check, an
            // empty bundle would show an empty strip.
            if (holder.goodsLayout.getVisibility() == View.GONE && goodsList != null && goodsList.size() > 0){
                holder.goodsLayout.setVisibility(View.VISIBLE);
            }
            holder.openStateView.setText("展开");
            holder.openArrowView.setImageResource(R.mipmap.icon_down_arrow_black);
        }
        return convertView;
    }

    /**
     * Empty counts are skipped, and an empty list returns "0". Integer.valueOf throws
     * NumberFormatException on non-numeric text, and a null list would fail in the loop.
     */
    private String getTotalCount(List<TCBean.TcListItemBean> list) {
        int count = 0;
        for (TCBean.TcListItemBean item : list) {
            if (!EmptyCheck.isEmpty(item.getCount())) {
                count = count + (Integer.valueOf(item.getCount()));
            }
        }
        return String.valueOf(count);
    }

    @Override
    public int getRealChildTypeCount() {
        // One layout for goods rows and one for the trailing add row.
        return 2;
    }

    @Override
    public int getRealChildType(int groupPosition, int childPosition) {
        List<TCBean.TcListItemBean> list = tcList.get(groupPosition).getList();
        if(list != null && list.size()>0){
            // The index one past the last goods item is the add row, matching the extra row
            // counted in getRealChildrenCount.
            if(childPosition ==list.size()){
                return TYPE_ADD;
            }
            return TYPE_GOODS;
        }
        // Reached only for a null or empty list, and getRealChildrenCount reports 0 rows for such
        // groups.
        return super.getRealChildType(groupPosition, childPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row, including the add row, reports itself as selectable.
        return true;
    }

    @Override
    public int getGroupCount() {
        // One group per bundle entry, counting null entries too.
        return tcList.size();
    }

    /**
     * Caches the goods-row subviews in the row's tag so a recycled row skips the lookups.
     */
    private class GoodsItemHolder {
        TextView goodsNumView;
        ImageView goodsImage;
        TextView goodsNameView;
        TextView goodsPriceView;
        View divider;
        LinearLayout noGoodsLayout;
        ImageView globalBuyIcon;
    }

    /**
     * Caches the add-row subviews. The row is rebound on every call, including its click listener.
     */
    private class AddItemHolder {
        TextView addButton;
        TextView savePriceView;
        TextView tcPriceView;
    }

    /**
     * Caches the group-row subviews. The thumbnail strip inside is cleared and refilled on each
     * bind.
     */
    private class GroupHolder {
        ImageView openArrowView;
        TextView openStateView;
        TextView groupNameView;
        LinearLayout goodsLayout;
        LinearLayout goodsPicLayout;
        ImageView dotView;
        TextView goodsCountView;
    }

    /**
     * Receives the position of the bundle whose add button was tapped, the same index used for
     * tcList.
     */
    public interface OnAddClickListener{
        void onAddClick(int groupPostion);
    }
}
