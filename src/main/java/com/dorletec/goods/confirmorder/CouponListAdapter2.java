/*
 * Backs a list with one row per coupon from the list given at construction. getCount and getItem
 * read that list directly. getView inflates a row layout only when no recycled row is offered,
 * caches its six child views in a holder stored as the view tag, and then fills them from the bean
 * at that position. It sets a background image, a category label chosen from the coupon type code,
 * the value, name and note, and a start–end validity range.
 */
package com.dorletec.goods.confirmorder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.goods.R;

import java.util.List;

public class CouponListAdapter2 extends BaseAdapter {

    private Context mContext;

    /**
     * The caller's list is kept by reference and getCount has no null guard, so it must be
     * non-null.
     */
    private List<CouponItemBean> couponList;

    public CouponListAdapter2(Context context, List<CouponItemBean> couponList) {
        this.mContext = context;
        this.couponList = couponList;
    }


    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows arrive as convertView. Inflating only when it is null, and otherwise
        // reusing the holder from the tag, avoids repeating the findViewById lookups.
        CouponViewHolder holder = null;
        if (convertView == null) {
            holder = new CouponViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_coupon_list_right_item, null);
            holder.couponBgView = (ImageView) convertView.findViewById(R.id.iv_right_coupon_bg);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_order_coupon_value_right);
            holder.roleView = (TextView) convertView.findViewById(R.id.tv_order_coupon_role_right);
            holder.categoryView = (TextView) convertView.findViewById(R.id.tv_cart_coupon_category_right);
            holder.rangeView = (TextView) convertView.findViewById(R.id.tv_order_coupon_range_right);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_order_coupon_time_right);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }

        final CouponItemBean bean = couponList.get(position);
        // Placeholder and error both use the gray background, so a row looks the same while
        // loading and when the load fails.
        ImageLoader.with(mContext).load(bean.getCbg()).placeholder(R.mipmap.coupon_bg_gray).error(R.mipmap.coupon_bg_gray).into(holder.couponBgView);
        String coupontype = bean.getCoupontype();
        // Type codes "0", "1" and "2" map to goods, store and shipping coupon labels. Any other
        // value, null included, hides the label, and TextUtils.equals compares null without
        // throwing. The GONE branch matters because rows are recycled: without it, a label from an
        // earlier coupon would stay visible.
        if (TextUtils.equals(coupontype, "0")) {
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryView.setText("商品券");
        } else if (TextUtils.equals(coupontype, "1")) {
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryView.setText("门店券");
        } else if (TextUtils.equals(coupontype, "2")) {
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryView.setText("运费券");
        } else {
            holder.categoryView.setVisibility(View.GONE);
        }
        holder.valueView.setText(bean.getCvalue());
        holder.rangeView.setText(bean.getCname());
        holder.roleView.setText(bean.getCnote());

        // Both bounds go through the same date formatter and are joined with " - ".
        String time = TimeUtils.formatDotDateAlt(bean.getTimelimitstart()) + " - " + TimeUtils.formatDotDateAlt(bean.getTimelimitend());
        holder.timeView.setText(time);

        return convertView;
    }

    /**
     * Holds a row's child views so each inflated row is searched only once.
     */
    private class CouponViewHolder {
        ImageView couponBgView;
        TextView valueView;
        TextView roleView;
        TextView categoryView;
        TextView rangeView;
        TextView timeView;
    }

}
