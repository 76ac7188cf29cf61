/*
 * Lists the usable coupons passed in its arguments and reports the user's choice over EventBus.
 * onCreate reads couponType and the "left" list. onCreateView inflates the layout, binds the
 * views, then shows either an empty message or the list. Choosing a coupon, or the bottom option
 * to use none, posts a FlagEvent, which makes OrderCouponActivity finish, followed by a
 * CouponEvent whose code depends on the coupon type.
 */
package com.dorletec.goods.confirmorder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.common.event.CouponEvent;
import com.dorletec.common.event.FlagEvent;
import com.dorletec.goods.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述 选择优惠券-可用优惠券列表
 */
public class OrderCouponLeftFrag extends Fragment {

    private String couponType;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private LinearLayout hasCouponLayout;
    private ListView couponListView;
    private List<CouponItemBean> coupons;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both fields stay null, and renderList then shows the empty state.
        if (bundle != null) {
            couponType = bundle.getString("couponType");
            coupons = bundle.getParcelableArrayList("left");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_coupon_left, container, false);
        // bindViews runs first because renderList uses the views it assigns.
        bindViews(layoutView);
        renderList();
        return layoutView;
    }

    private void bindViews(View layoutView) {
        emptyLayout = (LinearLayout) layoutView.findViewById(R.id.ll_empty);
        emptyText = (TextView) layoutView.findViewById(R.id.tv_empty_des);
        hasCouponLayout = (LinearLayout) layoutView.findViewById(R.id.ll_has_order_coupon);
        couponListView = (ListView) layoutView.findViewById(R.id.lv_order_coupon);
        // 底部什么也不用
        TextView noCoupon = (TextView) layoutView.findViewById(R.id.tv_no_use_coupon);
        noCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CouponEvent carries null in place of a coupon. Codes follow couponType: "0"
                // sends 6013, "2" sends 6014, and any other type posts only the FlagEvent.
                EventBus.getDefault().post(new FlagEvent(false));
                if (TextUtils.equals(couponType, "0")) {
                    EventBus.getDefault().post(new CouponEvent(6013, null));
                } else if (TextUtils.equals(couponType, "2")) {
                    EventBus.getDefault().post(new CouponEvent(6014, null));
                }
            }
        });
    }

    /**
     * @描述 展示优惠券列表
     */
    private void renderList() {
        // A missing or empty list falls to the empty state, so the item listener below is set only
        // when there are coupons.
        if (coupons == null || coupons.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("暂无优惠券");
            hasCouponLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            hasCouponLayout.setVisibility(View.VISIBLE);
            CouponAdapter adapter = new CouponAdapter(getContext(), coupons);
            couponListView.setAdapter(adapter);
            couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The tapped position indexes coupons directly, the same list the adapter was
                    // built from. The FlagEvent goes out before the CouponEvent, and the codes
                    // match the no-coupon button above.
                    EventBus.getDefault().post(new FlagEvent(false));
                    if (TextUtils.equals(couponType, "0")) {
                        EventBus.getDefault().post(new CouponEvent(6013, coupons.get(i)));
                    } else if (TextUtils.equals(couponType, "2")) {
                        EventBus.getDefault().post(new CouponEvent(6014, coupons.get(i)));
                    }
                }
            });
        }
    }
}
