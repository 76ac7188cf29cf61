/*
 * Holds three coupon fragments in one container and switches between them on tab taps. showTab
 * adds a fragment the first time it is needed, hides the others and remembers which one is shown.
 * When the activity is recreated, the fragment manager brings back the fragments it had, so
 * onCreate swaps those instances into the array by tag; otherwise fresh instances would be added
 * beside them. The unused-coupons fragment reports the tab counts back through onCouponCounts.
 */
package com.dorletec.ttmall.mall.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.user.fragment.UserCouponOvertime;
import com.dorletec.ttmall.mall.user.fragment.UserCouponUnused;
import com.dorletec.ttmall.mall.user.fragment.UserCouponUsed;

/**
 * The user's coupons under three tabs: unused, used and expired. The unused tab shows its count
 * in {@link #unusedCountView} and reports the other tabs' counts, which their titles show.
 */
public class UserCouponList extends BaseActivity implements View.OnClickListener, UserCouponUnused.OnCouponCountListener {
    public TextView unusedCountView;
    private TextView usedTab;
    private TextView overtimeTab;
    /**
     * The prefix plus the tab index gives each fragment a tag that onCreate can find again after a
     * restore.
     */
    private static final String TAB_TAG = "coupon_tab_";
    /**
     * The array index is the tab index (0 unused, 1 used, 2 expired). New instances are created
     * with the activity and replaced by any that were restored.
     */
    private final Fragment[] fragments = {new UserCouponUnused(), new UserCouponUsed(), new UserCouponOvertime()};
    /**
     * -1 means nothing is shown yet, so the first showTab(0) is not skipped.
     */
    private int shown = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earlier_user_coupon_list);
        unusedCountView = findViewById(R.id.tv_coupon_list_unused_count);
        usedTab = findViewById(R.id.tv_coupon_list_used);
        overtimeTab = findViewById(R.id.tv_coupon_list_overtime);
        findViewById(R.id.iv_coupon_list_back).setOnClickListener(this);
        findViewById(R.id.tv_coupon_list_unused).setOnClickListener(this);
        usedTab.setOnClickListener(this);
        overtimeTab.setOnClickListener(this);
        // Only a recreated activity has fragments to restore; a fresh start keeps the new
        // instances.
        if (savedInstanceState != null) {
            for (int i = 0; i < fragments.length; i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag(TAB_TAG + i);
                if (restored != null) {
                    fragments[i] = restored;
                }
            }
        }
        // Because shown starts at -1 again after a recreation, the unused tab is shown and the
        // others hidden, whichever tab was open before.
        showTab(0);
    }

    /** Adds a tab's fragment the first time it is chosen; the others are hidden. */
    private void showTab(int index) {
        // Tapping the tab that is already shown starts no transaction.
        if (index == shown) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Adding a fragment that is already added throws IllegalStateException, so it is added
        // only once and shown on later taps.
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.fl_coupon_list_container, fragments[index], TAB_TAG + index);
        }
        // Every other fragment that has been added is hidden, so only the chosen one is visible in
        // the shared container.
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.show(fragments[index]).commit();
        shown = index;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_coupon_list_back) {
            finish();
        } else if (id == R.id.tv_coupon_list_unused) {
            showTab(0);
        } else if (id == R.id.tv_coupon_list_used) {
            showTab(1);
        } else if (id == R.id.tv_coupon_list_overtime) {
            showTab(2);
        }
    }

    @Override
    public void onCouponCounts(String validNum, String usedNum, String invalidNum, String couponCenter) {
        // A null count keeps the plain title; for example usedNum "5" gives "已使用(5)".
        usedTab.setText(usedNum == null ? "已使用" : "已使用(" + usedNum + ")");
        overtimeTab.setText(invalidNum == null ? "已过期" : "已过期(" + invalidNum + ")");
    }
}
