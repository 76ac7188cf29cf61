/*
 * Shows the coupons for one order on two pages, usable and unusable, which the user switches by
 * tapping the tabs or by swiping. onCreate reads the order, the currently chosen order and
 * logistics coupons, and a coupon type from the launching Intent. It then lets OrderCalculator
 * split the order's coupon list into its static groups. loadCoupons picks one group by type, and
 * classifyCoupons sorts that group into two lists by its iscan flag. setupTabsAndPager shows both
 * counts on the tabs and hands both page fragments the same arguments, and tab clicks and page
 * swipes keep the underline and tab colors in step.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import com.dorletec.goods.confirmorder.OrderCalculator;

import com.dorletec.common.bean.CouponItemBean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;
import com.dorletec.ttmall.mall.shopping.fragment.CartLeftCoupon;
import com.dorletec.ttmall.mall.shopping.fragment.CartRightCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back button and both tabs, and as the ViewPager's page
 * listener, so onClick and onPageSelected both drive the same tab styling.
 */
public class CartCoupon extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ImageView backButton;
    private TextView leftTab;
    private TextView rightTab;
    private ViewPager viewPager;
    private LinearLayout leftTabLayout;
    private LinearLayout rightTabLayout;
    private View usableLine;
    private View unusableLine;
    /**
     * Read from the extra "couponType", with "0" when the extra is absent. "0" selects
     * commonCoupons, "2" selects discountCoupons, and any other value, null included, selects
     * otherCoupons.
     */
    private String couponType;
    private Context context;

    /**
     * Read from the launching Intent and passed unchanged to both page fragments under the keys
     * "logisticCouponBean" and "orderCoupon".
     */
    public CouponItemBean logisticCoupon;
    public CouponItemBean orderCoupon;

    /**
     * Holds the two page fragments in order, index 0 usable and index 1 unusable;
     * CouponPagerAdapter serves pages straight from this list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Filled by classifyCoupons. Only the sizes of this list and unusableCoupons are used here,
     * for the tab labels.
     */
    private List<CouponItemBean> usableCoupons = new ArrayList<>();
    private List<CouponItemBean> unusableCoupons = new ArrayList<>();
    /**
     * Read from the extra "couponList" and may be null; in that case it is still passed, as null,
     * to both fragments.
     */
    private ConfirmOrderBean confirmOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_coupon);
        context = this;
        // Views must be bound before loadCoupons, because setupTabsAndPager writes the tab labels
        // and attaches the pager adapter.
        findViews();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // When the Intent has no extras, nothing is loaded: the tabs keep their layout text
            // and the pager never gets an adapter.
            if (bundle != null) {
                confirmOrder = (ConfirmOrderBean) getIntent().getExtras().getParcelable("couponList");
                orderCoupon = (CouponItemBean) bundle.getParcelable("orderCoupon");
                logisticCoupon = (CouponItemBean) bundle.getParcelable("logisticCouponBean");
                couponType = bundle.getString("couponType", "0");
                // splitCoupons runs before loadCoupons, which reads OrderCalculator's static lists.
                // When confirmOrder is null, those lists are used as they already stand.
                if (confirmOrder != null) {
                    OrderCalculator.splitCoupons(confirmOrder.getCouponlist());
                }
                loadCoupons();
            }
        }
    }

    /**
     * Picks the OrderCalculator group that matches couponType, classifies it, then builds the tabs
     * and pages. For example, "2" selects discountCoupons and "1" selects otherCoupons.
     */
    private void loadCoupons() {
        if (TextUtils.equals(couponType, "0")) {
            classifyCoupons(OrderCalculator.commonCoupons);
        } else if (TextUtils.equals(couponType, "2")) {
            classifyCoupons(OrderCalculator.discountCoupons);
        } else {
            classifyCoupons(OrderCalculator.otherCoupons);
        }
        setupTabsAndPager();
    }

    /**
     * 对传进来的优惠券List进行分类，分成"可用优惠券"和"不可用优惠券"
     *
     * @param allCouponList 所有优惠券，包括可用和不可用
     */
    private void classifyCoupons(List<CouponItemBean> allCouponList) {
        // Both lists are cleared first, so a repeated call replaces their contents rather than
        // appending. A null or empty input leaves both lists empty.
        usableCoupons.clear();
        unusableCoupons.clear();
        if (allCouponList != null && allCouponList.size() > 0) {
            for (int i = 0; i < allCouponList.size(); i++) {
                CouponItemBean orderCoupon = allCouponList.get(i);
                // Only an iscan of exactly "1" counts as usable; null or any other value goes to
                // the unusable list.
                if (TextUtils.equals(orderCoupon.getIscan(), "1")) {  // 优惠券可用
                    usableCoupons.add(orderCoupon);
                } else {  // 优惠券不可用
                    unusableCoupons.add(orderCoupon);
                }
            }
        }
    }

    /**
     * Only the back button gets its listener here; the tab listeners are attached in
     * setupTabsAndPager, after the coupons are loaded.
     */
    private void findViews() {
        backButton = (ImageView) findViewById(R.id.imageview_cart_coupon_back);
        leftTab = (TextView) findViewById(R.id.textview_cart_coupon_left);
        rightTab = (TextView) findViewById(R.id.textview_cart_coupon_right);
        viewPager = (ViewPager) findViewById(R.id.viewpager_cart_coupon);
        leftTabLayout = (LinearLayout) findViewById(R.id.linearlayout_cart_coupon_left);
        rightTabLayout = (LinearLayout) findViewById(R.id.linearlayout_cart_coupon_right);
        usableLine = findViewById(R.id.canuse_coupon_line);
        unusableLine = findViewById(R.id.cannotuse_coupon_line);

        backButton.setOnClickListener(this);
    }

    /**
     * With three usable and two unusable coupons, the labels read "可用(3)" and "不可用(2)". Each call
     * adds two more fragments to the fragments list, and onCreate calls it once.
     */
    private void setupTabsAndPager() {
        leftTab.setText("可用(" + usableCoupons.size() + ")");
        rightTab.setText("不可用(" + unusableCoupons.size() + ")");

        // The two fragments get separate Bundles with identical contents: the order, both current
        // coupons and the type. The classified lists are not passed.
        CartLeftCoupon cartLeftCoupon = new CartLeftCoupon();
        Bundle bundle1 = new Bundle();
        bundle1.putParcelable("confirmOrderBean", confirmOrder);
        bundle1.putParcelable("orderCoupon", orderCoupon);
        bundle1.putParcelable("logisticCouponBean", logisticCoupon);
        bundle1.putString("couponType", couponType);
        cartLeftCoupon.setArguments(bundle1);
        CartRightCoupon cartRightCoupon = new CartRightCoupon();
        Bundle bundle2 = new Bundle();
        bundle2.putParcelable("confirmOrderBean", confirmOrder);
        bundle2.putParcelable("orderCoupon", orderCoupon);
        bundle2.putParcelable("logisticCouponBean", logisticCoupon);
        bundle2.putString("couponType", couponType);
        cartRightCoupon.setArguments(bundle2);
        fragments.add(cartLeftCoupon);
        fragments.add(cartRightCoupon);

        leftTabLayout.setOnClickListener(this);
        rightTabLayout.setOnClickListener(this);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);

        // Swiping reports through onPageSelected, which restyles the tabs the same way onClick
        // does.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the back button and the back key set result code 1114 before finishing.
            case R.id.imageview_cart_coupon_back:  // 返回
                setResult(1114);
                finish();
                break;
            // The text and its enclosing layout share one case, so a tap on either one selects
            // page 0.
            case R.id.textview_cart_coupon_left:
            case R.id.linearlayout_cart_coupon_left:  // 可用的优惠券
                usableLine.setVisibility(View.VISIBLE);
                unusableLine.setVisibility(View.GONE);
                leftTab.setTextColor(getResources().getColor(R.color.gb_auto_scroll_item_name));
                rightTab.setTextColor(getResources().getColor(R.color.gb_common_gray));
                viewPager.setCurrentItem(0);
                break;
            case R.id.textview_cart_coupon_right:
            case R.id.linearlayout_cart_coupon_right:  // 不可用的优惠券
                usableLine.setVisibility(View.GONE);
                unusableLine.setVisibility(View.VISIBLE);
                rightTab.setTextColor(getResources().getColor(R.color.gb_auto_scroll_item_name));
                leftTab.setTextColor(getResources().getColor(R.color.gb_common_gray));
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onPageSelected(int arg0) {
        switch (arg0) {
            case 0:
                usableLine.setVisibility(View.VISIBLE);
                unusableLine.setVisibility(View.GONE);
                leftTab.setTextColor(getResources().getColor(R.color.gb_auto_scroll_item_name));
                rightTab.setTextColor(getResources().getColor(R.color.gb_common_gray));
                break;
            case 1:
                usableLine.setVisibility(View.GONE);
                unusableLine.setVisibility(View.VISIBLE);
                rightTab.setTextColor(getResources().getColor(R.color.gb_auto_scroll_item_name));
                leftTab.setTextColor(getResources().getColor(R.color.gb_common_gray));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {}

    /**
     * Serves pages from the fragments list by index; getCount follows that list's size, which is 2
     * after setupTabsAndPager.
     */
    class CouponPagerAdapter extends FragmentPagerAdapter {
        public CouponPagerAdapter(FragmentManager arg0) {
            super(arg0);        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1114);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
