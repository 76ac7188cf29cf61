/*
 * Binds product entries to RecyclerView rows in either a one-column or a two-column layout, chosen
 * by the displayType string. getItemViewType turns that string into a view type, and
 * onCreateViewHolder inflates the matching layout and wires a row click. onBindViewHolder fills
 * the holder from the item at that position and finally stores the position in the row's tag,
 * which the row click handler reads back. setData and setDisplayType swap the list or the mode and
 * refresh every row. Clicks reach the caller only through the listener given to
 * setOnItemClickListener.
 */
package com.dorletec.goods.goodslist;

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
 * 描述：商品列表adapter
 */
public class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for both layout inflation and image loading in every bind.
     */
    private Context mContext;
    /**
     * Held by reference; a null list gives zero items, and bind assumes the position is within the
     * list.
     */
    private List<GoodsListItemBean> goodsList;
    /**
     * These view-type codes double as the columns argument of onItemClick, so a click reports 1
     * from a one-column row and 2 from a two-column row.
     */
    private int oneColumnType = 1;
    private int twoColumnType = 2;
    /**
     * Stays null until setOnItemClickListener is called; each click path checks it and does
     * nothing while it is unset.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Only the exact string "2" selects two columns; null, empty or any other value such as "1"
     * falls back to one column.
     */
    private String displayType;


    public GoodsListAdapter(Context context, List<GoodsListItemBean> goodsList, String displayType) {
        this.mContext = context;
        this.goodsList = goodsList;
        this.displayType = displayType;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets the same type, so the whole list changes layout together when
        // displayType changes.
        if (TextUtils.equals(displayType,"2")) return twoColumnType;
        return oneColumnType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Both branches inflate with a null parent and attach a row click listener once per
        // created holder, not once per bind.
        if (viewType == twoColumnType){
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_goods_list_item_two_columns, null);
            //设置item点击
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position comes from the Integer tag written at the end of
                    // onBindViewHolder, so it is the row's latest bound position rather than its
                    // position at creation.
                    if (itemClickListener != null)itemClickListener.onItemClick(view,twoColumnType,(Integer)view.getTag());
                }
            });
            return new TwoColumnViewHolder(view);
        }else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_goods_list_item_one_column, null);
            //设置item点击
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null)itemClickListener.onItemClick(view,oneColumnType,(Integer)view.getTag());
                }
            });
            return new OneColumnViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // The one-column branch sets every view on each bind, showing or hiding each one, so a
        // recycled holder keeps nothing from the previous item. It also hides the bottom divider
        // on the last row, where position equals size minus one.
        if (viewHolder instanceof OneColumnViewHolder) {
            //一列样式
            GoodsListItemBean item = goodsList.get(position);
            //加载图片
            GlideUtil.with(mContext).loadString(item.getGoodsurl()).setPlaceholderResource(R.drawable.default_image)
                    .setErrorResource(R.drawable.default_image).into(((OneColumnViewHolder) viewHolder).goodsImage);
            //库存
            String stock = item.getStock();
            // Empty or "0" stock counts as sold out. For example, "0" shows the sold-out overlay
            // and the arrival-notice button, while "5" hides both.
            if (EmptyCheck.isEmpty(stock) || TextUtils.equals(stock, "0")) {
                //无库存
                ((OneColumnViewHolder) viewHolder).soldOutLayout.setVisibility(View.VISIBLE);
                ((OneColumnViewHolder) viewHolder).arrivalNoticeText.setVisibility(View.VISIBLE);
                ((OneColumnViewHolder) viewHolder).arrivalNoticeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This captures the position of this bind, and each out-of-stock bind
                        // installs a fresh listener. The callback therefore reports the current
                        // item, not one from an earlier use of the holder.
                        if (itemClickListener != null)itemClickListener.onNoticeClick(view,position);
                    }
                });
            } else {
                ((OneColumnViewHolder) viewHolder).soldOutLayout.setVisibility(View.GONE);
                ((OneColumnViewHolder) viewHolder).arrivalNoticeText.setVisibility(View.GONE);
            }

            //是否全球购
            String goodsTradeState = item.getGoodstradestate();
            // The global-buy icon is hidden for an empty trade state, "1" or "0". Any other value,
            // for example "2", shows it.
            if (EmptyCheck.isEmpty(goodsTradeState) || TextUtils.equals(goodsTradeState, "1")
                    || TextUtils.equals(goodsTradeState, "0") ) {//国内购
                ((OneColumnViewHolder) viewHolder).globalBuyIcon.setVisibility(View.GONE);
            } else {
                ((OneColumnViewHolder) viewHolder).globalBuyIcon.setVisibility(View.VISIBLE);
            }

            //标题
            ((OneColumnViewHolder) viewHolder).titleText.setText(item.getGoodsname());
            //描述
            ((OneColumnViewHolder) viewHolder).descText.setText(item.getGoodsdesc());
            //价格
            SpannableStringBuilder price = CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red, item.getSellprice(), AppCache.pushTypes[0], AppCache.pushTypes[1], AppCache.pushTypes[2]);
            ((OneColumnViewHolder) viewHolder).priceText.setText(price);
            //标签
            List<String> labels = item.getLabel();
            //1,拼团商品只显示拼团标签
            //2,正常商品显示一个或两个标签
            if (null != labels && !labels.isEmpty()) {
                // A label list that contains "拼团" anywhere shows only the group-buy label,
                // whatever its other labels or their count.
                if (labels.contains("拼团")) {//显示拼团标签
                    ((OneColumnViewHolder) viewHolder).groupBuyLabel.setVisibility(View.VISIBLE);
                    ((OneColumnViewHolder) viewHolder).firstLabel.setVisibility(View.GONE);
                    ((OneColumnViewHolder) viewHolder).secondLabel.setVisibility(View.GONE);
                    ((OneColumnViewHolder) viewHolder).pointText.setVisibility(View.GONE);
                } else {//不包含拼团标签
                    // More than two labels shows the first two plus the point text as an overflow
                    // marker. For example, [A, B, C] shows A and B with the point text.
                    if (labels.size() > 2) {
                        ((OneColumnViewHolder) viewHolder).groupBuyLabel.setVisibility(View.GONE);
                        ((OneColumnViewHolder) viewHolder).firstLabel.setVisibility(View.VISIBLE);
                        ((OneColumnViewHolder) viewHolder).firstLabel.setText(labels.get(0));
                        ((OneColumnViewHolder) viewHolder).secondLabel.setVisibility(View.VISIBLE);
                        ((OneColumnViewHolder) viewHolder).secondLabel.setText(labels.get(1));
                        ((OneColumnViewHolder) viewHolder).pointText.setVisibility(View.VISIBLE);
                    } else {
                        // The list is not empty here and has at most two labels, so this else
                        // branch is always the exact two-label case.
                        if (labels.size() == 1) {//只有一个标签
                            ((OneColumnViewHolder) viewHolder).groupBuyLabel.setVisibility(View.GONE);
                            ((OneColumnViewHolder) viewHolder).firstLabel.setVisibility(View.VISIBLE);
                            ((OneColumnViewHolder) viewHolder).firstLabel.setText(labels.get(0));
                            ((OneColumnViewHolder) viewHolder).secondLabel.setVisibility(View.GONE);
                            ((OneColumnViewHolder) viewHolder).pointText.setVisibility(View.GONE);
                        } else {//有两个标签
                            ((OneColumnViewHolder) viewHolder).groupBuyLabel.setVisibility(View.GONE);
                            ((OneColumnViewHolder) viewHolder).firstLabel.setVisibility(View.VISIBLE);
                            ((OneColumnViewHolder) viewHolder).firstLabel.setText(labels.get(0));
                            ((OneColumnViewHolder) viewHolder).secondLabel.setVisibility(View.VISIBLE);
                            ((OneColumnViewHolder) viewHolder).secondLabel.setText(labels.get(1));
                            ((OneColumnViewHolder) viewHolder).pointText.setVisibility(View.GONE);
                        }
                    }
                }
            } else {//不显示标签
                ((OneColumnViewHolder) viewHolder).groupBuyLabel.setVisibility(View.GONE);
                ((OneColumnViewHolder) viewHolder).firstLabel.setVisibility(View.GONE);
                ((OneColumnViewHolder) viewHolder).secondLabel.setVisibility(View.GONE);
                ((OneColumnViewHolder) viewHolder).pointText.setVisibility(View.GONE);
            }

            //buyer
            String purchaseNum = item.getPurchasenum();
            // Empty or "0" hides the buyer count; otherwise the raw string gets the suffix, so
            // "35" becomes "35人购买".
            if (EmptyCheck.isEmpty(purchaseNum) || TextUtils.equals(purchaseNum, "0")) {
                ((OneColumnViewHolder) viewHolder).purchaseNumText.setVisibility(View.GONE);
            } else {
                ((OneColumnViewHolder) viewHolder).purchaseNumText.setVisibility(View.VISIBLE);
                String purchaseNumStr = purchaseNum + "人购买";
                ((OneColumnViewHolder) viewHolder).purchaseNumText.setText(purchaseNumStr);
            }
            //praise
            String praiseNum = item.getPraiserate();
            // Empty or "0" shows a fixed 100% rating. Any other value is passed through
            // CommonUtils.toIntegerString and then gets the "%好评" suffix.
            if (EmptyCheck.isEmpty(praiseNum) || TextUtils.equals(praiseNum, "0")) {//为0默认显示100%好评
                ((OneColumnViewHolder) viewHolder).praiseText.setText("100%好评");
            } else {
                String praiseNumStr = CommonUtils.toIntegerString(praiseNum) + "%好评";
                ((OneColumnViewHolder) viewHolder).praiseText.setText(praiseNumStr);
            }
            //bottom line
            if (position == goodsList.size() - 1) {
                ((OneColumnViewHolder) viewHolder).bottomLine.setVisibility(View.GONE);
            } else {
                ((OneColumnViewHolder) viewHolder).bottomLine.setVisibility(View.VISIBLE);
            }
            // Set after all fields are filled; the click handler from onCreateViewHolder casts
            // this tag back to Integer.
            viewHolder.itemView.setTag(position);
        } else {
            // The two-column branch has no description, no arrival-notice button and no bottom
            // divider, so out-of-stock items only show the overlay.
            if (viewHolder instanceof TwoColumnViewHolder) {//2列样式
                GoodsListItemBean item = goodsList.get(position);
                //加载图片
                GlideUtil.with(mContext).loadString(item.getGoodsurl()).setPlaceholderResource(R.drawable.default_image)
                        .setErrorResource(R.drawable.default_image).into(((TwoColumnViewHolder) viewHolder).goodsImage);
                //库存
                String stock = item.getStock();
                // Uses the same empty-or-"0" sold-out rule as the one-column branch.
                if (EmptyCheck.isEmpty(stock) || TextUtils.equals(stock, "0")) {
                    //无库存
                    ((TwoColumnViewHolder) viewHolder).soldOutLayout.setVisibility(View.VISIBLE);
                } else {
                    ((TwoColumnViewHolder) viewHolder).soldOutLayout.setVisibility(View.GONE);
                }
                //是否全球购
                String goodsTradeState = item.getGoodstradestate();
                // Uses the same trade-state rule as the one-column branch: empty, "1" or "0" hides
                // the icon.
                if (EmptyCheck.isEmpty(goodsTradeState) || TextUtils.equals(goodsTradeState, "1")
                        || TextUtils.equals(goodsTradeState, "0")) {//国内购
                    ((TwoColumnViewHolder) viewHolder).globalBuyIcon.setVisibility(View.GONE);
                } else {
                    ((TwoColumnViewHolder) viewHolder).globalBuyIcon.setVisibility(View.VISIBLE);
                }
                //标题
                ((TwoColumnViewHolder) viewHolder).titleText.setText(item.getGoodsname());
                //价格
                SpannableStringBuilder price = CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red, item.getSellprice(), AppCache.pushTypes[0], AppCache.pushTypes[1], AppCache.pushTypes[2]);
                ((TwoColumnViewHolder) viewHolder).priceText.setText(price);
                //标签
                List<String> labels = item.getLabel();
                //1,拼团商品只显示拼团标签
                //2,正常商品只显示第一个标签
                if (null != labels && !labels.isEmpty()) {
                    // The group-buy label again takes priority over all other labels.
                    if (labels.contains("拼团")) {//显示拼团标签
                        ((TwoColumnViewHolder) viewHolder).groupBuyLabel.setVisibility(View.VISIBLE);
                        ((TwoColumnViewHolder) viewHolder).firstLabel.setVisibility(View.GONE);
                        ((TwoColumnViewHolder) viewHolder).secondLabel.setVisibility(View.GONE);
                        ((TwoColumnViewHolder) viewHolder).pointText.setVisibility(View.GONE);
                    } else {//不包含拼团标签
                        // With more than one label, only the first label is shown, plus the point
                        // text. For example, [A, B] shows A and the point text, and [A] shows A
                        // alone. The second label view is always hidden in this layout.
                        if (labels.size() > 1) {
                            ((TwoColumnViewHolder) viewHolder).groupBuyLabel.setVisibility(View.GONE);
                            ((TwoColumnViewHolder) viewHolder).firstLabel.setVisibility(View.VISIBLE);
                            ((TwoColumnViewHolder) viewHolder).firstLabel.setText(labels.get(0));
                            ((TwoColumnViewHolder) viewHolder).secondLabel.setVisibility(View.GONE);
                            ((TwoColumnViewHolder) viewHolder).pointText.setVisibility(View.VISIBLE);
                        } else {
                            ((TwoColumnViewHolder) viewHolder).groupBuyLabel.setVisibility(View.GONE);
                            ((TwoColumnViewHolder) viewHolder).firstLabel.setVisibility(View.VISIBLE);
                            ((TwoColumnViewHolder) viewHolder).firstLabel.setText(labels.get(0));
                            ((TwoColumnViewHolder) viewHolder).secondLabel.setVisibility(View.GONE);
                            ((TwoColumnViewHolder) viewHolder).pointText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    //不显示标签
                    ((TwoColumnViewHolder) viewHolder).groupBuyLabel.setVisibility(View.GONE);
                    ((TwoColumnViewHolder) viewHolder).firstLabel.setVisibility(View.GONE);
                    ((TwoColumnViewHolder) viewHolder).secondLabel.setVisibility(View.GONE);
                    ((TwoColumnViewHolder) viewHolder).pointText.setVisibility(View.GONE);
                }

                //buyer
                String purchaseNum = item.getPurchasenum();
                // Same buyer-count rule as the one-column branch: empty or "0" hides it, and "12"
                // shows "12人购买".
                if (EmptyCheck.isEmpty(purchaseNum) || TextUtils.equals(purchaseNum, "0")) {
                    ((TwoColumnViewHolder) viewHolder).purchaseNumText.setVisibility(View.GONE);
                } else {
                    ((TwoColumnViewHolder) viewHolder).purchaseNumText.setVisibility(View.VISIBLE);
                    String purchaseNumStr = purchaseNum + "人购买";
                    ((TwoColumnViewHolder) viewHolder).purchaseNumText.setText(purchaseNumStr);
                }
                //praise
                String praiseNum = item.getPraiserate();
                // Same rating rule as the one-column branch: empty or "0" shows the fixed 100%
                // text.
                if (EmptyCheck.isEmpty(praiseNum) || TextUtils.equals(praiseNum, "0")) {//为0默认显示100%好评
                    ((TwoColumnViewHolder) viewHolder).praiseText.setText("100%好评");
                } else {
                    String praiseNumStr = CommonUtils.toIntegerString(praiseNum) + "%好评";
                    ((TwoColumnViewHolder) viewHolder).praiseText.setText(praiseNumStr);
                }
                // Written last, as in the one-column branch, for the row click handler to read.
                viewHolder.itemView.setTag(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so the RecyclerView asks for no binds at all.
        return goodsList == null ? 0 : goodsList.size();
    }

    /**
     * 一列商品列表数据
     */
    private class OneColumnViewHolder extends RecyclerView.ViewHolder {

        /**
         * These views are looked up once when the holder is created and reused on every bind.
         */
        ImageView goodsImage, globalBuyIcon;
        TextView titleText, descText, priceText, groupBuyLabel, firstLabel, secondLabel, pointText, purchaseNumText, praiseText, arrivalNoticeText;
        LinearLayout soldOutLayout;
        View bottomLine;

        /**
         * Each child is found by its one-column layout id; bind then sets every one of these
         * views, so all ids must exist in that layout.
         */
        OneColumnViewHolder(View view) {
            super(view);
            goodsImage = (ImageView) view.findViewById(R.id.iv_goods_list_item_image);
            soldOutLayout = (LinearLayout) view.findViewById(R.id.ll_sold_out);
            globalBuyIcon = (ImageView) view.findViewById(R.id.iv_global_buy);
            titleText = (TextView) view.findViewById(R.id.tv_goods_list_item_title);
            descText = (TextView) view.findViewById(R.id.tv_goods_list_item_des);
            priceText = (TextView) view.findViewById(R.id.tv_goods_list_item_price);
            groupBuyLabel = (TextView) view.findViewById(R.id.tv_label_gb);
            firstLabel = (TextView) view.findViewById(R.id.tv_label_first);
            secondLabel = (TextView) view.findViewById(R.id.tv_label_second);
            pointText = (TextView) view.findViewById(R.id.tv_goods_list_item_point);
            purchaseNumText = (TextView) view.findViewById(R.id.tv_goods_list_item_purchasenum);
            praiseText = (TextView) view.findViewById(R.id.tv_goods_list_item_praise);
            arrivalNoticeText = (TextView) view.findViewById(R.id.tv_goods_list_item_arr_notice);
            bottomLine = (View) view.findViewById(R.id.goods_list_bottom_line);
        }
    }

    /**
     * 两列商品列表数据
     */
    private class TwoColumnViewHolder extends RecyclerView.ViewHolder {

        ImageView goodsImage, globalBuyIcon;
        TextView titleText, priceText, groupBuyLabel, firstLabel, secondLabel, pointText, purchaseNumText, praiseText;
        LinearLayout soldOutLayout;

        /**
         * The two-column layout uses its own ids ending in _two_columns, so these lookups only
         * match the two-column item layout.
         */
        TwoColumnViewHolder(View view) {
            super(view);
            goodsImage = (ImageView) view.findViewById(R.id.iv_goods_list_item_image_two_columns);
            globalBuyIcon = (ImageView) view.findViewById(R.id.tv_global_buy_two_columns);
            soldOutLayout = (LinearLayout) view.findViewById(R.id.ll_sold_out_two_columns);
            titleText = (TextView) view.findViewById(R.id.tv_goods_list_item_title_two_columns);
            priceText = (TextView) view.findViewById(R.id.tv_goods_list_item_price_two_columns);
            groupBuyLabel = (TextView) view.findViewById(R.id.tv_label_gb_two_columns);
            firstLabel = (TextView) view.findViewById(R.id.tv_label_first_two_columns);
            secondLabel = (TextView) view.findViewById(R.id.tv_label_second_two_columns);
            pointText = (TextView) view.findViewById(R.id.tv_goods_list_item_point_two_columns);
            purchaseNumText = (TextView) view.findViewById(R.id.tv_goods_list_item_purchasenum_two_columns);
            praiseText = (TextView) view.findViewById(R.id.tv_goods_list_item_praise_two_columns);
        }
    }

    /**
     * 设置数据
     */
    public void setData(List<GoodsListItemBean> newGoodsList, String newDisplayType){
        // The list reference and the mode are replaced together before the single refresh, so no
        // bind can see the new list with the old mode. notifyDataSetChanged re-queries view types,
        // and rows whose type no longer matches get new holders from onCreateViewHolder.
        goodsList = newGoodsList;
        displayType = newDisplayType;
        notifyDataSetChanged();
    }

    /**
     * 设置列显示类型
     */
    public void setDisplayType(String newDisplayType){
        // Keeps the current list and only changes the mode. The refresh re-runs getItemViewType
        // for every row, which switches all rows to the other layout at once.
        displayType = newDisplayType;
        notifyDataSetChanged();
    }

    /**
     * 设置item点击回调
     *
     * @param listener listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The click handlers read this field at click time, so setting or replacing it also
        // affects rows created earlier.
        this.itemClickListener = listener;
    }

    /**
     * 商品item点击回调
     */
    public interface OnItemClickListener {
        //到货通知按钮事件
        void onNoticeClick(View view, int position);
        //item点击
        void onItemClick(View view, int columns, int position);
    }
}
