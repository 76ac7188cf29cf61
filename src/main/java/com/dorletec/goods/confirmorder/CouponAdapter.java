/*
 * Binds a list of coupons to rows that show a background image, the value, a note, the name, an
 * optional category label and the validity period. Rows are recycled through a holder kept in each
 * view's tag.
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
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.goods.R;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private Context mContext;
    private List<CouponItemBean> coupons;

    public CouponAdapter(Context context, List<CouponItemBean> coupons) {
        mContext = context;
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        // Counts the list given to the constructor, which the adapter keeps by reference.
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponHolder holder;
        if (convertView == null) {
            holder=new CouponHolder();
            // The row is inflated with a null root, so the layout parameters declared on the
            // layout's root element are not applied.
            convertView= LayoutInflater.from(mContext).inflate(R.layout.layout_coupon_list_left_item,null);
            holder.bgView=(ImageView)convertView.findViewById(R.id.iv_left_coupon_bg);
            holder.valueView=(TextView)convertView.findViewById(R.id.tv_order_coupon_value);
            holder.roleView=(TextView)convertView.findViewById(R.id.tv_order_coupon_role);
            holder.categoryView=(TextView)convertView.findViewById(R.id.tv_cart_coupon_category);
            holder.rangeView=(TextView)convertView.findViewById(R.id.tv_order_coupon_range);
            holder.timeView=(TextView)convertView.findViewById(R.id.tv_order_coupon_time);
            convertView.setTag(holder);
        }else{
            holder=(CouponHolder)convertView.getTag();

        }

        CouponItemBean cb = coupons.get(position);
        // The red coupon image serves as the placeholder while loading and as the fallback when
        // the remote background fails.
        GlideUtil.with(mContext)
                .load(cb.getCbg())
                .placeholder(R.mipmap.coupon_bg_red)
                .error(R.mipmap.coupon_bg_red)
                .into(holder.bgView);
        String type = cb.getCoupontype();
        // Type "0" gives a goods coupon label, "1" a store coupon label and "2" a freight coupon
        // label. Any other value, including null, hides the label; the swapped argument order for
        // "2" changes nothing, because TextUtils.equals is symmetric.
        if(TextUtils.equals(type,"0")){
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryView.setText("商品券");
        }else if(TextUtils.equals(type,"1")){
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryView.setText("门店券");
        }else if(TextUtils.equals("2",type)){
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryView.setText("运费券");
        }else{
            holder.categoryView.setVisibility(View.GONE);
        }
        holder.valueView.setText(cb.getCvalue());
        holder.rangeView.setText(cb.getCname());
        holder.roleView.setText(cb.getCnote());
        // The start and end limits are each formatted by TimeUtils.formatDotDateAlt and joined
        // with " - ".
        String time = TimeUtils.formatDotDateAlt(cb.getTimelimitstart()) + " - " + TimeUtils.formatDotDateAlt(cb.getTimelimitend());
        holder.timeView.setText(time);
        return convertView;
    }

    private class CouponHolder{
        ImageView bgView;
        TextView valueView,roleView,categoryView,rangeView,timeView;
    }
}
