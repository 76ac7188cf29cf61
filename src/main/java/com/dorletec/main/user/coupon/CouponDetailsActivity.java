/*
 * Shows one coupon's details from a CouponItemBean passed in the launch extras, together with a
 * status string, and offers sharing and a use-now action. onCreate reads the extras, then runs
 * initViews, bindData and initListeners in that order, because the later two use the views that
 * initViews finds. bindData styles the header card by status: "1" is shown as usable, with use-now
 * and a share button when a link exists, "3" is shown as used, and any other value as expired with
 * no sharing. Clicks build a share popup from the bean, or they route to the goods list, a topic
 * page or a verification-code dialog, depending on the coupon's own type field.
 */
package com.dorletec.main.user.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.widget.dialog.ScanVcodeDialog;
import com.dorletec.common.widget.popwindow.SharePopup;
import com.dorletec.main.R;
import com.umeng.socialize.UMShareAPI;

public class CouponDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private CouponItemBean couponBean;
    /**
     * This is the coupon's status as passed by the caller. "1" and "3" get their own styling in
     * bindData, and every other value, including the empty default, is styled as expired.
     */
    private String couponType;

    private ImageView backImage;
    private TextView titleText;
    private FrameLayout rightLayout;
    private TextView rightText;

    private FrameLayout topLayout;
    private TextView moneyText;
    private TextView topLimitText;
    private TextView nameText;
    private TextView categoryText;
    private TextView useNowText;
    private ImageView labelImage;
    private TextView limitTimeText;
    private LinearLayout introLayout;
    private TextView introText;
    private TextView bottomLimitText;

    private LinearLayout parentLayout;
    /**
     * The share target taken from the bean, which also decides whether the share button shows for
     * usable and used coupons.
     */
    private String shareLink;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_details);
        mContext = this;

        Bundle bundle = getIntent().getExtras();
        // If there are no extras, or no parcelable bean, onCreate stops after setting the layout.
        // No views are looked up and no listeners are attached, so the screen shows only the
        // inflated layout.
        if (bundle == null) {
            return;
        }
        couponBean = bundle.getParcelable("couponItemBean");
        // A missing status key yields "" here, which sends bindData into its expired branch.
        couponType = bundle.getString("couponType", "");
        if (couponBean == null) {
            return;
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
        rightText = (TextView) findViewById(R.id.tv_header_right);
        topLayout = (FrameLayout) findViewById(R.id.ll_coupon_details_layout);
        moneyText = (TextView) findViewById(R.id.tv_coupon_details_money);
        topLimitText = (TextView) findViewById(R.id.tv_top_limit);
        nameText = (TextView) findViewById(R.id.tv_coupon_name);
        categoryText = (TextView) findViewById(R.id.tv_coupon_category);
        useNowText = (TextView) findViewById(R.id.tv_use_now);
        labelImage = (ImageView) findViewById(R.id.iv_label);
        limitTimeText = (TextView) findViewById(R.id.tv_limit_time);
        introLayout = (LinearLayout) findViewById(R.id.ll_coupon_intro);
        introText = (TextView) findViewById(R.id.tv_coupon_introduction);
        bottomLimitText = (TextView) findViewById(R.id.tv_coupon_bottom_limit);

        parentLayout = (LinearLayout) findViewById(R.id.ll_coupon_details_parent);
    }

    private void bindData() {
        titleText.setText("优惠券详情");
        // The share button is made visible first. Each status branch below then sets its final
        // visibility, so those later calls decide.
        rightLayout.setVisibility(View.VISIBLE);
        rightText.setText("分享");
        rightText.setVisibility(View.VISIBLE);
        shareLink = couponBean.getLink();
        if (TextUtils.equals(couponType, "1")) {
            topLayout.setBackgroundResource(R.drawable.bg_top_coupon_unused);
            labelImage.setVisibility(View.GONE);
            // When EmptyCheck finds the note empty, the fixed no-threshold label is shown instead.
            topLimitText.setText(EmptyCheck.isEmpty(couponBean.getCnote()) ?
                    "无门槛" : couponBean.getCnote());

            useNowText.setVisibility(View.VISIBLE);
            // Sharing is offered only when a link is present. For example, status "3" with a link
            // still shows the share button.
            rightText.setVisibility(EmptyCheck.isEmpty(shareLink) ? View.GONE : View.VISIBLE);
            setCategory();
        } else if (TextUtils.equals(couponType, "3")) {
            topLayout.setBackgroundResource(R.drawable.bg_top_coupon_used);
            labelImage.setVisibility(View.VISIBLE);
            labelImage.setImageResource(R.mipmap.icon_coupon_details_used);
            topLimitText.setText(EmptyCheck.isEmpty(couponBean.getCnote()) ?
                    "无门槛" : couponBean.getCnote());

            useNowText.setVisibility(View.GONE);
            rightText.setVisibility(EmptyCheck.isEmpty(shareLink) ? View.GONE : View.VISIBLE);
            setCategory();
        } else {
            topLayout.setBackgroundResource(R.drawable.bg_top_coupon_used);
            labelImage.setVisibility(View.VISIBLE);
            labelImage.setImageResource(R.mipmap.icon_coupon_details_overtime);
            topLimitText.setText(EmptyCheck.isEmpty(couponBean.getCnote()) ?
                    "无门槛" : couponBean.getCnote());

            useNowText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
            setCategory();
        }

        moneyText.setText(couponBean.getCvalue());
        nameText.setText(couponBean.getCname());
        String formatStart = TimeUtils.formatDotDate(couponBean.getTimelimitstart());
        String formatEnd = TimeUtils.formatDotDate(couponBean.getTimelimitend());
        // Both ends go through TimeUtils.formatDotDate and are joined with a hyphen into one range
        // string.
        String limitTime = formatStart + "-" + formatEnd;
        limitTimeText.setText(limitTime);

        // When the bean's ps text is empty, the whole introduction block is hidden rather than
        // showing an empty box.
        if (!EmptyCheck.isEmpty(couponBean.getPs())) {
            introLayout.setVisibility(View.VISIBLE);
            introText.setText(couponBean.getPs());
        } else {
            introLayout.setVisibility(View.GONE);
        }

        String coupontype = couponBean.getCoupontype();
        // Type "1" gets the offline description. Type "0" and every other type, including "2", get
        // the online description.
        if (TextUtils.equals(coupontype, "0")) {
            bottomLimitText.setText(R.string.coupon_limit_online_des);
        } else if (TextUtils.equals(coupontype, "1")) {
            bottomLimitText.setText(R.string.coupon_limit_offline_des);
        } else {
            bottomLimitText.setText(R.string.coupon_limit_online_des);
        }
    }

    /**
     * Maps coupon type "0", "1" and "2" to a category label, and hides the label for any other
     * type. Every status branch of bindData calls it.
     */
    private void setCategory() {
        String coupontype = couponBean.getCoupontype();
        if (TextUtils.equals(coupontype, "0")) {
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText("商品券");
        } else if (TextUtils.equals(coupontype, "1")) {
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText("门店券");
        } else if (TextUtils.equals(coupontype, "2")) {
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText("运费券");
        } else {
            categoryText.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        backImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        useNowText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tv_header_right) {
            // An empty title or empty content falls back to a string resource. The poster and the
            // share link are passed on unchanged.
            String sharetitle = couponBean.getSharetitle();
            String sharecontent = couponBean.getSharecontent();
            String poster = couponBean.getPoster();
            ShareBean shareBean = new ShareBean();
            shareBean.setTitle(EmptyCheck.isEmpty(sharetitle) ? getString(R.string.coupon_share_title) : sharetitle);
            shareBean.setDesc(EmptyCheck.isEmpty(sharecontent) ? getString(R.string.coupon_share_des) : sharecontent);
            shareBean.setTargetUrl(shareLink);
            shareBean.setShareIcon(poster);
            // The ShareBean only gathers the values. The popup is configured from its getters as a
            // non-invite share.
            SharePopup mSharePopup = new SharePopup.Builder()
                    .setContext(mContext)
                    .setInvite(false)
                    .setTitle(shareBean.getTitle())
                    .setContent(shareBean.getDesc())
                    .setShareIcon(shareBean.getShareIcon())
                    .setTargetUrl(shareBean.getTargetUrl())
                    .build();
            // The popup is anchored on the root layout at the bottom, centred horizontally, with
            // no offset.
            mSharePopup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v.getId() == R.id.tv_use_now) {
            // The action is chosen by the bean's own coupon type, not by couponType. Type "1"
            // opens the verification-code screen, while "0" and any other type open either the
            // goods list or a topic page.
            String coupontype = couponBean.getCoupontype();
            if (TextUtils.equals(coupontype, "0")) {
                String jumplink = couponBean.getJumplink();
                // With no jump link, the goods list is opened filtered by this coupon's id.
                // Otherwise the link is loaded in the topics screen.
                if (EmptyCheck.isEmpty(jumplink)) {
                    ARouter.getInstance()
                            .build("/goods/GoodsListActivity")
                            .withString("couponId", couponBean.getCouponid())
                            .navigation();
                } else {
                    if (!TextUtils.isEmpty(jumplink)) {
                        ARouter.getInstance().build("/common/TopicsActivity")
                                .withString("topicsUrl", jumplink)
                                .navigation();
                    }
                }
            } else if (TextUtils.equals(coupontype, "1")) {
                String code = couponBean.getCode();
                String type = couponBean.getType();
                // ScanVcodeDialog is started as an activity. The same code string goes into both
                // vurl and vcode, and null values become empty strings.
                Intent intent = new Intent(mContext, ScanVcodeDialog.class);
                intent.putExtra("vurl", code == null ? "" : code);
                intent.putExtra("vcode", code == null ? "" : code);
                intent.putExtra("vstatus", type == null ? "" : type);
                startActivity(intent);
            } else {
                String jumplink = couponBean.getJumplink();
                if (EmptyCheck.isEmpty(jumplink)) {
                    ARouter.getInstance()
                            .build("/goods/GoodsListActivity")
                            .withString("couponId", couponBean.getCouponid())
                            .navigation();
                } else {
                    if (!TextUtils.isEmpty(jumplink)) {
                        ARouter.getInstance().build("/common/TopicsActivity")
                                .withString("topicsUrl", jumplink)
                                .navigation();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to UMShareAPI so that results from third-party share
        // screens reach the share SDK.
        UMShareAPI.get(CouponDetailsActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
