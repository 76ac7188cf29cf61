/*
 * Checkout screen for one or more submitted orders. onCreate takes the order list from the
 * submitOrderBean parcel, and each onResume posts those order ids to the checkout API, parses the
 * reply into a CheckOutBean and redraws through showOrderInfo. A single order gets a total, a
 * collapsible detail list and Alipay and WeChat buttons. Several orders get a split notice,
 * numbered status chips, a summed total and a MultiOrderAdapter list. Alipay results come back
 * through the handler, and every result except a cancel goes to verifyPay, which opens either the
 * ID-card form or the success page. onStop refreshes the cached user.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import com.dorletec.common.utils.WxApiChecker;

import com.dorletec.common.global.AppCache;

import com.dorletec.common.bean.PayDetailItemBean;

import com.dorletec.goods.confirmorder.PayDetailAdapter;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.ttmall.mall.shopping.adapter.MultiOrderAdapter;
import com.dorletec.ttmall.mall.shopping.bean.CheckOutBean;
import com.dorletec.ttmall.mall.shopping.bean.CheckOutBean2;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.ttmall.mall.shopping.bean.VerifyPayBean;
import com.dorletec.ttmall.mall.user.activity.MyOrder;
import com.dorletec.pay.fullfillidcard.FullfillIDActivity;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.common.widget.flowlayout.FlowLayout;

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
 *
 *结算页面
 */
public class CheckOut extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the isFromCart extra. When true, leaving through the back icon or the back key also
     * opens MyOrder.
     */
    private boolean fromCart;  //判断是否是从购物车过来的

    /**
     * 单订单
     */
    private ScrollView singleOrderScroll;
    private TextView singleOrderTotal, singleOrderDetailToggle;
    private NoScrollListView singleOrderList;
    private RelativeLayout aliPayLayout, wxPayLayout;

    /**
     * 多订单
     */
    private ScrollView multiOrderScroll;
    private TextView multiOrderTotal, multiOrderNotice;
    private ImageView multiOrderNoticeIcon;
    private FlowLayout multiOrderFlow;
    private NoScrollListView multiOrderList;

    private Context context;
    private LayoutInflater inflater;
    private TextView payDoneText;
    private ImageView backButton, refreshButton;
    private LinearLayout payStyleLayout;

    /**
     * Replaced only when the checkout call returns code 1100. A failed call, another code or a
     * parse error keeps the earlier value, so showOrderInfo redraws old data, or hides both
     * layouts if it is still null.
     */
    private CheckOutBean checkOutData;  //订单详情数据

    /**
     * Starts out collapsed, and each tap on singleOrderDetailToggle flips it along with the list's
     * visibility.
     */
    private boolean detailExpanded = Boolean.FALSE;  //订单详情是否展开
    /**
     * Reset to 0 at the start of each showOrderInfo, so repeated loads do not add onto an old sum.
     */
    private double multiOrderTotalValue = 0;  //多订单总价
    /**
     * Always prints two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * The order ids sent by loadCheckOut. They come only from the intent's submitOrderBean parcel
     * in onCreate, which runs before the first onResume.
     */
    private List<SubmitOrderBean.ListBean> orders;  //待提交结算的订单

    /**
     * Passed to AliPayTask and to MultiOrderAdapter. Message what=1 carries the order id in its
     * data under "orderID" and the raw Alipay result string in obj.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String orderId = msg.getData().getString("orderID");
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    String result = payResult.getResultStatus();
                    // The code treats status "6001" as a user cancel, which re-enables both
                    // buttons with no server check. Every other status goes to verifyPay, so the
                    // server decides what happened to the order.
                    if (TextUtils.equals("6001", result)) {
                        aliPayLayout.setEnabled(true);
                        wxPayLayout.setEnabled(true);
                        ToastUtils.showToast(context, "用户取消");
                    } else {
                        verifyPay(orderId);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jie_suan_tai);
        context = this;
        inflater = LayoutInflater.from(context);

        Intent intent = getIntent();
        if (intent != null) {
            fromCart = intent.getBooleanExtra("isFromCart", false);
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Only the inner list is kept, and it drives every loadCheckOut request.
                orders = ((SubmitOrderBean) bundle.getParcelable("submitOrderBean")).getList();
            }
        }

        // findViews only binds views. Listeners are attached in showOrderInfo, so the back,
        // refresh and pay buttons do nothing until the first load finishes.
        findViews();
    }


    //初始化控件
    private void findViews() {
        //返回按钮，刷新按钮
        backButton = (ImageView) findViewById(R.id.imageview_check_out_back);
        refreshButton = (ImageView) findViewById(R.id.imageview_check_out_refresh);

        //单订单
        singleOrderScroll = (ScrollView) findViewById(R.id.scrollview_check_out_one_order);
        singleOrderTotal = (TextView) findViewById(R.id.textview_check_out_order_total_one_order);
        singleOrderDetailToggle = (TextView) findViewById(R.id.textview_check_out_detail_one_order);
        singleOrderList = (NoScrollListView) findViewById(R.id.listview_check_out_one_order);
        aliPayLayout = (RelativeLayout) findViewById(R.id.relative_check_out_ali_one_order);
        wxPayLayout = (RelativeLayout) findViewById(R.id.relative_check_out_wx_one_order);
        payDoneText = (TextView) findViewById(R.id.textview_pay_done_check_out_one_order);
        payStyleLayout = (LinearLayout) findViewById(R.id.linearlayout_pay_style_check_out_one_order);

        //多订单
        multiOrderScroll = (ScrollView) findViewById(R.id.scrollview_check_out_multi_order);
        multiOrderTotal = (TextView) findViewById(R.id.textview_check_out_multi_order_total);
        multiOrderNotice = (TextView) findViewById(R.id.textview_check_out_multi_order_notice);
        multiOrderNoticeIcon = (ImageView) findViewById(R.id.imageview_check_out_multi_order_notice);
        multiOrderFlow = (FlowLayout) findViewById(R.id.zflowlayout_check_out_multi_order);
        multiOrderList = (NoScrollListView) findViewById(R.id.listview_check_out_multi_order);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes any loading dialog still held in the static field before loadCheckOut below shows
        // a new one.
        if (LoadingDialogUtils.dialog != null) { //关闭加载对话框
            LoadingDialogUtils.dismiss();
        }
        // The pay buttons are disabled when tapped, so they are re-enabled on every return to this
        // screen, including returns from a payment app.
        aliPayLayout.setEnabled(true);
        wxPayLayout.setEnabled(true);

        // Reloading on every resume lets order statuses update after a payment done in another app
        // or screen.
        loadCheckOut();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (LoadingDialogUtils.dialog != null) { //关闭加载对话框
            LoadingDialogUtils.dismiss();
        }
    }

    //显示订单信息
    private void showOrderInfo() {
        // Clears the running sum and the status chips, because this method runs again after every
        // load or refresh.
        multiOrderTotalValue = 0;
        multiOrderFlow.removeAllViews();
        // Listeners are set here rather than in findViews, so they only exist once a load has
        // finished.
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        if (checkOutData == null) {
            singleOrderScroll.setVisibility(View.GONE);
            multiOrderScroll.setVisibility(View.GONE);
        } else {
            List<CheckOutBean2> orders = checkOutData.getList();

            // Exactly one order uses the single layout. Any other count, including zero, uses the
            // multi-order layout.
            if (orders.size() == 1) {  //单订单
                //单订单
                singleOrderScroll.setVisibility(View.VISIBLE);
                //多订单
                multiOrderScroll.setVisibility(View.GONE);

                //订单信息
                CheckOutBean2 checkOutBean2 = orders.get(0);

                //根据订单状态设定订单是否为支付状态
                if (TextUtils.equals(checkOutBean2.getOrderstatus(), "20")) {
                    payDoneText.setVisibility(View.VISIBLE);
                    payStyleLayout.setVisibility(View.GONE);
                } else {
                    payDoneText.setVisibility(View.GONE);
                    payStyleLayout.setVisibility(View.VISIBLE);
                }

                //给总价赋值
                singleOrderTotal.setText(CommonUtils.sizedText(context, context.getString(R.string.rmb), 16));
                // The total string is parsed with Double.valueOf and then formatted, e.g. "99.9"
                // is shown as 99.90.
                singleOrderTotal.append(CommonUtils.buildPriceSpan(context, 12, decimalFormat.format(Double.valueOf(checkOutBean2.getTotal())), 20, 16));

                //明细显示开关
                singleOrderDetailToggle.setOnClickListener(this);
                //给单订单订单内容赋值
                singleOrderList.setAdapter(new PayDetailAdapter(context, checkOutBean2.getDetail(), false));

                //支付宝支付，微信支付
                aliPayLayout.setEnabled(true);
                wxPayLayout.setEnabled(true);

                // The pay click handlers always read the first order in checkOutData, which is the
                // only order in this layout.
                aliPayLayout.setOnClickListener(this);
                wxPayLayout.setOnClickListener(this);

            } else {  //多订单
                //单订单
                singleOrderScroll.setVisibility(View.GONE);
                //多订单
                multiOrderScroll.setVisibility(View.VISIBLE);

                // The notice reports how many separate orders the checkout was split into.
                multiOrderNotice.setText("根据海关规定您的订单将被拆分为" + orders.size() + "个订单");
                multiOrderNoticeIcon.setOnClickListener(this);
                for (int i = 0; i < orders.size(); i++) {
                    CheckOutBean2 checkOutBean2 = orders.get(i);
                    //累加总价
                    multiOrderTotalValue += Double.valueOf(checkOutBean2.getTotal());

                    // Each order gets its own chip, inflated without a parent and added to the
                    // flow layout below.
                    View v = inflater.inflate(R.layout.multi_order_item_display, null);
                    TextView number = (TextView) v.findViewById(R.id.textview_multi_order_item_display_order);
                    TextView status = (TextView) v.findViewById(R.id.textview_multi_order_item_display_status);

                    number.setText("订单" + (i + 1));
                    // Statuses "10", "13" and "14" show as pending and "20" shows as paid. Any
                    // other status leaves the label as the layout inflated it.
                    switch (checkOutBean2.getOrderstatus()) {
                        case "10":
                        case "13":
                        case "14":
                            status.setText("待支付");
                            break;

                        case "20":
                            status.setText("已支付");
                            break;

                        default:
                            break;
                    }
                    multiOrderFlow.addView(v);
                }

                //多订单列表
                multiOrderList.setAdapter(new MultiOrderAdapter(context, orders, handler));
                //赋值总价
                multiOrderTotal.setText(CommonUtils.sizedText(context, context.getString(R.string.rmb), 16));
                multiOrderTotal.append(CommonUtils.buildPriceSpan(context, 12, decimalFormat.format(multiOrderTotalValue), 20, 16));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_check_out_back:
                // MyOrder is started first. Both branches below then finish this screen, because
                // goBack only calls finish.
                if (fromCart) {
                    startActivity(new Intent(context, MyOrder.class));
                }

                if (allOrdersPaid()) {
                    finish();
                } else {
                    goBack();
                }
                break;

            case R.id.imageview_check_out_refresh:
                loadCheckOut();
                break;

            case R.id.textview_check_out_detail_one_order:
                // setBounds is needed because setCompoundDrawables draws only within bounds the
                // drawable already has, so each arrow is sized to its minimum width and height.
                if (detailExpanded) {
                    detailExpanded = false;
                    //隐藏列表
                    singleOrderList.setVisibility(View.GONE);
                    Drawable nav_up = getResources().getDrawable(R.mipmap.dingdan_detail_xia);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    singleOrderDetailToggle.setCompoundDrawables(null, null, nav_up, null);
                } else {
                    detailExpanded = true;
                    //显示列表
                    singleOrderList.setVisibility(View.VISIBLE);
                    Drawable nav_up = getResources().getDrawable(R.mipmap.dingdan_detail_shang);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    singleOrderDetailToggle.setCompoundDrawables(null, null, nav_up, null);
                }
                break;

            case R.id.relative_check_out_ali_one_order: //支付宝支付
                //点击以后不可再次点击
                aliPayLayout.setEnabled(false);
                String orderID = checkOutData.getList().get(0).getOrderid();

                AliPayTask aliPayTask = new AliPayTask(this, handler);
                // AliPayTask gets the handler, so its result comes back as message 1 and then goes
                // to verifyPay.
                aliPayTask.pay(orderID, aliPayLayout);
                break;


            case R.id.relative_check_out_wx_one_order: //微信支付
                // WeChat payment starts only after the client check passes. It gets no handler, so
                // its result does not come back through this activity's message handling.
                if (isWxAvailable()) {
                    //点击以后不可再次点击
                    wxPayLayout.setEnabled(false);
                    // Uses the first order's id, since this button only exists in the single-order
                    // layout.
                    String orderId = checkOutData.getList().get(0).getOrderid();

                    WxPayTask wxPayTask = new WxPayTask(this);
                    wxPayTask.pay(orderId, wxPayLayout);
                }
                break;

            case R.id.imageview_check_out_multi_order_notice:
                // The dialog's OK button only dismisses it.
                DialogHelper.getInstance().showAlertDialog(context, context.getString(R.string.multi_order_pop), context.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().getDialog().dismiss();
                    }
                });
                break;
        }
    }

    private boolean isWxAvailable() {
        //判断用户是否安装微信客户端，如果安装再进行操作
        if (!WxApiChecker.wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(context, "未安装微信客户端");
        } else if (WxApiChecker.wxApi.getWXAppSupportAPI() < 570425345) {
            ToastUtils.showToast(context, "请更新微信客户端");
        } else {
            return true;
        }

        return false;
    }

    //支付校验
    private void verifyPay(final String orderId) {
        try {
            JSONObject json = new JSONObject();
            // The request body is {"orderid": orderId}. A JSONException from building it is only
            // logged, and no request is sent.
            json.put("orderid", orderId);

            Call<JSONObject> call1 = ApiClient.getJsonService().verifyPay(json);
            call1.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                    if (response.body() != null) {
                        try {
                            // Code 1100 is success. It sets RESULT_OK for whichever screen started
                            // this one, then parses data into a VerifyPayBean.
                            if (response.body().getInt("code") == 1100) {
                                setResult(RESULT_OK);

                                //获取data字段
                                JSONObject data = response.body().getJSONObject("data");
                                Gson gson = new Gson();
                                VerifyPayBean verifyPayBean = gson.fromJson(data.toString(), VerifyPayBean.class);

                                // Only ishas "0" leads anywhere. Any other value ends the handling
                                // with nothing shown.
                                if (verifyPayBean.getIshas().equals("0")) {
                                    //跳转至身份证页面
                                    if ("1".equals(verifyPayBean.getStatus()) && "1".equals(verifyPayBean.getIsneedcard())) {
                                        Intent intent = new Intent(context, FullfillIDActivity.class);
                                        intent.putExtra("orderId", orderId);
                                        Bundle bundle = new Bundle();
                                        verifyPayBean.setOrderID(orderId);
                                        bundle.putSerializable("verifyPay", verifyPayBean);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else {  //不用采集身份证信息
                                        // 跳转至支付成功页面
                                        Intent intent = new Intent(context, PaySuccessActivity.class);
                                        Bundle bundle = new Bundle();
                                        verifyPayBean.setOrderID(orderId);
                                        bundle.putSerializable("verifyPay", verifyPayBean);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            } else if (response.body().getInt("code") == 1104) {
                                //重新可点击
                                aliPayLayout.setEnabled(true);
                                wxPayLayout.setEnabled(true);
                            } else {
                                ToastUtils.showToast(context, response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // On a network failure, the alert's OK button dismisses it and calls verifyPay
                    // again with the same order id. This repeats until a response arrives.
                    DialogHelper.getInstance().showAlertDialog(context, "支付校验失败，请检查网络后重试", context.getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.getInstance().getDialog().dismiss();
                            verifyPay(orderId);
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //加载订单详情
    private void loadCheckOut() {
        try {

            // The body has the form {"list":[{"orderid":...}, ...]}, with one entry per submitted
            // order.
            JSONObject json = new JSONObject();
            JSONArray orderArray = new JSONArray();

            for (int i = 0; i < orders.size(); i++) {
                SubmitOrderBean.ListBean submitOrderId = orders.get(i);
                JSONObject order = new JSONObject();
                order.put("orderid", submitOrderId.getOrderid());
                orderArray.put(order);
            }
            json.put("list", orderArray);

            LoadingDialogUtils.show(context);
            Call<JSONObject> call = ApiClient.getJsonService().getCheckOutInfo(json);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    JSONObject postBody = response.body();

                    if (postBody != null) {
                        try {
                            // Every field read below is required. A missing key throws
                            // JSONException, which is caught further down, leaving checkOutData
                            // unchanged.
                            if (1100 == postBody.getInt("code")) {
                                JSONObject data = postBody.getJSONObject("data");
                                CheckOutBean checkOutBean = new CheckOutBean();
                                //解析list列表
                                JSONArray orderList = data.getJSONArray("list");
                                List<CheckOutBean2> checkOutBean2s = new ArrayList<>();
                                for (int i = 0; i < orderList.length(); i++) {
                                    JSONObject jsonObject = orderList.getJSONObject(i);
                                    CheckOutBean2 checkOutBean2 = new CheckOutBean2();

                                    checkOutBean2.setOrderid(jsonObject.getString("orderid"));
                                    checkOutBean2.setOrderstatus(jsonObject.getString("orderstatus"));
                                    checkOutBean2.setOrdername(jsonObject.getString("ordername"));
                                    checkOutBean2.setTotal(jsonObject.getString("total"));

                                    //解析订单详细
                                    List<PayDetailItemBean> checkOutDetails = new ArrayList<>();
                                    JSONArray detail = jsonObject.getJSONArray("detail");
                                    for (int j = 0; j < detail.length(); j++) {
                                        JSONObject detailObject = detail.getJSONObject(j);
                                        PayDetailItemBean checkOutDetail = new PayDetailItemBean();
                                        checkOutDetail.setLabel(detailObject.getString("label"));
                                        checkOutDetail.setValue(detailObject.getString("value"));
                                        checkOutDetails.add(checkOutDetail);
                                    }
                                    checkOutBean2.setDetail(checkOutDetails);
                                    checkOutBean2s.add(checkOutBean2);
                                }
                                // The needidcard value is stored on the bean, but showOrderInfo
                                // does not read it.
                                checkOutBean.setNeedidcard(data.getString("needidcard"));
                                checkOutBean.setList(checkOutBean2s);
                                checkOutData = checkOutBean;
                            } else {
                                ToastUtils.showToast(context, postBody.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs after every response, including a null body or a code other than 1100,
                    // so the view always matches checkOutData.
                    showOrderInfo();
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                    // A network failure also redraws from whatever checkOutData already holds.
                    showOrderInfo();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //重写按下返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key the same way as the back icon: it opens MyOrder when fromCart is
        // set, then finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromCart) {
                startActivity(new Intent(context, MyOrder.class));
            }

            if (allOrdersPaid()) {
                finish();
            } else {
                goBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //判断订单是否全部已支付
    private boolean allOrdersPaid() {
        // Starts false. A single order counts as paid only when its status is "20". Several orders
        // count as paid only if every status is "20", and the loop stops at the first that is not.
        // Null data or an empty list returns false.
        boolean allOrdersPaid = false;
        if (checkOutData != null) {
            List<CheckOutBean2> orders = checkOutData.getList();
            if (orders.size() == 1) {
                CheckOutBean2 order = orders.get(0);
                allOrdersPaid = TextUtils.equals(order.getOrderstatus(), "20");
            } else {
                for (CheckOutBean2 order : orders) {
                    if (TextUtils.equals("20", order.getOrderstatus())) {
                        allOrdersPaid = true;
                    } else {
                        allOrdersPaid = false;
                        break;
                    }
                }
            }
        }
        return allOrdersPaid;
    }

    /**
     * Only calls finish, so both branches of each back check end the same way.
     */
    private void goBack() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // User info is refetched each time this screen stops, including when a payment app comes
        // to the front. AppCache.user is replaced only on code 1100.
        fetchUserInfo();
    }

    //获取个人信息
    private void fetchUserInfo() {
        // Sends the cached AppCache.accessToken.
        Call<JSONObject> call = ApiClient.getJsonService().getUserInfo(AppCache.accessToken);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                if (response.body() != null) {
                    try {
                        // Failures and any code other than 1100 are ignored, leaving the previous
                        // cached user in place.
                        if (response.body().getInt("code") == 1100) {
                            Gson gson = new Gson();
                            JSONObject data = response.body().getJSONObject("data");
                            AppCache.user = gson.fromJson(data.toString(), UserBean.class);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

}
