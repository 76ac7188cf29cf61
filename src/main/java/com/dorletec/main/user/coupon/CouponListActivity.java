/*
 * Hosts the user's coupon list as three tabs, unused, used and overtime, each a fragment in one
 * container, plus a help link, a coupon-center link and a redeem entry. A CouponListPresenter
 * built with this activity as its CouponListHost is attached to each fragment, and it reports
 * summary data back through onBeanLoaded, which sets the coupon-center link and the unused-count
 * badge. showTab creates fragments lazily and records them in the fragments list. After
 * recreation, onCreate rebuilds that list from the fragment manager by tag, so hide and show also
 * cover restored instances. Returning from ChangeCouponActivity with result code 101 switches to
 * the unused tab and reloads through the presenter.
 */
package com.dorletec.main.user.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.main.R;
import com.dorletec.main.user.coupon.fragment.CouponOvertimeFrag;
import com.dorletec.main.user.coupon.fragment.CouponUnusedFrag;
import com.dorletec.main.user.coupon.fragment.CouponUsedFrag;
import com.dorletec.main.user.coupon.model.CouponBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/main/CouponListActivity")
public class CouponListActivity extends BaseActivity implements View.OnClickListener, CouponContract.CouponListHost {

    private Context mContext;
    private CouponListPresenter presenter;

    private ImageView backImage;
    private TextView titleText;
    private FrameLayout rightLayout;
    private ImageView rightImage;

    private LinearLayout unusedLayout;
    private TextView unusedText;
    private View unusedLine;
    private TextView unusedCountText;
    private LinearLayout usedLayout;
    private TextView usedText;
    private View usedLine;
    private TextView usedCountText;
    private LinearLayout overtimeLayout;
    private TextView overtimeText;
    private View overtimeLine;
    private TextView overtimeCountText;
    private TextView getCouponText;
    private TextView changeCouponText;

    /**
     * Holds every tab fragment added so far. showTab hides all of them before showing one, so a
     * fragment missing from this list would stay visible underneath.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private CouponUnusedFrag unusedFrag;
    private CouponUsedFrag usedFrag;
    private CouponOvertimeFrag overtimeFrag;
    /**
     * Set only in onBeanLoaded. Until then the get-coupon button does nothing.
     */
    private String couponCenterUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        mContext = this;

        // Each tab fragment is attached to this presenter once, when its tab is first opened or
        // when it is restored with the activity.
        presenter = new CouponListPresenter(this);
        // After recreation the fragment manager already holds the tab fragments, so they are found
        // by the tags that showTab adds them with. Creating new ones instead would stack
        // duplicates in the container.
        if (savedInstanceState != null) {
            unusedFrag = (CouponUnusedFrag) getSupportFragmentManager().findFragmentByTag("coupon_unused");
            if (unusedFrag != null) {
                presenter.attachFragment(unusedFrag);
                fragments.add(unusedFrag);
            }
            usedFrag = (CouponUsedFrag) getSupportFragmentManager().findFragmentByTag("coupon_used");
            if (usedFrag != null) {
                presenter.attachFragment(usedFrag);
                fragments.add(usedFrag);
            }
            overtimeFrag = (CouponOvertimeFrag) getSupportFragmentManager().findFragmentByTag("coupon_overtime");
            if (overtimeFrag != null) {
                presenter.attachFragment(overtimeFrag);
                fragments.add(overtimeFrag);
            }
        }
        initViews();
        bindData();
        initListeners();
    }

    public void initViews() {
        View statusView = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusView);
        backImage = (ImageView) findViewById(R.id.iv_header_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        rightLayout = (FrameLayout) findViewById(R.id.fl_header_right);
        rightImage = (ImageView) findViewById(R.id.iv_header_right);
        unusedLayout = (LinearLayout) findViewById(R.id.ll_unused_coupon);
        unusedText = (TextView) findViewById(R.id.tv_unused_coupon);
        unusedLine = findViewById(R.id.unused_coupon_line);
        unusedCountText = (TextView) findViewById(R.id.tv_unused_count);
        usedLayout = (LinearLayout) findViewById(R.id.ll_used_coupon);
        usedText = (TextView) findViewById(R.id.tv_used_coupon);
        usedLine = findViewById(R.id.used_coupon_line);
        usedCountText = (TextView) findViewById(R.id.tv_used_count);
        overtimeLayout = (LinearLayout) findViewById(R.id.ll_overtime_coupon);
        overtimeText = (TextView) findViewById(R.id.tv_overtime_coupon);
        overtimeLine = findViewById(R.id.overtime_coupon_line);
        overtimeCountText = (TextView) findViewById(R.id.tv_overtime_count);
        getCouponText = (TextView) findViewById(R.id.tv_get_coupon);
        changeCouponText = (TextView) findViewById(R.id.tv_change_coupon);
    }

    private void bindData() {
        titleText.setText("我的优惠券");
        rightLayout.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.mipmap.icon_wenhao_black);
        rightImage.setVisibility(View.VISIBLE);
        // The screen always opens on the unused tab, even after recreation. Tab colours and
        // underlines are not set here; only the click and result handlers change them.
        showTab(R.id.ll_unused_coupon);
    }

    private void initListeners() {
        backImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        unusedLayout.setOnClickListener(this);
        usedLayout.setOnClickListener(this);
        overtimeLayout.setOnClickListener(this);
        getCouponText.setOnClickListener(this);
        changeCouponText.setOnClickListener(this);
    }

    // Adds the tab's fragment on first use, then hides all fragments and shows the selected one
    private void showTab(int tabId) {
        // A single transaction holds any add, all the hides and the show, and they are committed
        // together.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (tabId == R.id.ll_unused_coupon) {
            if (unusedFrag == null) {
                unusedFrag = new CouponUnusedFrag();
                presenter.attachFragment(unusedFrag);
                fragments.add(unusedFrag);
                // This tag must match the lookup in onCreate, or a restored fragment would not be
                // found and a second one would be added.
                transaction.add(R.id.fl_coupon_container, unusedFrag, "coupon_unused");
            }
            // Every known fragment is hidden, including the target. The show that follows in the
            // same transaction leaves only the target visible.
            for (Fragment fragment : fragments) {
                transaction.hide(fragment);
            }
            transaction.show(unusedFrag);
        } else if (tabId == R.id.ll_used_coupon) {
            if (usedFrag == null) {
                usedFrag = new CouponUsedFrag();
                presenter.attachFragment(usedFrag);
                fragments.add(usedFrag);
                transaction.add(R.id.fl_coupon_container, usedFrag, "coupon_used");
            }
            for (Fragment fragment : fragments) {
                transaction.hide(fragment);
            }
            transaction.show(usedFrag);
        } else if (tabId == R.id.ll_overtime_coupon) {
            if (overtimeFrag == null) {
                overtimeFrag = new CouponOvertimeFrag();
                presenter.attachFragment(overtimeFrag);
                fragments.add(overtimeFrag);
                transaction.add(R.id.fl_coupon_container, overtimeFrag, "coupon_overtime");
            }
            for (Fragment fragment : fragments) {
                transaction.hide(fragment);
            }
            transaction.show(overtimeFrag);
        }
        // This uses commit rather than commitNow, so the switch is applied asynchronously on the
        // main thread.
        transaction.commit();
    }

    @Override
    public void onBeanLoaded(CouponBean couponBean) {
        couponCenterUrl = couponBean.getCouponcenter();
        if (EmptyCheck.isEmpty(couponBean.getValidnum())) {
            unusedCountText.setVisibility(View.GONE);
        } else {
            unusedCountText.setVisibility(View.VISIBLE);
            if (Integer.valueOf(couponBean.getValidnum()) > 99) {
                unusedCountText.setText("99+");
            } else {
                unusedCountText.setText(couponBean.getValidnum());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.iv_header_right) {
            // Opens a fixed help page in the topics screen with the userHelp flag set.
            ARouter.getInstance() .build("/common/TopicsActivity")
                    .withString("topicsUrl", "https://m.shop.example/v/user/help/info" +
                            "?id=6c346860-67f9-4f81-808c-fc0f680bd06d")
                    .withBoolean("userHelp", true)
                    .navigation();
        } else if (v.getId() == R.id.ll_unused_coupon) {
            // Each tab click repaints all three labels and underlines so that exactly one tab
            // looks active, then switches the fragment. onActivityResult repeats the same
            // unused-tab block.
            unusedText.setTextColor(getResources().getColor(R.color.color_light_black));
            usedText.setTextColor(getResources().getColor(R.color.color_light_gray));
            overtimeText.setTextColor(getResources().getColor(R.color.color_light_gray));
            unusedLine.setVisibility(View.VISIBLE);
            usedLine.setVisibility(View.INVISIBLE);
            overtimeLine.setVisibility(View.INVISIBLE);
            showTab(R.id.ll_unused_coupon);
        } else if (v.getId() == R.id.ll_used_coupon) {
            unusedText.setTextColor(getResources().getColor(R.color.color_light_gray));
            usedText.setTextColor(getResources().getColor(R.color.color_light_black));
            overtimeText.setTextColor(getResources().getColor(R.color.color_light_gray));
            unusedLine.setVisibility(View.INVISIBLE);
            usedLine.setVisibility(View.VISIBLE);
            overtimeLine.setVisibility(View.INVISIBLE);
            showTab(R.id.ll_used_coupon);
        } else if (v.getId() == R.id.ll_overtime_coupon) {
            unusedText.setTextColor(getResources().getColor(R.color.color_light_gray));
            usedText.setTextColor(getResources().getColor(R.color.color_light_gray));
            overtimeText.setTextColor(getResources().getColor(R.color.color_light_black));
            unusedLine.setVisibility(View.INVISIBLE);
            usedLine.setVisibility(View.INVISIBLE);
            overtimeLine.setVisibility(View.VISIBLE);
            showTab(R.id.ll_overtime_coupon);
        } else if (v.getId() == R.id.tv_get_coupon) {
            // Ignored until onBeanLoaded has supplied a non-empty coupon-center URL.
            if (!TextUtils.isEmpty(couponCenterUrl)) {
                ARouter.getInstance()
                        .build("/common/TopicsActivity")
                        .withString("topicsUrl", couponCenterUrl)
                        .navigation();
            }
        } else if (v.getId() == R.id.tv_change_coupon) {
            Intent intent = new Intent(mContext, ChangeCouponActivity.class);
            // onActivityResult checks for request code 100.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with result code 101 triggers the refresh. Any other result, such as a
        // plain back press, leaves the current tab and list as they were.
        if (requestCode == 100 && resultCode == 101) {
            unusedText.setTextColor(getResources().getColor(R.color.color_light_black));
            usedText.setTextColor(getResources().getColor(R.color.color_light_gray));
            overtimeText.setTextColor(getResources().getColor(R.color.color_light_gray));
            unusedLine.setVisibility(View.VISIBLE);
            usedLine.setVisibility(View.INVISIBLE);
            overtimeLine.setVisibility(View.INVISIBLE);
            showTab(R.id.ll_unused_coupon);
            // After switching to the unused tab, the presenter is asked to load coupons for status
            // "1" with both boolean flags false.
            presenter.loadCoupons("1", false, false);
        }
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
