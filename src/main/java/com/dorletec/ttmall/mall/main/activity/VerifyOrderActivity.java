/*
 * Shows the outcome of an order verification and lets the user confirm a pickup. onCreate reads a
 * VerifyOrderBean and an OrderDetailBean from the launching Intent. showStatus then shows either a
 * failure panel with the server message or a details panel with the verify state, picker, phone,
 * place and goods. Tapping confirm posts the order's verify code through ApiClient. A response
 * code of 1100 switches the page to the verified look in place, and any other code toasts the
 * server's msg.
 */
package com.dorletec.ttmall.mall.main.activity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.main.bean.VerifyOrderBean;
import com.dorletec.ttmall.mall.user.adapter.GoodsListAdapter;
import com.dorletec.ttmall.mall.user.bean.OrderDetailBean;
import com.dorletec.ttmall.mall.user.bean.OrderGoodsBean2;
import com.dorletec.common.widget.noscroll.NoScrollListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 核销订单页面
public class VerifyOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept so the anonymous Retrofit callback can reach the Activity as a Context, since `this`
     * inside it is the callback.
     */
    private Activity activity;

    private ImageView backIcon;
    private LinearLayout detailsLayout; // 显示详情的布局
    private LinearLayout failedLayout; // 核销失败的布局
    private TextView failedDesc; // 核销失败描述
    private TextView verifyStatus; // 核销状态
    private TextView pickerName; // 领取人姓名
    private TextView pickerPhone; // 领取人手机号
    private TextView pickPlace; // 领取地点
    private NoScrollListView goodsList;
    private TextView confirmPickButton; // 确认领取
    private LinearLayout pickerLayout; // 领取人布局

    /**
     * May be null when the Intent carries no "verifyOrderBean" extra; showStatus handles that case
     * by showing the failure layout.
     */
    private VerifyOrderBean verifyOrder; // 核销信息实体类
    /**
     * Only passed on to GoodsListAdapter; nothing here reads it or checks it for null.
     */
    private OrderDetailBean orderDetail; // 订单详情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_order);
        activity = this;

        verifyOrder = (VerifyOrderBean) getIntent().getSerializableExtra("verifyOrderBean");
        orderDetail = (OrderDetailBean) getIntent().getSerializableExtra("orderDetailBean");

        // initViews must run first, because showStatus and setListeners both dereference the view
        // fields it fills and would throw otherwise.
        initViews();
        showStatus();
        setListeners();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_verify_order_back);
        detailsLayout = (LinearLayout) findViewById(R.id.verify_order_details);
        failedLayout = (LinearLayout) findViewById(R.id.ll_verify_failed);
        failedDesc = (TextView) findViewById(R.id.tv_failed_des);
        verifyStatus = (TextView) findViewById(R.id.tv_verify_status);
        pickerName = (TextView) findViewById(R.id.tv_picker);
        pickerPhone = (TextView) findViewById(R.id.tv_picker_phone);
        pickPlace = (TextView) findViewById(R.id.tv_pick_place);
        goodsList = (NoScrollListView) findViewById(R.id.lv_verify_goods);
        confirmPickButton = (TextView) findViewById(R.id.tv_confirm_pick);
        pickerLayout = (LinearLayout) findViewById(R.id.ll_picker_layout);
    }

    /**
     * Only status "1" counts as success. "0", null and any other value all show the failure
     * layout; for example, status "2" with msg "expired" shows "expired", and a null msg shows
     * empty text.
     */
    private void showStatus() {
        if (verifyOrder != null) {
            String status = verifyOrder.getStatus();
            String msg = verifyOrder.getMsg();
            if (TextUtils.equals(status, "0")) {
                failedLayout.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.GONE);
                failedDesc.setText((msg == null) ? "" : msg); // 核销失败描述
            } else if (TextUtils.equals(status, "1")) {
                failedLayout.setVisibility(View.GONE);
                detailsLayout.setVisibility(View.VISIBLE);
                showVerifyDetails();
            } else {
                failedLayout.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.GONE);
                failedDesc.setText((msg == null) ? "" : msg); // 核销失败描述
            }
        } else {
            // With no bean at all, failedDesc is not set, so it keeps whatever text the layout
            // gives it.
            failedLayout.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示核销成功详情
     */
    private void showVerifyDetails() {
        // 显示核销成功
        String vstatus = verifyOrder.getVstatus(); // 核销状态 0:未验证 1:已验证
        // Only vstatus "1" counts as verified; "0", null or any unknown value is treated as
        // unverified and keeps the confirm button visible so the code can still be submitted.
        if (TextUtils.equals(vstatus, "0")) {
            // 未验证
            setVerifyState(false);
            verifyStatus.setText("未验证");
            confirmPickButton.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(vstatus, "1")) {
            //已验证
            setVerifyState(true);
            verifyStatus.setText("已验证");
            confirmPickButton.setVisibility(View.GONE);
        } else {
            // 未验证
            setVerifyState(false);
            verifyStatus.setText("未验证");
            confirmPickButton.setVisibility(View.VISIBLE);
        }

        // 领取人
        String picker = verifyOrder.getPicker();
        // When the picker is empty the whole picker row is hidden instead of showing a blank name.
        if (CommonUtils.isNotEmpty(picker)) {
            pickerLayout.setVisibility(View.VISIBLE);
            pickerName.setText(picker);
        } else {
            pickerLayout.setVisibility(View.GONE);
        }

        // 手机号
        String phone = verifyOrder.getPhone();
        pickerPhone.setText((phone == null) ? "" : phone); // 领取人手机号
        // 领取地点
        String address = verifyOrder.getAddress();
        pickPlace.setText((address == null) ? "" : address); // 领取地点
        // 展示商品
        List<OrderGoodsBean2> goods = verifyOrder.getGoods();
        // Only the first OrderGoodsBean2 group's data is listed and later groups are ignored; a
        // null or empty goods list leaves the list view without an adapter.
        if (goods != null && goods.size() > 0) {
            OrderGoodsBean2 orderGoods = goods.get(0);
            goodsList.setAdapter(new GoodsListAdapter(activity, orderGoods.getData(), orderDetail, true));
            verifyStatus.requestFocus();
            verifyStatus.setFocusableInTouchMode(true);
            verifyStatus.setFocusable(true);
        }
    }

    /**
     * Places the state icon in the top slot of verifyStatus despite the variable name. Bounds are
     * set to the drawable's minimum size because setCompoundDrawables draws nothing without
     * explicit bounds. Verified text is black and unverified text is red.
     */
    private void setVerifyState(boolean verified) {
        if (verified) {
            Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_order_verified);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            verifyStatus.setCompoundDrawables(null, drawableLeft, null, null);
            verifyStatus.setTextColor(activity.getResources().getColor(R.color.black));
        } else {
            Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_order_unverified);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            verifyStatus.setCompoundDrawables(null, drawableLeft, null, null);
            verifyStatus.setTextColor(activity.getResources().getColor(R.color.main_color_red));
        }
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        backIcon.setOnClickListener(this);
        confirmPickButton.setOnClickListener(this); // 确定领取
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through and do nothing.
        switch (v.getId()) {
            case R.id.iv_verify_order_back: // 返回
                finish();
                break;
            case R.id.tv_confirm_pick:
                submitVerify();
                break;
        }
    }

    /**
     * 提交核销
     */
    private void submitVerify() {
        // Both onResponse and onFailure dismiss this dialog, so every outcome of the call closes
        // it.
        LoadingDialogUtils.show(activity);
        JSONObject jsonObject = new JSONObject();
        try {
            // Request body is {"type":"10","vcode":<content>}, with an empty vcode when the bean's
            // content is null.
            jsonObject.put("type", "10");
            jsonObject.put("vcode", (verifyOrder.getContent() == null) ? "" : verifyOrder.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug("核销订单", jsonObject.toString());
        // The call is asynchronous; on Android, Retrofit delivers callbacks on the main thread by
        // default, so the callbacks can update views directly.
        Call<JSONObject> call = ApiClient.getApi().verifyOrderCode(jsonObject);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                // A null body, such as on a non-2xx HTTP response, only closes the dialog and
                // shows no message.
                if (response.body() != null) {
                    try {
                        int code = response.body().getInt("code");
                        // On 1100 the same three updates as the vstatus "1" branch are applied
                        // directly. The verifyOrder bean itself is not changed.
                        if (code == 1100) {
                            verifyStatus.setText("已验证");
                            confirmPickButton.setVisibility(View.GONE);
                            setVerifyState(true);
                        } else {
                            // If "msg" is missing, getString throws a JSONException, which is
                            // caught below, so no toast appears.
                            ToastUtils.showToast(activity, response.body().getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Network or parsing failures only close the dialog and leave the page unchanged.
                LoadingDialogUtils.dismiss();
            }
        });
    }
}
