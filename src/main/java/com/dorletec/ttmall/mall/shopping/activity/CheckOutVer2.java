/*
 * Shows a payment screen for one or more submitted orders and sends the user onward once payment
 * is confirmed. onCreate takes the submitted order ids and a source from the launching Intent.
 * Every onResume reloads the checkout: loadCheckOut parses the server reply into checkOutBean, and
 * showCheckOut either shows the total, details and pay buttons or, for a paid order, opens the ID
 * card form or GBPaySuccessActivity and finishes. An Alipay result arrives through payHandler,
 * which calls verifyPayment to confirm the payment with the server and navigate the same way. Back
 * navigation depends on isGroupBuy and source.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import com.dorletec.common.utils.WxApiChecker;

import com.dorletec.goods.confirmorder.PayDetailAdapter;

import com.dorletec.common.bean.PayDetailItemBean;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.pay.AliPayTask;
import com.dorletec.pay.AliPayResult;
import com.dorletec.ttmall.pay.WxPayTask;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.order.gborderlist.GBOrderListActivity;
import com.dorletec.ttmall.mall.groupbuy.gbpaysuccess.GBPaySuccessActivity;
import com.dorletec.ttmall.mall.shopping.bean.CheckOutBeanVer2;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.ttmall.mall.shopping.bean.VerifyPayBean;
import com.dorletec.ttmall.mall.user.activity.MyOrder;
import com.dorletec.pay.fullfillidcard.FullfillIDActivity;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.common.widget.noscroll.NoScrollListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the title bar icons, the details toggle and both pay buttons.
 */
public class CheckOutVer2 extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private ImageView backIcon;
    private ImageView refreshIcon;
    private LinearLayout payLayout;
    private RelativeLayout alipayButton;
    private RelativeLayout wechatPayButton;
    private NoScrollListView detailsList;
    private ScrollView scrollView;
    private TextView paySuccessView;
    private TextView remindView;
    private TextView totalMoneyView;
    private TextView detailsToggle;
    /**
     * Formats the total to two decimals, so "12.5" becomes "12.50".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Read from the extra "isGBBuy". It shows the reminder text, and when leaving with a source
     * other than "2" it selects GBOrderListActivity over MyOrder.
     */
    private boolean isGroupBuy;
    /**
     * Tracks whether the detail list is shown and starts false. The details toggle flips it;
     * reloads reassign the list's adapter but leave this flag alone.
     */
    private boolean detailsExpanded = false;
    private OrderBean orderBean;
    /**
     * Sent in the checkout request, with "2" used when it is null. A source of exactly "2" also
     * makes back simply finish.
     */
    private String source;
    /**
     * Set only when the Intent carries "submitOrderBean"; loadCheckOut reads it on every resume.
     */
    private List<SubmitOrderBean.ListBean> submitOrderIds;
    /**
     * Set to true after each redirect to the ID card form.
     */
    private boolean idCardRedirected = false;
    /**
     * Holds the last parsed checkout. Only a reply with code 1100 that parses completely replaces
     * it, so after a failed or rejected reload showCheckOut redraws from the previous value.
     */
    private CheckOutBeanVer2 checkOutBean;
    /**
     * Taken from the first settlement entry when verifyPayment runs. It is sent both as "orderid"
     * and as the request's second argument, with "" when there is none.
     */
    private String settlementId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out_ver2);
        activity = this;
        isGroupBuy = getIntent().getBooleanExtra("isGBBuy", false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            SubmitOrderBean submitOrderBean = (SubmitOrderBean) bundle.getParcelable("submitOrderBean");
            if (submitOrderBean != null) {
                submitOrderIds = submitOrderBean.getList();
                TTApp.submitOrderIds = submitOrderIds;
            }
            source = bundle.getString("source");
        }
        // orderBean is forwarded to the ID card form and GBPaySuccessActivity.
        orderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");
        findViews();
        initViews();
    }

    private void findViews() {
        backIcon = (ImageView) findViewById(R.id.iv_titlebar_back);
        refreshIcon = (ImageView) findViewById(R.id.iv_titlebar_refresh);
        totalMoneyView = (TextView) findViewById(R.id.tv_order_total_money);
        detailsToggle = (TextView) findViewById(R.id.tv_order_details);
        detailsList = (NoScrollListView) findViewById(R.id.lv_order_details_list);
        paySuccessView = (TextView) findViewById(R.id.tv_pay_success);
        payLayout = (LinearLayout) findViewById(R.id.ll_pay_layout);
        alipayButton = (RelativeLayout) findViewById(R.id.rl_alipay);
        wechatPayButton = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
        scrollView = (ScrollView) findViewById(R.id.scroll_layout);
        remindView = (TextView) findViewById(R.id.tv_remind_msg);
    }

    private void initViews() {
        // The pay buttons are disabled during a pay attempt. They are re-enabled on a cancel, on
        // verify code 1104 or a failed verify request, and on each unpaid reload.
        alipayButton.setEnabled(true);
        wechatPayButton.setEnabled(true);
        if (isGroupBuy) {
            remindView.setVisibility(View.VISIBLE);
        } else {
            remindView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the pay status is fetched again whenever this screen comes
        // back to the front.
        loadCheckOut();
    }

    /**
     * Builds a body such as {"source":"2","list":[{"orderid":"A1"},{"orderid":"B2"}]} from every
     * submitted id. The first id, or "" for an empty list, goes to getCheckOut as its second
     * argument. A loading dialog covers the request, and both callbacks dismiss it.
     */
    private void loadCheckOut() {
        try {
            JSONObject params = new JSONObject();
            params.put("source", source == null ? "2" : source);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < submitOrderIds.size(); i++) {
                SubmitOrderBean.ListBean submitOrderId = submitOrderIds.get(i);
                JSONObject object = new JSONObject();
                object.put("orderid", submitOrderId.getOrderid());
                jsonArray.put(object);
            }
            params.put("list", jsonArray);
            LoadingDialogUtils.show(activity);
            String orderID = submitOrderIds.size() > 0 ? submitOrderIds.get(0).getOrderid() : "";
            ApiClient.getService().getCheckOut(params, orderID).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    // A null body skips parsing, and showCheckOut still redraws from the previous
                    // checkOutBean.
                    JSONObject checkOutObj = response.body();
                    if (checkOutObj != null) {
                        LogUtils.debug("结算台", checkOutObj.toString());
                        try {
                            // Any code other than 1100 shows the server's "msg" as a toast and
                            // keeps the old data.
                            if (1100 == checkOutObj.getInt("code")) {
                                JSONObject jsonObject = checkOutObj.getJSONObject("data");
                                if (jsonObject != null) {
                                    CheckOutBeanVer2 checkOutBean = new CheckOutBeanVer2();
                                    // getString and getJSONArray throw JSONException for a missing
                                    // key; the catch below then drops the whole reply, leaving
                                    // checkOutBean unchanged.
                                    checkOutBean.setNeedidcard(jsonObject.getString("needidcard"));
                                    checkOutBean.setOrderno(jsonObject.getString("orderno"));
                                    checkOutBean.setPaystatus(jsonObject.getString("paystatus"));
                                    checkOutBean.setTotal(jsonObject.getString("total"));

                                    /* List<PayDetailItemBean> */
                                    List<PayDetailItemBean> detailList = new ArrayList<>();
                                    // Each detail entry becomes a label/value pair that
                                    // PayDetailAdapter lists under the total.
                                    JSONArray detailArr = jsonObject.getJSONArray("detail");
                                    if (detailArr != null && detailArr.length() > 0) {
                                        for (int i = 0; i < detailArr.length(); i++) {
                                            JSONObject object = detailArr.getJSONObject(i);
                                            PayDetailItemBean detail = new PayDetailItemBean();
                                            detail.setValue(object.getString("value"));
                                            detail.setLabel(object.getString("label"));
                                            detailList.add(detail);
                                        }
                                    }
                                    checkOutBean.setDetail(detailList);

                                    /* List<ListBean> */
                                    List<CheckOutBeanVer2.ListBean> listList = new ArrayList<>();
                                    // Only ordersettlementid is kept from each entry; the first
                                    // entry's id is the one used for paying, verifying and
                                    // navigation.
                                    JSONArray listArr = jsonObject.getJSONArray("list");
                                    if (listArr != null && listArr.length() > 0) {
                                        for (int i = 0; i < listArr.length(); i++) {
                                            JSONObject object = listArr.getJSONObject(i);
                                            CheckOutBeanVer2.ListBean listBean = new CheckOutBeanVer2.ListBean();
                                            listBean.setOrdersettlementid(object.getString("ordersettlementid"));
                                            listList.add(listBean);
                                        }
                                    }
                                    checkOutBean.setList(listList);
                                    // Assigned only after every field has parsed, so a partial
                                    // parse never replaces the checkout on screen.
                                    CheckOutVer2.this.checkOutBean = checkOutBean;
                                }
                            } else {
                                ToastUtils.showToast(activity, checkOutObj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    showCheckOut();
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                    showCheckOut();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no checkout yet, the whole scroll area is hidden. The back and refresh icons get their
     * listeners here rather than in findViews, so they respond only after the first reply or
     * failure.
     */
    private void showCheckOut() {
        backIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        if (checkOutBean == null) {
            scrollView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            String paystatus = checkOutBean.getPaystatus();
            String needidcard = checkOutBean.getNeedidcard();
            List<CheckOutBeanVer2.ListBean> list = checkOutBean.getList();
            TTApp.settlementList = list;
            String orderSettlementId = null;
            if (list != null && list.size() > 0) {
                // Only the first settlement id is used; a list [S1, S2] gives S1.
                orderSettlementId = list.get(0).getOrdersettlementid();
            }
            LogUtils.debug("执行状态", "支付状态-->" + paystatus);
            // A paystatus of "0" takes the paid branch. A needidcard of "1" leads to the ID card form;
            // anything else leads to GBPaySuccessActivity. Both routes finish this screen.
            if (!TextUtils.isEmpty(paystatus) && paystatus.equals("0")) {
                /* 已支付完成 */
                totalMoneyView.setText(CommonUtils.sizedText(activity, activity.getString(R.string.rmb), 13));
                // Writes the currency string at size 13 and appends the total at two decimals, so
                // "99" shows as "99.00". Double.valueOf throws if the total is not a number.
                totalMoneyView.append(CommonUtils.buildPriceSpan(activity, 12, priceFormat.format(Double.valueOf(checkOutBean.getTotal())), 16, 13));
                detailsToggle.setOnClickListener(this);
                detailsList.setAdapter(new PayDetailAdapter(activity, checkOutBean.getDetail(), false));
                // In the paid state the pay buttons are hidden and the success text is shown
                // before the screen moves on.
                payLayout.setVisibility(View.GONE);
                paySuccessView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(needidcard) && needidcard.equals("1")) {
                    String orderID = "";
                    if (checkOutBean != null) {
                        List<CheckOutBeanVer2.ListBean> listBeans = checkOutBean.getList();
                        if (listBeans != null && listBeans.size() > 0) {
                            orderID = listBeans.get(0).getOrdersettlementid();
                        }
                    }
                    LogUtils.debug("执行状态", "CheckOutVer2执行");
                    // The form gets a VerifyPayBean built here with status "1", because this route
                    // makes no verify request.
                    VerifyPayBean verifyPay = new VerifyPayBean();
                    Intent intent = new Intent(activity, FullfillIDActivity.class);
                    intent.putExtra("orderId", orderID);
                    Bundle bundle = new Bundle();
                    verifyPay.setOrderID(orderID);
                    verifyPay.setIsneedcard(needidcard);
                    verifyPay.setStatus("1");
                    bundle.putSerializable("verifyPay", verifyPay);
                    bundle.putSerializable("orderBean", orderBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                    // finish only schedules closing, so this assignment still runs after it.
                    idCardRedirected = true;  // 已身份证跳转
                } else {
                    VerifyPayBean verifyPayBean = new VerifyPayBean();
                    // An ishas of "0" with status "1" is the same pair that verifyPayment treats
                    // as a verified payment.
                    verifyPayBean.setIshas("0");
                    verifyPayBean.setIsneedcard(needidcard);
                    verifyPayBean.setStatus("1");
                    verifyPayBean.setOrderID(orderSettlementId);
                    Intent pintent = new Intent(activity, GBPaySuccessActivity.class);
                    Bundle paybundle = new Bundle();
                    paybundle.putSerializable("verifyPay", verifyPayBean);
                    if (checkOutBean != null) {
                        paybundle.putString("orderNum", checkOutBean.getOrderno());
                    }
                    pintent.putExtras(paybundle);
                    startActivity(pintent);
                    finish();
                }
            } else {
                /* 未支付 */
                payLayout.setVisibility(View.VISIBLE);
                paySuccessView.setVisibility(View.GONE);
                alipayButton.setEnabled(true);
                wechatPayButton.setEnabled(true);
                totalMoneyView.setText(CommonUtils.sizedText(activity, activity.getString(R.string.rmb), 13));
                totalMoneyView.append(CommonUtils.buildPriceSpan(activity, 12, priceFormat.format(Double.valueOf(checkOutBean.getTotal())), 16, 13));
                detailsToggle.setOnClickListener(this);
                detailsList.setAdapter(new PayDetailAdapter(activity, checkOutBean.getDetail(), false));
                // The pay buttons get click listeners only in the unpaid state.
                alipayButton.setOnClickListener(this);
                wechatPayButton.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_titlebar_back:
                // If source is "2", back just finishes. Otherwise it first opens
                // GBOrderListActivity for a group buy or MyOrder for anything else. onKeyDown
                // repeats this routing.
                if (isGroupBuy) {
                    if (TextUtils.equals(source, "2")) {
                        finish();
                    } else {
                        startActivity(new Intent(activity, GBOrderListActivity.class));
                        finish();
                    }
                } else {
                    if (TextUtils.equals(source, "2")) {
                        finish();
                    } else {
                        startActivity(new Intent(activity, MyOrder.class));
                        finish();
                    }
                }
                break;
            case R.id.iv_titlebar_refresh:
                loadCheckOut();
                break;
            // setCompoundDrawables draws nothing without bounds, so each arrow icon is first given
            // its minimum width and height.
            case R.id.tv_order_details:
                if (detailsExpanded) {
                    detailsExpanded = false;
                    detailsList.setVisibility(View.GONE);
                    Drawable collapseIcon = getResources().getDrawable(R.mipmap.ic_arrow_down_red);
                    collapseIcon.setBounds(0, 0, collapseIcon.getMinimumWidth(), collapseIcon.getMinimumHeight());
                    detailsToggle.setCompoundDrawables(null, null, collapseIcon, null);
                } else {
                    detailsExpanded = true;
                    detailsList.setVisibility(View.VISIBLE);
                    Drawable expandIcon = getResources().getDrawable(R.mipmap.ic_arrow_up_red);
                    expandIcon.setBounds(0, 0, expandIcon.getMinimumWidth(), expandIcon.getMinimumHeight());
                    detailsToggle.setCompoundDrawables(null, null, expandIcon, null);
                }
                break;
            // The button is disabled before paying so a second tap cannot start another payment.
            // The first settlement id is paid, and the result comes back as a message to
            // payHandler.
            case R.id.rl_alipay:
                if (checkOutBean != null) {
                    alipayButton.setEnabled(false);
                    new AliPayTask(this, payHandler).pay(checkOutBean.getList().get(0).getOrdersettlementid(), alipayButton);
                }
                break;
            case R.id.rl_wechat_pay:
                // Pays only when the WeChat app is installed and recent enough. Unlike AliPayTask,
                // WxPayTask is given no handler here.
                if (isWeChatAvailable()) {
                    wechatPayButton.setEnabled(false);
                    new WxPayTask(activity).pay(checkOutBean.getList().get(0).getOrdersettlementid(), wechatPayButton);
                }
                break;
        }
    }

    /**
     * Checks in order that the app is installed, then that its supported API is at least
     * 570425345. Each failure shows its own toast and returns false.
     */
    private boolean isWeChatAvailable() {
        if (!WxApiChecker.wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(activity, "未安装微信客户端");
            return false;
        } else if (WxApiChecker.wxApi.getWXAppSupportAPI() < 570425345) {
            ToastUtils.showToast(activity, "请更新微信客户端");
            return false;
        }
        return true;
    }

    /**
     * Bound to the looper of the thread that creates the activity, so handleMessage runs there and
     * may update views.
     */
    Handler payHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled; any other message is ignored.
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    // A what of 1 carries the order id (AliPayTask's "orderID") in its data and the
                    // raw Alipay result string in obj.
                    String orderPayId = bundle.getString("orderID");
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Result status "6001" is the cancel case here. Every other status, failures
                    // included, goes to server verification rather than being decided on the
                    // client.
                    if (TextUtils.equals("6001", resultStatus)) {
                        /* 用户取消 */
                        alipayButton.setEnabled(true);
                        wechatPayButton.setEnabled(true);
                        ToastUtils.showToast(activity, "用户取消");
                    } else {
                        verifyPayment(orderPayId);
                    }
                    break;
            }
        }
    };

    /**
     * Posts {"orderid": first settlement id or "", "orderpayid": the id from the Alipay message}
     * and navigates on the reply. No loading dialog is shown during this request.
     */
    private void verifyPayment(final String orderPayId) {
        try {
            JSONObject params = new JSONObject();
            if (checkOutBean != null) {
                List<CheckOutBeanVer2.ListBean> list = checkOutBean.getList();
                if (list != null && list.size() > 0) {
                    settlementId = list.get(0).getOrdersettlementid();
                }
            }
            params.put("orderid", settlementId == null ? "" : settlementId);
            params.put("orderpayid", orderPayId);
            ApiClient.getService().verifyPay(params,settlementId == null ? "" : settlementId).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body() != null) {
                        try {
                            if (response.body().getInt("code") == 1100) {
                                JSONObject dataObj = response.body().getJSONObject("data");
                                VerifyPayBean verifyPay = new Gson().fromJson(dataObj.toString(), VerifyPayBean.class);
                                // True only when ishas is "0" and status is "1". For example,
                                // ishas "0" with status "2" gives false, yet it still opens
                                // GBPaySuccessActivity.
                                TTApp.payVerified = verifyPay.getIshas().equals("0") && verifyPay.getStatus().equals("1");
                                // Navigation happens only when ishas is "0". Status "1" together
                                // with isneedcard "1" opens the ID card form; every other combination
                                // opens GBPaySuccessActivity.
                                if (verifyPay.getIshas().equals("0")) {
                                    if ("1".equals(verifyPay.getStatus()) && "1".equals(verifyPay.getIsneedcard())) {
                                        LogUtils.debug("执行状态", "CheckOutVer2执行二" + idCardRedirected);
                                        Intent intent = new Intent(activity, FullfillIDActivity.class);
                                        intent.putExtra("orderId", settlementId);
                                        Bundle bundle = new Bundle();
                                        verifyPay.setOrderID(settlementId);
                                        if (checkOutBean != null) {
                                            bundle.putString("orderNum", checkOutBean.getOrderno());
                                        }
                                        // Unlike the success route, the ID card form also receives
                                        // orderPayId.
                                        bundle.putString("orderPayId", orderPayId);
                                        bundle.putSerializable("verifyPay", verifyPay);
                                        bundle.putSerializable("orderBean", orderBean);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                        idCardRedirected = true;  // 已身份证跳转
                                    } else {
                                        Intent intent = new Intent(activity, GBPaySuccessActivity.class);
                                        Bundle bundle = new Bundle();
                                        verifyPay.setOrderID(settlementId);
                                        if (checkOutBean != null) {
                                            bundle.putString("orderNum", checkOutBean.getOrderno());
                                        }
                                        bundle.putSerializable("verifyPay", verifyPay);
                                        bundle.putSerializable("orderBean", orderBean);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            } else if (response.body().getInt("code") == 1104) {
                                alipayButton.setEnabled(true);
                                wechatPayButton.setEnabled(true);
                            } else {
                                ToastUtils.showToast(activity, response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // A failed request re-enables the buttons and reloads the checkout, whose
                    // paystatus then decides whether the order counts as paid.
                    ToastUtils.showToast(activity, "网络异常，正在刷新支付状态");
                    alipayButton.setEnabled(true);
                    wechatPayButton.setEnabled(true);
                    loadCheckOut();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isGroupBuy) {
                if (TextUtils.equals(source, "2")) {
                    finish();
                } else {
                    startActivity(new Intent(activity, GBOrderListActivity.class));
                    finish();
                }
            } else {
                if (TextUtils.equals(source, "2")) {
                    finish();
                } else {
                    startActivity(new Intent(activity, MyOrder.class));
                    finish();
                }
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
