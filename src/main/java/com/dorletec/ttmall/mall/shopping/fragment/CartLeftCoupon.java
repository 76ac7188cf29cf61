/*
 * Shows the usable coupons of one coupon type for an order being confirmed. onCreate reads the
 * order, the current order coupon, the logistic coupon and the type from the fragment arguments.
 * It then has OrderCalculator split the order's coupon list into its static type lists, and copies
 * only coupons whose iscan is "1" from the chosen list. onViewCreated marks at most one of them as
 * selected and hands the list to CouponLeftAdapter, or shows the empty layout instead. Filtering
 * must finish in onCreate because onViewCreated reads the filled list.
 */
package com.dorletec.ttmall.mall.shopping.fragment;

import com.dorletec.goods.confirmorder.OrderCalculator;

import com.dorletec.common.bean.CouponItemBean;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.shopping.adapter.CouponLeftAdapter;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;

import java.util.ArrayList;
import java.util.List;

public class CartLeftCoupon extends Fragment {


    private Context context;
    private ListView listView;                  //优惠券列表
    private LinearLayout emptyLayout;           //空优惠券布局
    private LinearLayout contentLayout;         //内容布局
    private TextView noUseText;                 //不使用
    /**
     * Coupon already applied to the order; when present, it alone decides which list entry starts
     * selected.
     */
    private CouponItemBean selectedCoupon;
    /**
     * Consulted for the initial selection only when selectedCoupon is null.
     */
    private CouponItemBean logisticCoupon;
    /**
     * Coupon type from the arguments: "0" picks the common coupons, "2" the discount coupons, and
     * any other value the remaining ones. It is also passed to the adapter.
     */
    private String couponType;
    /**
     * Filtered coupons shown in the list; created once and cleared before each filter, so it is
     * never null.
     */
    private List<CouponItemBean> coupons = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle bundle = getArguments();
        if(bundle!=null){
            ConfirmOrderBean confirmOrderBean = (ConfirmOrderBean) bundle.getParcelable("confirmOrderBean");
            selectedCoupon = (CouponItemBean) bundle.getParcelable("orderCoupon");
            logisticCoupon = (CouponItemBean) bundle.getParcelable("logisticCouponBean");
            // A missing key falls back to "0", which selects the common-coupon list below.
            couponType = bundle.getString("couponType", "0");
            if(confirmOrderBean!=null){
                // The type lists are read from OrderCalculator right after it splits this order's
                // coupon list.
                OrderCalculator.splitCoupons(confirmOrderBean.getCouponlist());
                if (TextUtils.equals(couponType, "0")) {
                    filterUsableCoupons(OrderCalculator.commonCoupons);
                } else if (TextUtils.equals(couponType, "2")) {
                    filterUsableCoupons(OrderCalculator.discountCoupons);
                } else {
                    filterUsableCoupons(OrderCalculator.otherCoupons);
                }
            }

        }


    }

    /**
     * Replaces the contents of coupons with the entries of allCoupons whose iscan equals "1",
     * keeping their order; a null or empty input leaves the list empty. Example: iscan values "1",
     * "0", null yield a single coupon.
     */
    private void filterUsableCoupons(List<CouponItemBean> allCoupons) {
        coupons.clear();
        if(allCoupons!=null&&allCoupons.size()>0){
            for (int i=0;i<allCoupons.size();i++) {
                CouponItemBean coupon = allCoupons.get(i);
                if(TextUtils.equals(coupon.getIscan(),"1")){
                    coupons.add(coupon);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart_left_coupon,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.listview_cart_coupon_left);
        emptyLayout = (LinearLayout) view.findViewById(R.id.linearlayout_cart_coupon_left_empty);
        contentLayout = (LinearLayout) view.findViewById(R.id.coupon_left_no_empty);
        noUseText = (TextView) view.findViewById(R.id.coupon_no_use);
        // Ensures only the first entry matching the coupon id is checked when an id appears more
        // than once. Example: ids A, B, A with selectedCoupon A select the first A and clear the
        // other two.
        boolean isFirstChecked = Boolean.TRUE;
        for (int i = 0; i < coupons.size(); i++) {
            CouponItemBean coupon = coupons.get(i);
            if(selectedCoupon!=null){
                if (TextUtils.equals(selectedCoupon.getCouponid(), coupon.getCouponid()) && isFirstChecked) {
                    coupon.setSelect(true);
                    isFirstChecked = false;
                } else {
                    coupon.setSelect(false);
                }
            }  else if(logisticCoupon!=null){
                if (TextUtils.equals(logisticCoupon.getCouponid(), coupon.getCouponid()) && isFirstChecked) {
                    coupon.setSelect(true);
                    isFirstChecked = false;
                } else {
                    coupon.setSelect(false);
                }
            }
                else {
                coupon.setSelect(false);
            }
        }
        showCouponList();
    }

    /**
     * Shows the empty layout when nothing passed the filter. Otherwise it builds a new adapter
     * over the filtered list, which also receives the no-use text view and the coupon type.
     */
    private void showCouponList() {
        if (coupons == null || coupons.size() == 0) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            CouponLeftAdapter adapter = new CouponLeftAdapter(context, coupons, noUseText, couponType);
            listView.setAdapter(adapter);
        }
    }
}
