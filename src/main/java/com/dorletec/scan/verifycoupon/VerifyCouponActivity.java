/*
 * Shows the details of a scanned coupon and lets the user redeem it after a confirmation dialog.
 * onCreate creates the presenter, looks up the views, asks the presenter to load the coupon from
 * the launching intent, then wires the back and use buttons; the presenter calls back into
 * showCoupon, showError and setUseNowEnabled. The use button's enabled state also guards against a
 * second redemption request: the confirm callback disables it before calling the presenter, and
 * the presenter's result decides whether it is re-enabled.
 */
package com.dorletec.scan.verifycoupon;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.scan.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 核销优惠券显示界面
 */
public class VerifyCouponActivity extends BaseActivity implements View.OnClickListener, VerifyCouponContract.VerifyCouponView {
    private ScrollView scrollView;
    private FrameLayout detailsLayout;
    private TextView moneyText;
    private TextView topLimitText;
    private TextView bottomLimitText;
    private TextView categoryText;
    private TextView couponNameText;
    private TextView limitTimeText;
    private TextView useNowButton;
    private LinearLayout introLayout;
    private TextView introText;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    /**
     * Holds this activity; passed to the status bar helper and the dialog helper.
     */
    private Context mContext;
    private VerifyCouponPresenter presenter;

    private ImageView backButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_coupon);

        mContext = this;
        // The presenter can be built before the views exist because its constructor only needs
        // getLifecycleActivity, which returns this activity.
        this.presenter = new VerifyCouponPresenter(this);

        initViews();

        // Must follow initViews: loading calls showCoupon or showError at once, and both touch
        // view fields that would still be null. If the intent carries no extras neither is called
        // and the views keep their inflated state.
        this.presenter.loadCoupon();

        bindListeners();
    }

    public void initViews() {
        View statusBarView = findViewById(R.id.top_status_bar);
        // Passes the top placeholder view to the shared status bar layout helper.
        DisplayUtils.setStatusBarLayout(mContext, statusBarView);

        backButton = (ImageView) findViewById(R.id.iv_header_back);

        TextView headerTitleText = (TextView) findViewById(R.id.tv_header_title);
        headerTitleText.setText("优惠券详情");

        scrollView = (ScrollView) findViewById(R.id.sv_verify_coupon);
        detailsLayout = (FrameLayout) findViewById(R.id.fl_verify_coupon_details_layout);
        moneyText = (TextView) findViewById(R.id.tv_verify_coupon_details_money);
        topLimitText = (TextView) findViewById(R.id.tv_verify_top_limit);
        couponNameText = (TextView) findViewById(R.id.tv_verify_coupon_name);
        categoryText = (TextView) findViewById(R.id.tv_verify_coupon_category);
        useNowButton = (TextView) findViewById(R.id.tv_verify_use_now);
        limitTimeText = (TextView) findViewById(R.id.tv_verify_limit_time);
        introLayout = (LinearLayout) findViewById(R.id.ll_verify_coupon_intro);
        introText = (TextView) findViewById(R.id.tv_verify_coupon_introduction);
        bottomLimitText = (TextView) findViewById(R.id.tv_verify_coupon_bottom_limit);

        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyImage = (ImageView) findViewById(R.id.iv_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty_des);
    }

    @Override
    public void showCoupon(CouponItemBean coupon) {
        // Swaps the empty/error layout out for the scrollable detail view, the reverse of
        // showError.
        scrollView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        detailsLayout.setBackgroundResource(R.drawable.bg_top_coupon_unused);
        String cvalue = coupon.getCvalue();
        String cname = coupon.getCname();
        //优惠券限制条件，NULL表示无门槛  cnote
        String cnote = coupon.getCnote();
        String ps = coupon.getPs();
        String timelimitstart = coupon.getTimelimitstart();
        String timelimitend = coupon.getTimelimitend();
        String coupontype = coupon.getCoupontype();

        moneyText.setText(cvalue);
        couponNameText.setText(cname);
        // Start and end dates are each formatted separately, so the validity range shows as one
        // hyphen-joined string.
        String limitTime = TimeUtils.formatDotDate(timelimitstart) + "-" + TimeUtils.formatDotDate(timelimitend);
        limitTimeText.setText(limitTime);

        // An empty usage note hides the whole intro block rather than showing an empty label.
        if (EmptyCheck.isEmpty(ps)) {
            introLayout.setVisibility(View.GONE);
        } else {
            introLayout.setVisibility(View.VISIBLE);
            introText.setText(ps);
        }

        //优惠券限制条件，NULL表示无门槛  cnote
        topLimitText.setText(cnote == null ? "无门槛" : cnote);
        //优惠券类别，0:商品券 1:门店券 2:运费券
        if (TextUtils.equals(coupontype, "0")) {
            // Type "1" is the only one given the offline usage description; "0", "2" and any
            // unknown type get the online one, and an unknown type also hides the category label.
            // For example, type "2" shows the online text with its own category label.
            bottomLimitText.setText(R.string.coupon_limit_online_des);
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText("商品券");
        } else if (TextUtils.equals(coupontype, "1")) {
            bottomLimitText.setText(R.string.coupon_limit_offline_des);
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText("门店券");
        } else if (TextUtils.equals(coupontype, "2")) {
            bottomLimitText.setText(R.string.coupon_limit_online_des);
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText("运费券");
        } else {
            bottomLimitText.setText(R.string.coupon_limit_online_des);
            categoryText.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        useNowButton.setOnClickListener(this);
    }

    @Override
    public void showError(String error) {
        // Hides the details and reuses the empty-state layout with the failure icon to show the
        // message.
        scrollView.setVisibility(View.GONE);

        emptyLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.mipmap.icon_verify_failed);
        emptyText.setText(error);
    }

    @Override
    public void setUseNowEnabled(boolean flag) {
        // Enabled shows the ready label in dark red; disabled shows the used label in light gray,
        // which is the state the presenter leaves after a code-1100 response.
        useNowButton.setEnabled(flag);
        if(flag) {
            useNowButton.setText("立即使用");
            useNowButton.setTextColor(getResources().getColor(R.color.color_dark_red));
        } else {
            useNowButton.setText("已使用");
            useNowButton.setTextColor(getResources().getColor(R.color.color_light_gray));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tv_verify_use_now) {
            // The tap only opens a confirmation dialog; nothing is sent until its confirm button
            // is pressed.
            DialogHelper.getInstance().showDismissableDialog(mContext, "确认使用该优惠券？", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.getInstance().dismissDialog(mContext);
                    // The dialog may still be open after the button was disabled, so the enabled
                    // state is checked again; disabling before the request stops a second confirm
                    // from starting another verification while the first is pending.
                    if (!useNowButton.isEnabled()) {
                        return;
                    }
                    useNowButton.setEnabled(false);
                    presenter.verifyCoupon();
                }
            });
        }
    }

    @Override
    public RxAppCompatActivity getLifecycleActivity() {
        // Gives the presenter this activity for reading the intent extras, showing toasts and
        // constructing the model.
        return VerifyCouponActivity.this;
    }
}
