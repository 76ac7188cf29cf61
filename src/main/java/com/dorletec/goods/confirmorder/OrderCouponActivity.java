/*
 * Lets the user pick a coupon for an order from two tabs, usable and unusable. The couponType
 * extra picks which static list on OrderCalculator to read. splitCoupons sorts that list by the
 * iscan flag, and initFragments hands both halves to two fragments in a ViewPager. Tab taps and
 * page swipes both go through selectTab to keep the underline and text colours in step. The screen
 * stays registered with EventBus for its whole life and closes on any FlagEvent, which the
 * usable-coupon fragment posts when a choice is made.
 */
package com.dorletec.goods.confirmorder;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.common.event.FlagEvent;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.goods.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述 绑定适配器、各项点击事件等操作
 */
public class OrderCouponActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Context mContext;
    private String couponType;
    /**
     * Pages for CouponPagerAdapter in tab order: index 0 holds usable coupons, index 1 unusable
     * ones.
     */
    private List<Fragment> list = new ArrayList<>();
    private List<CouponItemBean> canUseCoupons = new ArrayList<>();
    private List<CouponItemBean> cannotUseCoupons = new ArrayList<>();
    private ImageView backIcon;
    private LinearLayout canUseLayout;
    private LinearLayout cannotUseLayout;
    private TextView canUseText;
    private TextView cannotUseText;
    private View canUseLine;
    private View cannotUseLine;
    private ViewPager couponViewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_coupon_list);
        mContext = this;
        couponType = getIntent().getStringExtra("couponType");
        // Paired with the unregister call in onDestroy; while registered, any FlagEvent closes
        // this screen.
        EventBus.getDefault().register(this);
        initViews();
        loadCoupons();
        bindListeners();
    }

    public void initViews() {
        View statusBarView = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusBarView);
        backIcon = (ImageView) findViewById(R.id.iv_header_back);
        ((TextView) findViewById(R.id.tv_header_title)).setText("选择优惠券");
        canUseLayout = (LinearLayout) findViewById(R.id.ll_can_use_coupon);
        canUseText = (TextView) findViewById(R.id.tv_can_use_coupon);
        cannotUseLayout = (LinearLayout) findViewById(R.id.ll_can_not_use_coupon);
        cannotUseText = (TextView) findViewById(R.id.tv_can_not_use_coupon);
        couponViewPager = (ViewPager) findViewById(R.id.vp_order_coupon_content);
        canUseLine = findViewById(R.id.line_can_use);
        cannotUseLine = findViewById(R.id.line_can_not_use);
    }

    /**
     * 选择店铺优惠券、还是平台优惠券
     */
    private void loadCoupons() {
        // Example: "0" reads commonCoupons, "2" reads discountCoupons, and any other value, null
        // included, reads otherCoupons.
        if (TextUtils.equals(couponType, "0")) {
            splitCoupons(OrderCalculator.commonCoupons);
        } else if (TextUtils.equals(couponType, "2")) {
            splitCoupons(OrderCalculator.discountCoupons);
        } else {
            splitCoupons(OrderCalculator.otherCoupons);
        }
        initFragments();
    }

    /**
     * 将原先的优惠券列表分出可用和不可用
     *
     * @param coupons
     */
    private void splitCoupons(List<CouponItemBean> coupons) {
        // Clearing first keeps repeated calls from accumulating entries.
        canUseCoupons.clear();
        cannotUseCoupons.clear();
        // A null or empty source leaves both lists empty, so both tabs show a count of 0 and both
        // fragments show their empty state.
        if (coupons != null && coupons.size() > 0) {
            for (CouponItemBean couponItemBean : coupons) {
                // Only an iscan of exactly "1" counts as usable; null or any other value lands in
                // the unusable list.
                if (TextUtils.equals(couponItemBean.getIscan(), "1")) {
                    canUseCoupons.add(couponItemBean);
                } else {
                    cannotUseCoupons.add(couponItemBean);
                }
            }
        }
    }

    /**
     * 初始化Fragment和数据
     */
    private void initFragments() {
        // 设置优惠券数量
        canUseText.setText("可用(" + canUseCoupons.size() + ")");
        cannotUseText.setText("不可用(" + cannotUseCoupons.size() + ")");
        // 发送给fragment的数据
        Bundle leftBundle = new Bundle();
        leftBundle.putString("couponType", couponType);
        // The cast holds because both lists were created as ArrayList in their field initialisers.
        leftBundle.putParcelableArrayList("left", (ArrayList<? extends Parcelable>) canUseCoupons);
        leftBundle.putParcelableArrayList("right", (ArrayList<? extends Parcelable>) cannotUseCoupons);
        OrderCouponLeftFrag canUseFrag = new OrderCouponLeftFrag();
        canUseFrag.setArguments(leftBundle);
        OrderCouponRightFrag cannotUseFrag = new OrderCouponRightFrag();
        cannotUseFrag.setArguments(leftBundle);
        // The order of these adds fixes the page order that the tabs and selectTab assume.
        list.add(canUseFrag);
        list.add(cannotUseFrag);
        couponViewPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        canUseLayout.setOnClickListener(this);
        cannotUseLayout.setOnClickListener(this);
        couponViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_header_back) {
            finish();
        } else if (view.getId() == R.id.ll_can_use_coupon) {
            // selectTab is called directly because setCurrentItem does not fire onPageSelected
            // when the page is already current.
            selectTab(0);
            couponViewPager.setCurrentItem(0);
        } else if (view.getId() == R.id.ll_can_not_use_coupon) {
            selectTab(1);
            couponViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageSelected(int i) {
        selectTab(i);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * @param i
     * @描述 ViewPager的选中监听事件，和自定义的ViewPager点击监听事件
     */
    private void selectTab(int i) {
        // Only 0 and 1 change anything: the selected tab shows its underline and dark text, while
        // the other hides its underline and turns grey.
        if (i == 0) {
            canUseLine.setVisibility(View.VISIBLE);
            cannotUseLine.setVisibility(View.GONE);
            canUseText.setTextColor(getResources().getColor(R.color.color_light_black));
            cannotUseText.setTextColor(getResources().getColor(R.color.color_light_gray));
        } else if (i == 1) {
            canUseLine.setVisibility(View.GONE);
            cannotUseLine.setVisibility(View.VISIBLE);
            cannotUseText.setTextColor(getResources().getColor(R.color.color_light_black));
            canUseText.setTextColor(getResources().getColor(R.color.color_light_gray));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(FlagEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * @描述 两个状态的Fragment的适配器
     */
    private class CouponPagerAdapter extends FragmentPagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances from list rather than creating new ones; getCount is
            // 2 once initFragments has run.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
