package com.dorletec.ttmall.mall.shopping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.goods.confirmorder.CouponAdapter;

import java.util.List;

/**
 * The usable coupons of the earlier coupon picker: the chosen one is marked, a tap on a coupon (or
 * on "no coupon") hands the choice back to the order, result 6013 for goods coupons (type "0") and
 * 6014 for freight coupons (type "2"); "no coupon" hands back none.
 */
public class CouponLeftAdapter extends CouponAdapter {

    private final Context context;
    private final List<CouponItemBean> coupons;
    private final String couponType;

    public CouponLeftAdapter(Context context, List<CouponItemBean> coupons, TextView noUseText, String couponType) {
        super(context, coupons);
        this.context = context;
        this.coupons = coupons;
        this.couponType = couponType;
        noUseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(null);
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final CouponItemBean coupon = coupons.get(position);
        row.setBackgroundColor(coupon.isSelect() ? Color.parseColor("#FFE4E4") : Color.TRANSPARENT);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(coupon);
            }
        });
        return row;
    }

    private void choose(CouponItemBean coupon) {
        boolean freight = TextUtils.equals(couponType, "2");
        Intent data = new Intent();
        data.putExtra(freight ? "logisticCouponBean" : "orderCoupon", coupon);
        Activity activity = (Activity) context;
        activity.setResult(freight ? 6014 : 6013, data);
        activity.finish();
    }
}
