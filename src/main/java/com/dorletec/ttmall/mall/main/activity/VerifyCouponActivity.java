/*
 * Shows the result of a coupon check, passed in the "verifyCouponBean" extra, and lets the user
 * redeem the coupon. onCreate looks up the views, fills them from the bean and then binds the
 * clicks. Status "1" shows the coupon details; status "0", any other status or a missing bean show
 * the failure layout. Use-now asks for confirmation, then useCoupon sends the coupon content as a
 * type "30" request and, on code 1100, greys the coupon out as used.
 */
package com.dorletec.ttmall.mall.main.activity;

import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.main.bean.VerifyCouponBean;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 确认使用优惠券
 */

public class VerifyCouponActivity extends BaseActivity implements View.OnClickListener{

    /**
     * May be null when the extra is missing; populateCoupon then shows the failure layout with no
     * text.
     */
    private VerifyCouponBean couponBean;

    private ImageView backButton;

    //验证失败布局
    private LinearLayout failedLayout;

    //验证失败说明
    private TextView failedDesc;

    //优惠券内容布局
    private ScrollView contentScroll;

    //优惠券背景
    private FrameLayout bgLayout;

    //优惠券金额
    private TextView couponMoneyView;

    //门槛价格展示
    private TextView topLimitView;

    //优惠券名称
    private TextView couponNameView;

    //优惠券使用限制
    private TextView limitView;

    //优惠券类别
    private TextView categoryView;

    //优惠券使用有效期
    private TextView limitTimeView;

    //优惠券介绍
    private TextView introView;

    /**
     * Wraps the introduction text; it is hidden when the coupon has no note.
     */
    private LinearLayout introLayout;

    //立即使用按钮
    private TextView useNowButton;

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_coupon);

        activity = this;

        couponBean = (VerifyCouponBean) getIntent().getSerializableExtra("verifyCouponBean");

        findViews();
        populateCoupon();
        bindListeners();
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_verify_coupon_header_back);

        failedLayout = (LinearLayout) findViewById(R.id.ll_verify_failed);
        contentScroll = (ScrollView) findViewById(R.id.scroll_verify_coupon);

        failedDesc = (TextView) findViewById(R.id.tv_failed_des);

        couponMoneyView = (TextView) findViewById(R.id.tv_verify_coupon_money);
        couponNameView = (TextView) findViewById(R.id.tv_verify_coupon_name);
        useNowButton = (TextView) findViewById(R.id.tv_verify_use_now);
        limitTimeView = (TextView) findViewById(R.id.tv_verify_limit_time);
        introView = (TextView) findViewById(R.id.tv_verify_coupon_introduction);
        limitView = (TextView) findViewById(R.id.tv_verify_coupon_limit);
        bgLayout = (FrameLayout) findViewById(R.id.ll_verify_coupon_bg);
        topLimitView = (TextView) findViewById(R.id.tv_verify_top_limit);
        introLayout = (LinearLayout) findViewById(R.id.ll_verify_coupon_intro);
        categoryView = (TextView) findViewById(R.id.tv_coupon_category);
    }

    /**
     * Status is compared with TextUtils.equals, so a null status goes to the final failure branch
     * rather than throwing.
     */
    private void populateCoupon() {
        if (couponBean != null) {
            String vstatus = couponBean.getStatus();
            String msg = couponBean.getMsg();
            if (TextUtils.equals(vstatus, "0")) {
                contentScroll.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
                // A null message is shown as empty text.
                failedDesc.setText(msg == null ? "" : msg);
            } else if (TextUtils.equals(vstatus, "1")) {
                contentScroll.setVisibility(View.VISIBLE);
                failedLayout.setVisibility(View.GONE);
                // Status "1" expects a detail object; every field below is read from it.
                VerifyCouponBean.CoupondetailBean detailBean = couponBean.getCoupondetail();
                couponMoneyView.setText(detailBean.getCvalue());
                couponNameView.setText(detailBean.getCname());
                // The validity period is shown as two formatted dates joined by "-".
                limitTimeView.setText(TimeUtils.formatDotDate(detailBean.getTimelimitstart())
                        + "-" + TimeUtils.formatDotDate(detailBean.getTimelimitend()));

                if (CommonUtils.isNotEmpty(detailBean.getPs())) {
                    introLayout.setVisibility(View.VISIBLE);
                    introView.setText(detailBean.getPs());
                } else {
                    introLayout.setVisibility(View.GONE);
                }

                String couponType = detailBean.getCoupontype();

                // A null threshold note is shown as "无门槛"; an empty note is shown as empty text.
                topLimitView.setText(detailBean.getCnote() == null ? "无门槛" : detailBean.getCnote());
                bgLayout.setBackgroundResource(R.drawable.bg_top_coupon_unused);
                // Type "0" and "2" use the online limit text and "1" the offline one; any other
                // type uses the online text and hides the category label.
                if (TextUtils.equals(couponType, "0")) {//商品券
                    limitView.setText(R.string.coupon_limit_online_des);
                    categoryView.setVisibility(View.VISIBLE);
                    categoryView.setText("商品券");
                } else if (TextUtils.equals(couponType, "1")) {//门店券
                    limitView.setText(R.string.coupon_limit_offline_des);
                    categoryView.setVisibility(View.VISIBLE);
                    categoryView.setText("门店券");
                } else if (TextUtils.equals(couponType, "2")) {//运费券
                    limitView.setText(R.string.coupon_limit_online_des);
                    categoryView.setVisibility(View.VISIBLE);
                    categoryView.setText("运费券");
                } else {
                    limitView.setText(R.string.coupon_limit_online_des);
                    categoryView.setVisibility(View.GONE);
                }
            } else {
                contentScroll.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
                failedDesc.setText(msg == null ? "" : msg);
            }
        } else {
            contentScroll.setVisibility(View.GONE);
            failedLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        useNowButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_verify_coupon_header_back:
                finish();
                break;
            case R.id.tv_verify_use_now:
                // Both buttons dismiss the dialog held by the shared helper; only the confirm
                // button goes on to redeem.
                DialogHelper.getInstance().showConfirmDialog(activity, "确认使用该优惠券？", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().getDialog(activity).dismiss();
                    }
                }, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().getDialog(activity).dismiss();
                        useCoupon();
                    }
                });
                break;
        }
    }

    /**
     * The request body carries type "30" and the coupon's content as "vcode". A JSON error while
     * building it is only logged, and the request is still sent.
     */
    private void useCoupon() {
        LoadingDialogUtils.show(activity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "30");
            jsonObject.put("vcode", couponBean.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getService().verifyCoupon(jsonObject).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    try {
                        // Code 1100 disables the button, marks it used and switches to the used
                        // background. The category label is set again with the same type mapping
                        // as populateCoupon.
                        if (response.body().getInt("code") == 1100) {
                            useNowButton.setEnabled(false);
                            useNowButton.setText("已使用");
                            useNowButton.setTextColor(getResources().getColor(R.color.new_gray));
                            topLimitView.setBackgroundResource(R.drawable.shape_four_cornor_white);
                            topLimitView.setTextColor(getResources().getColor(R.color.white));
                            String couponTypeAfterUsed = couponBean.getCoupondetail().getCoupontype();
                            bgLayout.setBackgroundResource(R.drawable.bg_top_coupon_used);
                            if (TextUtils.equals(couponTypeAfterUsed, "0")) {//商品券
                                categoryView.setVisibility(View.VISIBLE);
                                categoryView.setText("商品券");
                            } else if (TextUtils.equals(couponTypeAfterUsed, "1")) {//门店券
                                categoryView.setVisibility(View.VISIBLE);
                                categoryView.setText("门店券");
                            } else if (TextUtils.equals(couponTypeAfterUsed, "2")) {//运费券
                                categoryView.setVisibility(View.VISIBLE);
                                categoryView.setText("运费券");
                            } else {
                                categoryView.setVisibility(View.GONE);
                            }
                        } else {
                            // Any other code shows the server message and enables the button again
                            // in red.
                            ToastUtils.showToast(activity, response.body().getString("msg"));
                            useNowButton.setEnabled(true);
                            useNowButton.setTextColor(getResources().getColor(R.color.main_color_red));
                        }
                    } catch (JSONException e) {
                        // A parse error also enables the button again; a null body only dismisses
                        // the loading dialog.
                        e.printStackTrace();
                        useNowButton.setEnabled(true);
                        useNowButton.setTextColor(getResources().getColor(R.color.main_color_red));
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A network failure shows no message; it only dismisses the loading dialog and
                // enables the button again.
                LoadingDialogUtils.dismiss();
                useNowButton.setEnabled(true);
                useNowButton.setTextColor(getResources().getColor(R.color.main_color_red));
            }
        });
    }
}
