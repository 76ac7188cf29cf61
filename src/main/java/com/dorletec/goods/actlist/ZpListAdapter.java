/*
 * Fills each row of the gift-selection list: image, name, count, stock and trade-state badges, and
 * a price whose icon and colours depend on whether the row can be picked. A row can be picked when
 * its itemState is "1", and selectedId marks the gift currently chosen. Tapping a row's select
 * icon checks stock and state, flips the icon, updates selectedId and reports a new selection to
 * the OnItemSelectListener.
 */
package com.dorletec.goods.actlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.bean.ZPItemBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.goods.R;

import java.util.List;

public class ZpListAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports 0 and getView is never asked for a row.
     */
    private List<ZPItemBean> items;
    private Context context;
    /**
     * One flag for the whole adapter, rewritten every time a row is bound; the click handler
     * derives it from the tapped row's own state.
     */
    private boolean isSelected = false;
    /**
     * Compared with TextUtils.equals; null after a deselect, and then no row with a non-null id
     * matches.
     */
    private String selectedId;
    private OnItemSelectListener listener;
    public ZpListAdapter(Context mContext, List<ZPItemBean> items, String selected) {
        this.context = mContext;
        this.items = items;
        this.selectedId = selected;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and their views cached in the tag; recycled rows keep their
        // earlier state, so every branch below must set each view explicitly.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_pop_zp_list_item, null);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.iv_zp_goods);
            holder.noGoodsLayout = (LinearLayout) convertView.findViewById(R.id.zp_no_goods);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_zp_goods_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_zp_goods_price);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_zp_goods_num);
            holder.dividerView = convertView.findViewById(R.id.bottom_divider);
            holder.globalBuyIcon = (ImageView) convertView.findViewById(R.id.iv_global_buy);
            holder.noZpIcon = (ImageView) convertView.findViewById(R.id.iv_no_zp);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the last row hides its divider; with three items, only position 2 hides it.
        if (position == (items.size() - 1))
            holder.dividerView.setVisibility(View.GONE);
        else
            holder.dividerView.setVisibility(View.VISIBLE);
        GlideUtil.with(context).load(items.get(position).getUrl())
                .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                .into(holder.goodsImage);
        // An empty stock counts as out of stock, which shows both out-of-stock markers; the
        // itemState branches below may override this.
        final String stock = items.get(position).getStock();
        if (!EmptyCheck.isEmpty(stock)) {
            holder.noGoodsLayout.setVisibility(View.GONE);
            holder.noZpIcon.setVisibility(View.GONE);
        } else {
            holder.noGoodsLayout.setVisibility(View.VISIBLE);
            holder.noZpIcon.setVisibility(View.VISIBLE);
        }
        // The trade-state icon is hidden for "1" or an empty value and shown for any other value.
        String goodstradestate = items.get(position).getGoodstradestate();
        if (!EmptyCheck.isEmpty(goodstradestate)) {
            if (TextUtils.equals(goodstradestate, "1")) {
                holder.globalBuyIcon.setVisibility(View.GONE);
            } else {
                holder.globalBuyIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.globalBuyIcon.setVisibility(View.GONE);
        }
        holder.nameView.setText(items.get(position).getName());
        holder.countView.setText("x" + items.get(position).getCount());
        final String itemState = items.get(position).getItemState();
        // A pickable row always hides both stock markers. The presenter assigns "1" only when
        // stock is non-empty, so in that case the two checks agree.
        if (TextUtils.equals(itemState, "1")) {
            holder.noGoodsLayout.setVisibility(View.GONE);
            holder.noZpIcon.setVisibility(View.GONE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_light_black));
            holder.priceView.setTextColor(context.getResources().getColor(R.color.color_dark_red));
            holder.countView.setTextColor(context.getResources().getColor(R.color.color_light_black));
            if (TextUtils.equals(items.get(position).getId(), selectedId)) {
                holder.selectIcon.setImageResource(R.mipmap.icon_selected);
                isSelected = true;
            } else {
                holder.selectIcon.setImageResource(R.mipmap.icon_unselect);
                isSelected = false;
            }
            // Pickable rows use the red currency icon with 7 as the first number; other rows use
            // the pink icon with 6. An empty price shows as "0.00" in both cases.
            if (!EmptyCheck.isEmpty(items.get(position).getPrice()))
                holder.priceView.setText(CommonUtils.buildPriceWithIcon(context, R.mipmap.icon_rmb_red,
                        items.get(position).getPrice(),7, 13, 9));
            else
                holder.priceView.setText(CommonUtils.buildPriceWithIcon(context, R.mipmap.icon_rmb_red,
                        "0.00", 7, 13, 9));
        } else {
            // Non-pickable rows always show the no-goods layout; the no-gift icon appears only
            // when stock is also empty, and the select icon is reset to unselected.
            holder.noGoodsLayout.setVisibility(View.VISIBLE);
            if (!EmptyCheck.isEmpty(stock)) {
                holder.noZpIcon.setVisibility(View.GONE);
            } else {
                holder.noZpIcon.setVisibility(View.VISIBLE);
            }
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_light_gray));
            holder.priceView.setTextColor(context.getResources().getColor(R.color.color_remind_bg));
            holder.countView.setTextColor(context.getResources().getColor(R.color.color_divider));
            holder.selectIcon.setImageResource(R.mipmap.icon_unselect);
            isSelected = false;
            if (!EmptyCheck.isEmpty(items.get(position).getPrice()))
                holder.priceView.setText(CommonUtils.buildPriceWithIcon(context, R.mipmap.icon_rmb_pink,
                        items.get(position).getPrice(), 6, 13, 9));
            else
                holder.priceView.setText(CommonUtils.buildPriceWithIcon(context, R.mipmap.icon_rmb_pink,
                        "0.00", 6, 13, 9));
        }
        // A new listener is attached on every bind and captures this row's position, stock and
        // itemState.
        final ViewHolder finalHolder = holder;
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stock is checked before itemState, so an out-of-stock row always gets the stock
                // toast and nothing else changes.
                if (EmptyCheck.isEmpty(stock)) {
                    ToastUtils.showToast(context, "库存不足");
                    return;
                }
                if (EmptyCheck.isEmpty(itemState)) {
                    ToastUtils.showToast(context, "先选购活动商品再领取赠品吧~");
                    return;
                }
                // The result is false only when the row is pickable and is already the selected
                // one, so tapping the chosen row clears it; any other row that passed the checks
                // becomes selected.
                isSelected = !(TextUtils.equals(itemState, "1")
                        && TextUtils.equals(items.get(position).getId(), selectedId));
                if (isSelected) {
                    finalHolder.selectIcon.setImageResource(R.mipmap.icon_selected);
                    isSelected = true;
                    // Only this row's icon changes now; other rows reflect the new selectedId when
                    // they are next bound.
                    selectedId = items.get(position).getId();
                    if (listener != null) {
                        listener.onItemSelected(position);
                    }
                } else {
                    finalHolder.selectIcon.setImageResource(R.mipmap.icon_unselect);
                    isSelected = false;
                    // Clearing a selection does not notify the listener.
                    selectedId = null;
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the list reference and rebinds every row; selectedId is kept.
     */
    public void setItems(List<ZPItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView selectIcon;
        ImageView goodsImage;
        LinearLayout noGoodsLayout;
        TextView nameView;
        TextView priceView;
        TextView countView;
        View dividerView;
        ImageView globalBuyIcon;
        ImageView noZpIcon;
    }

    /**
     * 赠品选中回调
     */
    public interface OnItemSelectListener {
        /**
         * position indexes the list the adapter was given.
         */
        void onItemSelected(int position);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
