/*
 * Shows the coupons of one type that cannot be used on the order being confirmed, mirroring the
 * usable list in CartLeftCoupon. onCreate reads the order and type from the arguments and lets
 * OrderCalculator split the order's coupons into its static type lists. It keeps only entries
 * whose iscan is not "1". onViewCreated then binds that list to CouponListAdapter2 or shows the
 * empty layout; no entry is marked selected here.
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

import com.dorletec.ttmall.R;
import com.dorletec.goods.confirmorder.CouponListAdapter2;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;

import java.util.ArrayList;
import java.util.List;

public class CartRightCoupon extends Fragment {


    private Context context;
    private ListView listView;                  //优惠券列表
    private LinearLayout emptyLayout;           //空优惠券布局
    private CouponItemBean selectedCoupon;
    private CouponItemBean logisticCoupon;
    /**
     * Filled during onCreate and read in onViewCreated, so filtering must finish before the view
     * is built.
     */
    private List<CouponItemBean> coupons = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            ConfirmOrderBean confirmOrderBean = (ConfirmOrderBean) bundle.getParcelable("confirmOrderBean");
            selectedCoupon = (CouponItemBean) bundle.getParcelable("orderCoupon");
            logisticCoupon = (CouponItemBean) bundle.getParcelable("logisticCouponBean");
            // A missing type defaults to "0"; "0" and "2" choose the common and discount lists,
            // and anything else chooses the remaining list.
            String couponType = bundle.getString("couponType", "0");
            if(confirmOrderBean!=null){
                // The type lists are static fields on OrderCalculator, refilled by this call right
                // before one of them is read.
                OrderCalculator.splitCoupons(confirmOrderBean.getCouponlist());
                if (TextUtils.equals(couponType, "0")) {
                    filterUnusableCoupons(OrderCalculator.commonCoupons);
                } else if (TextUtils.equals(couponType, "2")) {
                    filterUnusableCoupons(OrderCalculator.discountCoupons);
                } else {
                    filterUnusableCoupons(OrderCalculator.otherCoupons);
                }
            }

        }
    }

    /**
     * Keeps every coupon whose iscan is anything but "1", including a null iscan, so "1", "0",
     * null leave two entries. It clears the list first, so a null or empty input leaves it empty.
     */
    private void filterUnusableCoupons(List<CouponItemBean> allCoupons) {
        coupons.clear();
        if(allCoupons!=null&&allCoupons.size()>0){
            for (int i=0;i<allCoupons.size();i++) {
                CouponItemBean coupon = allCoupons.get(i);
                if(!TextUtils.equals(coupon.getIscan(),"1")){
                    coupons.add(coupon);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart_right_coupon,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is taken here rather than in onCreate; it is only needed when the adapter
        // is created below.
        context = getActivity();
        listView = (ListView) view.findViewById(R.id.listview_cart_coupon_right);
        emptyLayout = (LinearLayout) view.findViewById(R.id.linearlayout_cart_coupon_right_empty);
        showCouponList();
    }

    /**
     * Hides the list view itself, not a wrapping layout, when there is nothing to show.
     */
    private void showCouponList(){
        if(coupons == null||coupons.size()==0){
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            CouponListAdapter2 adapter = new CouponListAdapter2(context,coupons);
            listView.setAdapter(adapter);
        }
    }
}
