/*
 * Shows one withdrawal order, identified by the orderId extra that start puts in the intent.
 * onCreate binds the views, then loadDetail fetches the order, and bindData fills the views from
 * detailBean once the response or a failure arrives. The scroll view with the content is hidden
 * when no detail or no status came back. The status code picks the status label and whether a
 * failure reason or a review time row is shown.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.bean.WithdrawDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawDetail extends BaseActivity implements View.OnClickListener {

    /**
     * Callers use this so the order id is stored under the key that onCreate reads.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, WithdrawDetail.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    private Context context;
    private ScrollView scrollView;
    private TextView orderIdText;
    private TextView statusText;
    private TextView accountText;
    private TextView applyTimeText;
    private LinearLayout moveByStatusParent;
    private TextView moveByStatusText;
    private TextView amountText;
    private TextView typeText;
    private TextView payeeText;
    private TextView payeeNumText;

    private WithdrawDetailBean detailBean;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_detail);
        this.context = this;
        // Null when the extra is missing; it is still passed to getWithdrawDetail.
        this.orderId = getIntent().getStringExtra("orderId");
        initViews();
    }

    private void initViews() {
        findViewById(R.id.withdraw_detail_back).setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.withdraw_detail_scrollview);
        orderIdText = (TextView) findViewById(R.id.withdraw_detail_order_id);
        statusText = (TextView) findViewById(R.id.withdraw_detail_order_status);
        accountText = (TextView) findViewById(R.id.withdraw_detail_ti_xian_zhang_hu);
        applyTimeText = (TextView) findViewById(R.id.withdraw_detail_shen_qing_time);
        moveByStatusText = (TextView) findViewById(R.id.withdraw_detail_move_by_status);
        moveByStatusParent = (LinearLayout) findViewById(R.id.withdraw_detail_move_by_status_parent);
        amountText = (TextView) findViewById(R.id.withdraw_detail_ti_xian_jin_e);
        typeText = (TextView) findViewById(R.id.withdraw_detail_ti_xian_type);
        payeeText = (TextView) findViewById(R.id.withdraw_detail_shou_kuan_ren);
        payeeNumText = (TextView) findViewById(R.id.withdraw_detail_shou_kuan_num);

        // Must follow the findViewById calls, since bindData writes to these fields from the
        // callback.
        loadDetail();
    }

    private void loadDetail() {
        ApiClient.getService().getWithdrawDetail(orderId).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject resultObj = response.body();
                if (resultObj != null) {
                    try {
                        // Only code 1100 fills detailBean; other codes toast the server message,
                        // and bindData then hides the content.
                        if (1100 == resultObj.getInt("code")) {
                            JSONObject jsonObj = resultObj.getJSONObject("data");
                            detailBean = new Gson().fromJson(jsonObj.toString(), WithdrawDetailBean.class);
                        } else {
                            ToastUtils.showToast(context, resultObj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                bindData();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A network failure also goes through bindData, which hides the content because
                // detailBean is null.
                bindData();
            }
        });
    }

    private void bindData() {
        if (detailBean == null) {
            scrollView.setVisibility(View.GONE);
            return;
        }
        String status = detailBean.getStatus();
        // An empty status hides the page just like a missing detail.
        if (CommonUtils.isNotEmpty(status)) {
            scrollView.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.GONE);
            return;
        }
        String statusTextMsg = "";
        // Status 10 means under review, 20 failed and 30 succeeded; any other value leaves the
        // label empty and the extra row as the layout set it.
        switch (detailBean.getStatus()) {
            case "10":
                statusTextMsg = "审核中";
                moveByStatusParent.setVisibility(View.GONE);
                break;
            case "20":
                statusTextMsg = "提现失败";
                moveByStatusParent.setVisibility(View.VISIBLE);
                // The extra row holds the failure reason for status 20 and the formatted check
                // date for status 30.
                moveByStatusText.setText("失败原因：" + detailBean.getFail_reason());
                break;
            case "30":
                statusTextMsg = "提现成功";
                moveByStatusParent.setVisibility(View.VISIBLE);
                moveByStatusText.setText("审核时间：" + TimeUtils.formatDotDate(detailBean.getCheck_date()));
                break;
        }
        orderIdText.setText("提现单号：" + orderId);
        statusText.setText(statusTextMsg);
        // Contact, payee name and account number pass through CommonUtils masking before display;
        // the order id is shown as it came in the intent.
        accountText.setText("提现用户：" + CommonUtils.maskContact(detailBean.getWithdraw_user()));
        applyTimeText.setText("申请时间：" + TimeUtils.formatDotDate(detailBean.getApply_date()));
        amountText.setText(CommonUtils.buildPriceWithIcon(context, R.mipmap.icon_money_black, 12, detailBean.getWithdraw_money(), 15, 15));
        typeText.setText("提现方式：" + detailBean.getWithdraw_type());
        payeeText.setText("收款人：" + CommonUtils.maskName(detailBean.getWithdraw_name()));
        payeeNumText.setText("收款账号：" + CommonUtils.maskContact(detailBean.getWithdraw_idnum()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.withdraw_detail_back:
                finish();
                break;
            default:
                break;
        }
    }
}
