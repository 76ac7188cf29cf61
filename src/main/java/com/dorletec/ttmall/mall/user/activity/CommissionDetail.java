/*
 * Shows one commission record and its order, fetched from the server by order id. start puts the
 * id into the "orderId" extra, and onCreate reads it back and hands it to initViews. initViews
 * binds every view and then requests the detail. The response callback parses the data into
 * detailBean and calls updateView, which fills the page or hides it. A failed call also runs
 * updateView, so the page stays hidden whenever nothing was parsed.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.adapter.PaymentAdapter;
import com.dorletec.main.user.commission.commissiondetails.CommissionDetailsBean;
import com.dorletec.ttmall.view.recyclerview.CustomRecycleView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommissionDetail extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ScrollView scrollView;
    private TextView statusText;
    private TextView moneyText;
    private TextView typeText;
    private TextView timeText;
    private LinearLayout timeParent;
    private TextView orderIdText;
    private TextView accountText;
    private TextView orderTimeText;
    private TextView orderTimeDoneText;
    private LinearLayout orderTimeDoneParent;
    private TextView orderStatusText;
    private TextView orderMoneyText;
    private CustomRecycleView recyclerView;
    private TextView goodsPriceText;
    private TextView remarkText;
    private LinearLayout recyclerParent;

    /**
     * Stays null until a response with code 1100 is parsed; updateView treats null as nothing to
     * show.
     */
    private CommissionDetailsBean detailBean = null;

    /**
     * The extra key "orderId" must match the key onCreate reads back.
     */
    public static void start(Context context, String orderId) {
        Intent i = new Intent(context, CommissionDetail.class);
        i.putExtra("orderId", orderId);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_detail);
        // Kept so the anonymous callback, toasts and adapters can use the activity as a Context.
        this.context = this;

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that null goes to the request
        // as it is.
        initViews(intent.getStringExtra("orderId"));
    }

    private void initViews(String orderId) {
        findViewById(R.id.commission_detail_back).setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.commission_detail_scrollview);
        statusText = (TextView) findViewById(R.id.commission_detail_commission_status);
        moneyText = (TextView) findViewById(R.id.commission_detail_jin_E);
        typeText = (TextView) findViewById(R.id.commission_detail_type);
        timeText = (TextView) findViewById(R.id.commission_detail_time);
        timeParent = (LinearLayout) findViewById(R.id.commission_detail_time_parent);
        orderIdText = (TextView) findViewById(R.id.commission_detail_orderid);
        accountText = (TextView) findViewById(R.id.commission_detail_account);
        orderTimeText = (TextView) findViewById(R.id.commission_detail_order_time);
        orderTimeDoneText = (TextView) findViewById(R.id.commission_detail_order_time_done);
        orderTimeDoneParent = (LinearLayout) findViewById(R.id.commission_detail_order_time_done_parent);
        orderStatusText = (TextView) findViewById(R.id.commission_detail_order_status);
        orderMoneyText = (TextView) findViewById(R.id.commission_detail_order_jin_e);
        recyclerView = (CustomRecycleView) findViewById(R.id.commission_detail_recycler);
        recyclerParent = (LinearLayout) findViewById(R.id.commission_detail_recycler_parent);
        goodsPriceText = (TextView) findViewById(R.id.commission_detail_goods_price);
        remarkText = (TextView) findViewById(R.id.commission_detail_bei_zhu);

        // Requested only after all view fields are bound, because updateView writes to them when
        // the answer arrives.
        requestDetail(orderId);
    }

    private void requestDetail(String orderId) {
        // Shown before the call is enqueued; each callback dismisses it only if
        // LoadingDialogUtils.dialog is non-null.
        LoadingDialogUtils.show(this);
        ApiClient.getService()
                .getCommissionDetail(orderId)
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (LoadingDialogUtils.dialog != null) {
                            LoadingDialogUtils.dismiss();
                        }
                        // A null body, as with a non-2xx status, skips parsing and leaves
                        // detailBean as it was, but updateView still runs.
                        JSONObject obj = response.body();
                        if (obj != null) {
                            try {
                                // Only code 1100 counts as success. Any other code shows the
                                // server's "msg" as a toast and leaves detailBean unchanged. A
                                // missing key throws JSONException, which is printed and otherwise
                                // ignored.
                                if (1100 == obj.getInt("code")) {
                                    JSONObject data = obj.getJSONObject("data");
                                    detailBean = new Gson().fromJson(data.toString(), CommissionDetailsBean.class);
                                } else {
                                    ToastUtils.showToast(context, obj.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        updateView();
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        if (LoadingDialogUtils.dialog != null) {
                            LoadingDialogUtils.dismiss();
                        }
                        // When no earlier response was parsed, detailBean is still null, so this
                        // hides the page.
                        updateView();
                    }
                });
    }

    /**
     * Hides the whole scroll view when there is no bean or its status is empty; otherwise it fills
     * every field from the bean, hiding the optional rows.
     */
    private void updateView() {
        if (detailBean == null) {
            scrollView.setVisibility(View.GONE);
        } else {
            if (!CommonUtils.isNotEmpty(detailBean.getStatus())) {
                scrollView.setVisibility(View.GONE);
                return;
            }
            scrollView.setVisibility(View.VISIBLE);
            // Commission status codes: 5 pending, 10 paid out, 20 cancelled
            String status = "";
            // The status values named in the comment above get labels; any other value leaves the
            // label empty.
            switch (detailBean.getStatus()) {
                case "5": status = "待返佣"; break;
                case "10": status = "已返佣"; break;
                case "20": status = "已取消"; break;
            }
            statusText.setText(status);
            moneyText.setText(CommonUtils.buildPriceWithIcon(context,
                    "返佣金额：", R.mipmap.icon_money_black, 9,
                    detailBean.getReturn_money(), 12, 12));
            // Type "10" gets the direct label; every other value, null included, gets the indirect
            // label.
            typeText.setText("返佣方式：" + ("10".equals(detailBean.getType()) ? "直接返佣" : "间接返佣"));
            // The return-time row is shown only when a return date is present.
            if (CommonUtils.isNotEmpty(detailBean.getReturn_date())) {
                timeParent.setVisibility(View.VISIBLE);
                timeText.setText("返佣时间：" + TimeUtils.formatCompactDateTime(detailBean.getReturn_date()));
            } else {
                timeParent.setVisibility(View.GONE);
            }
            orderIdText.setText("订单号：" + detailBean.getOrderid());
            accountText.setText("购买用户：" + CommonUtils.maskName(detailBean.getBuyer()));
            orderTimeText.setText("下单时间：" + TimeUtils.formatCompactDateTime(detailBean.getC_order_date()));
            // The completion-time row depends on the commission status being "10", not on the
            // order status.
            if ("10".equals(detailBean.getStatus())) {
                orderTimeDoneParent.setVisibility(View.VISIBLE);
                orderTimeDoneText.setText("完成时间：" + TimeUtils.formatCompactDateTime(detailBean.getF_order_date()));
            } else {
                orderTimeDoneParent.setVisibility(View.GONE);
            }
            // A null order status gives empty text here. Codes unknown to getOrderStatusText also
            // end up empty.
            orderStatusText.setText(detailBean.getOrder_status() == null ? "" : getOrderStatusText(detailBean.getOrder_status()));
            orderMoneyText.setText(CommonUtils.buildPriceWithIcon(context,
                    "订单金额：", R.mipmap.icon_money_black, 11,
                    detailBean.getOrder_money(), 15, 15));
            // Uses the overload without a text prefix and with the rmb icon instead of the money
            // icon.
            goodsPriceText.setText(CommonUtils.buildPriceWithIcon(context,
                    R.mipmap.icon_rmb, 11, detailBean.getProducts_money(), 15, 15));
            if (CommonUtils.isNotEmpty(detailBean.getRemark())) {
                remarkText.setText(detailBean.getRemark());
            } else {
                // An empty remark shows a placeholder label instead of a blank line.
                remarkText.setText("无");
            }

            // The payment section is hidden for a null or empty list. Otherwise each call sets a
            // new vertical layout manager and a new PaymentAdapter over the bean's list.
            if (detailBean.getPayment() == null || detailBean.getPayment().size() == 0) {
                recyclerParent.setVisibility(View.GONE);
            } else {
                recyclerParent.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(new PaymentAdapter(context, detailBean.getPayment()));
            }
        }
    }

    /**
     * Maps an order status code to its label. Any code not listed, for example "30", returns an
     * empty string.
     */
    private String getOrderStatusText(String status) {
        String text = "";
        switch (status) {
            case "0"  : text = "订单审核中"; break;
            case "1"  : text = "审核未通过"; break;
            case "10" : text = "等待支付"; break;
            case "13" : text = "支付中"; break;
            case "14" : text = "支付失败"; break;
            case "20" : text = "已支付"; break;
            case "40" : text = "已发货"; break;
            case "50" : text = "交易关闭"; break;
            case "60" : text = "交易成功"; break;
        }
        return text;
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view that registers this listener, so that is the only case.
        switch (v.getId()) {
            case R.id.commission_detail_back:
                finish();
                break;
        }
    }
}
