/*
 * Shows the details of one coupon and routes its buttons to back, share or a use flow. The coupon
 * and a status string come from the launching Intent. onCreate reads the extras first, then
 * initViews finds the widgets, bindData fills them and bindListeners wires the clicks, so each
 * step relies on fields set by the one before. The status string picks the header background, the
 * stamp image and which action buttons show. The coupon's own coupontype picks the category label,
 * the bottom rule text and what the use-now button does.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.TimeUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.category.activity.SearchResultActivity;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.ttmall.mall.main.activity.ThemeActivity;
import com.dorletec.common.widget.dialog.ScanVcodeDialog;
import com.dorletec.common.widget.popwindow.SharePopup;
import com.dorletec.ttmall.mall.user.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

public class CouponDetail extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView shareView;

    private ScrollView scrollView;
    private FrameLayout detailLayout;
    private LinearLayout parentLayout;
    private LinearLayout noPicLayout;
    private LinearLayout introLayout;
    private TextView emptyDesText;

    private TextView moneyText;
    private TextView nameText;
    private TextView topLimitText;
    private TextView useNowText;
    private TextView limitTimeText;
    private TextView categoryText;
    private TextView introText;
    private TextView bottomLimitText;
    private ImageView labelImage;

    private String couponType;        //优惠券使用类型   1未使用   2已使用   其他已过期
    /**
     * Null when the Intent has no extras or no "couponBean" entry; bindData then shows the
     * empty-state layout instead of the details.
     */
    private CouponBean coupon;
    /**
     * Copied from the coupon in bindData. A non-empty value makes the share button visible for
     * unused and used coupons, and onClick uses it as the share URL.
     */
    private String link;

    /**
     * Kept as this activity so the click handlers can pass it as a Context.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_detail);
        activity = this;
        Intent data = getIntent();
        // getExtras() can be null even when an Intent exists, so both are checked. If the coupon
        // is present but couponType is null, bindData falls through to its expired branch.
        if (data != null && data.getExtras() != null) {
            coupon = (CouponBean) data.getExtras().getSerializable("couponBean");
            couponType = data.getExtras().getString("couponType");
        }
        // Order matters: bindData writes into views that initViews looked up, and the click
        // handlers read the coupon and link that bindData left behind.
        initViews();
        bindData();
        bindListeners();

    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.imageview_coupon_detail_back);
        shareView = (TextView) findViewById(R.id.tv_share);
        scrollView = (ScrollView) findViewById(R.id.scroll_coupon_details);

        moneyText = (TextView) findViewById(R.id.tv_coupon_details_money);
        nameText = (TextView) findViewById(R.id.tv_coupon_name);
        useNowText = (TextView) findViewById(R.id.tv_use_now);
        limitTimeText = (TextView) findViewById(R.id.tv_limit_time);
        introText = (TextView) findViewById(R.id.tv_coupon_introduction);
        bottomLimitText = (TextView) findViewById(R.id.tv_coupon_bottom_limit);
        noPicLayout = (LinearLayout) findViewById(R.id.ll_no_pic);
        emptyDesText = (TextView) findViewById(R.id.tv_empty_des);
        detailLayout = (FrameLayout) findViewById(R.id.ll_coupon_details_layout);
        parentLayout = (LinearLayout) findViewById(R.id.ll_coupon_details_parent);
        topLimitText = (TextView) findViewById(R.id.tv_top_limit);
        introLayout = (LinearLayout) findViewById(R.id.ll_coupon_intro);
        categoryText = (TextView) findViewById(R.id.tv_coupon_category);
        labelImage = (ImageView) findViewById(R.id.iv_label);
    }

    /**
     * Chooses between the detail scroll view and the empty-state layout by whether the coupon is
     * null, then styles the header by couponType. "1" gets the unused background, no stamp and a
     * visible use-now button. "2" gets the used background with the used stamp. Any other value,
     * null included, gets the expired stamp.
     */
    private void bindData() {
        if (coupon != null) {
            scrollView.setVisibility(View.VISIBLE);
            noPicLayout.setVisibility(View.GONE);

            link = coupon.getLink();
            if (TextUtils.equals(couponType, "1")) {
                detailLayout.setBackgroundResource(R.drawable.bg_top_coupon_unused);
                labelImage.setVisibility(View.GONE);
                // A null cnote shows a fixed fallback label; an empty but non-null cnote is set as
                // is, leaving the text blank.
                topLimitText.setText(coupon.getCnote() == null ? "无门槛" : coupon.getCnote());
                useNowText.setVisibility(View.VISIBLE);
                bindCategory();
                //无可关联信息  不显示信息  有则显示
                if (TextUtils.isEmpty(link)) {
                    shareView.setVisibility(View.GONE);
                } else {
                    shareView.setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.equals(couponType, "2")) {
                detailLayout.setBackgroundResource(R.drawable.bg_top_coupon_used);
                labelImage.setVisibility(View.VISIBLE);
                labelImage.setImageResource(R.mipmap.ic_coupon_used_new);
                topLimitText.setText(coupon.getCnote() == null ? "无门槛" : coupon.getCnote());
                useNowText.setVisibility(View.GONE);
                bindCategory();
                //无可关联信息  不显示信息  有则显示
                if (TextUtils.isEmpty(link)) {
                    shareView.setVisibility(View.GONE);
                } else {
                    shareView.setVisibility(View.VISIBLE);
                }
            } else {
                detailLayout.setBackgroundResource(R.drawable.bg_top_coupon_used);
                labelImage.setVisibility(View.VISIBLE);
                labelImage.setImageResource(R.mipmap.ic_coupon_overtime_new);
                topLimitText.setText(coupon.getCnote() == null ? "无门槛" : coupon.getCnote());
                useNowText.setVisibility(View.GONE);
                bindCategory();
                // Expired coupons hide the share button even when link is non-empty.
                shareView.setVisibility(View.GONE);
            }

            moneyText.setText(coupon.getCvalue());
            nameText.setText(coupon.getCname());
            // Each end of the validity window is formatted separately by TimeUtils.formatDotDate,
            // and the two results are joined with a hyphen.
            limitTimeText.setText(TimeUtils.formatDotDate(coupon.getTimelimitstart()) + "-" + TimeUtils.formatDotDate(coupon.getTimelimitend()));
            //无优惠券描述,不显示优惠券描述一行
            if (CommonUtils.isNotEmpty(coupon.getPs())) {
                introLayout.setVisibility(View.VISIBLE);
                introText.setText(coupon.getPs());
            } else {
                introLayout.setVisibility(View.GONE);
            }

            // Only coupontype "1" gets the offline rule text; "0", "2", null and any other value
            // all get the online rule text.
            String coupontype = coupon.getCoupontype();
            if (TextUtils.equals(coupontype, "0")) {
                bottomLimitText.setText(R.string.coupon_limit_online_des);
            } else if (TextUtils.equals(coupontype, "1")) {
                bottomLimitText.setText(R.string.coupon_limit_offline_des);
            } else {
                bottomLimitText.setText(R.string.coupon_limit_online_des);
            }
        } else {
            // With no coupon, the details are hidden and a fixed empty-state message is shown
            // instead.
            scrollView.setVisibility(View.GONE);
            noPicLayout.setVisibility(View.VISIBLE);
            emptyDesText.setText("暂无优惠券详情~");
        }
    }

    /**
     * Maps coupontype to a category label: "0", "1" and "2" each show their own text, and any
     * other value, null included, hides the label. It dereferences coupon, so it is only safe
     * after the non-null check in bindData.
     */
    private void bindCategory() {
        String coupontype = coupon.getCoupontype();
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

    //四种背景类型不同
    private void setBackgroundByFourTypes(int backgroundOnline, int backgroundStore, int backgroundFreight, int backgroundDefault) {
        // Needs a non-null coupon. Coupontype "0", "1" and "2" map to the first three drawables in
        // argument order; any other value maps to backgroundDefault.
        String coupontype = coupon.getCoupontype();
        if (TextUtils.equals(coupontype, "0")) {
            detailLayout.setBackgroundResource(backgroundOnline);
        } else if (TextUtils.equals(coupontype, "1")) {
            detailLayout.setBackgroundResource(backgroundStore);
        } else if (TextUtils.equals(coupontype, "2")) {
            detailLayout.setBackgroundResource(backgroundFreight);
        } else {
            detailLayout.setBackgroundResource(backgroundDefault);
        }
    }

    //两种背景类型不同
    private void setBackgroundByTwoTypes(int backgroundOther, int backgroundFirst) {
        // Only coupontype "0" gets backgroundFirst; "1", "2", null and every other value get
        // backgroundOther.
        String coupontype = coupon.getCoupontype();
        if (TextUtils.equals(coupontype, "0")) {
            detailLayout.setBackgroundResource(backgroundFirst);
        } else if (TextUtils.equals(coupontype, "1")) {
            detailLayout.setBackgroundResource(backgroundOther);
        } else {
            detailLayout.setBackgroundResource(backgroundOther);
        }
    }

    private void bindListeners() {
        // These listeners are attached after bindData, and the share and use-now handlers
        // dereference coupon.
        backButton.setOnClickListener(this);
        shareView.setOnClickListener(this);
        useNowText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_coupon_detail_back:
                finish();
                break;
            case R.id.tv_share:
                // An empty share title or content falls back to string resources. A non-empty
                // poster becomes the only entry in the image list.
                String sharetitle = coupon.getSharetitle();
                String sharecontent = coupon.getSharecontent();
                String poster = coupon.getPoster(); //图片
                ShareBean shareBean = new ShareBean();
                shareBean.setTitle(!CommonUtils.isNotEmpty(sharetitle) ? getString(R.string.coupon_share_title) : sharetitle);
                shareBean.setDesc(!CommonUtils.isNotEmpty(sharecontent) ? getString(R.string.coupon_share_des) : sharecontent);
                shareBean.setShareurl(link);
                if (CommonUtils.isNotEmpty(poster)) {
                    List<String> list = new ArrayList<>();
                    list.add(poster);
                    shareBean.setImgurl(list);
                }
                // The popup is built from the bean's title and description plus its getShareIcon
                // and getTargetUrl values. It is anchored at the bottom centre of parentLayout.
                SharePopup shareDialog = new SharePopup.Builder().setContext(activity).setTitle(shareBean.getTitle())
                        .setContent(shareBean.getDesc()).setShareIcon(shareBean.getShareIcon())
                        .setTargetUrl(shareBean.getTargetUrl()).build();
                shareDialog.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_use_now:
                // Coupontype "1" opens the verification-code screen. Every other value, "0" and
                // null included, opens ThemeActivity with the jump link when one is set, or
                // otherwise SearchResultActivity with the coupon id.
                String coupontype = coupon.getCoupontype();
                String jumplink = coupon.getJumplink();
                if (TextUtils.equals(coupontype, "0")) {
                    if (CommonUtils.isNotEmpty(jumplink)) {
                        Intent intent = new Intent(activity, ThemeActivity.class);
                        intent.putExtra("ad_url", jumplink);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, SearchResultActivity.class);
                        intent.putExtra("couponID", coupon.getCouponid());
                        startActivity(intent);
                    }
                } else if (TextUtils.equals(coupontype, "1")) {
                    openScanDialog(coupon.getCode(), coupon.getCouponcode(), coupon.getType());
                } else {
                    if (CommonUtils.isNotEmpty(jumplink)) {
                        Intent intent = new Intent(activity, ThemeActivity.class);
                        intent.putExtra("ad_url", jumplink);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, SearchResultActivity.class);
                        intent.putExtra("couponID", coupon.getCouponid());
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void openScanDialog(String code, String couponCode, String type) {
        // A null code, coupon code or type is replaced by an empty string, so ScanVcodeDialog gets
        // a non-null string for each of its three extras.
        Intent customDialog = new Intent(activity, ScanVcodeDialog.class);
        customDialog.putExtra("vurl", code == null ? "" : code);
        customDialog.putExtra("vcode", couponCode == null ? "" : couponCode);
        customDialog.putExtra("vstatus", type == null ? "" : type);
        startActivity(customDialog);
    }
}
