/*
 * Shows the unusable coupons from the "right" argument list as a read-only list, or an empty
 * message when there are none. onCreate reads the arguments, and onCreateView inflates the layout,
 * binds the empty view and the list, then renders. Unlike the usable tab, it sets no click
 * handling and posts no events.
 */
package com.dorletec.goods.confirmorder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.goods.R;

import java.util.List;

/**
 * @描述 选择优惠券-不可用优惠券列表
 */
public class OrderCouponRightFrag extends Fragment {

    private String couponType;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private ListView couponListView;
    private List<CouponItemBean> coupons;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, coupons stays null and the empty state is shown.
        if (bundle != null) {
            couponType = bundle.getString("couponType");
            coupons = bundle.getParcelableArrayList("right");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_coupon_right, container, false);
        bindViews(layoutView);
        renderList();
        return layoutView;
    }

    private void bindViews(View layoutView) {
        emptyLayout = (LinearLayout) layoutView.findViewById(R.id.ll_empty);
        emptyText = (TextView) layoutView.findViewById(R.id.tv_empty_des);
        couponListView = (ListView) layoutView.findViewById(R.id.lv_order_coupon_right);
    }

    /**
     * @描述 不可用列表的展示
     */
    private void renderList() {
        // Null and empty lists are treated alike: the list view is hidden rather than given an
        // empty adapter.
        if (coupons == null || coupons.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("暂无优惠券");
            couponListView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            couponListView.setVisibility(View.VISIBLE);
            couponListView.setAdapter(new CouponListAdapter2(getContext(), coupons));
        }
    }
}
