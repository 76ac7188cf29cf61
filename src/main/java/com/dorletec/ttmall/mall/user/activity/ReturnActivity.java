/*
 * Collects a refund or return-goods application for one order entry and posts it to the server.
 * onCreate reads the goods, order and entry ids and the amount from the Intent, then binds views,
 * fills the header and attaches listeners. Taps open a CancelReasonPopup through showReasonPicker,
 * and its selection callback writes the shared fields returnGoodsMode, reasonCode, cargoStatus and
 * reasonSelected. Reason lists are fetched by loadReasons on the first tap of the reason row,
 * cached per mode, and parseReasons opens the picker when they arrive. The submit tap checks the
 * chosen values and calls submitReturn, which builds the JSON body, blocks a second send while one
 * is pending and ends in a dialog that closes the screen.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.order.IntroductionDialog;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.order.returnapply.model.CancelReasonBean;
import com.dorletec.order.returnapply.CancelReasonPopup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 加入退款流程
 */
public class ReturnActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ReturnActivity";

    private Activity activity;
    /**
     * Anchor for every picker popup, which is shown at its bottom centre; it must be bound in
     * initViews before any popup can open.
     */
    private LinearLayout parentLayout; // PopupWindow需要使用的父layout

    private ImageView backButton; // 返回键
    private TextView titleView; // 标题
    private TextView rightTextView; // 右，当有时，显示为说明


    private LinearLayout supplyTypeLayout;   // 供应类型点击整体
    private LinearLayout cargoStateLayout;  // 货物状态点击整体
    private View cargoDivider;   //  货物状态分割线
    private LinearLayout blankCargoLayout;  // 空白货物状态点击处
    private LinearLayout returnReasonLayout; // 退款原因的点击区域
    private TextView supplyTypeView;  // 供应类型
    private TextView blankCargoView; // 空白货物状态
    private TextView returnReasonTitleView;  // 推原因的title 这里需要动态改变的
    private TextView returnReasonView; // 退款原因
    private TextView returnMoneyView; // 退款金额和退款金额用处的描述
    private TextView returnMoneyDescView;
    private EditText descriptionEdit; // 退款原因描述的输入框
    private TextView leftWordsView;  // 提示剩余的字符
    private TextView submitView;  // 提交退款申请
    private String goodsId; // 商品id
    private String orderId;  // 订单号
    private String returnMoney; // 退款金额
    private String entryId; //entryid
    /**
     * Becomes true after a pick in any popup, including supply type or cargo state, so on its own
     * it does not prove a reason code exists; the submit branch therefore also checks reasonCode.
     */
    private boolean reasonSelected = false; // 是否退款原因已经选择
    /**
     * Holds the value (not the shown name) of the picked reason and is reset to null whenever
     * supply type is picked again, so a reason from the other mode is never submitted.
     */
    private String reasonCode; // 原因编号
    /**
     * Set in submitReturn before the request and cleared in both callbacks; while it is true,
     * further submits return at once.
     */
    private boolean submitting = false; // 是否正在提交申请
    /**
     * Value of the picked cargo state; while it is null, submitReturn sends "1" in return-goods
     * mode.
     */
    private String cargoStatus; // 货物状态编号
    /**
     * Filled from the OrderRefundAmount reason request; once non-empty it is reused, so that
     * request runs again only while the list is empty.
     */
    private List<CancelReasonBean> returnReasons = new ArrayList<>(); // 退款原因
    /**
     * Filled from the OrderRefundGoods reason request and reused the same way as returnReasons.
     */
    private List<CancelReasonBean> cancelReasons = new ArrayList<>(); // 退货原因
    /**
     * Also chooses which cache and orderType loadReasons uses, and whether status "2" with a cargo
     * value or status "1" with an empty cargo is sent.
     */
    private boolean returnGoodsMode = false; // 是否是退货模式，供应类型选择退货后，会改为true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return);
        activity = this;
        // Extras are read unchecked; a missing id stays null and is sent as an empty string, and a
        // missing amount leaves the amount views as the layout set them.
        goodsId = getIntent().getStringExtra("goodsid");
        orderId = getIntent().getStringExtra("orderId"); // 订单的id
        returnMoney = getIntent().getStringExtra("returnMoney"); // 退款金额
        entryId = getIntent().getStringExtra("entryid");
        // initViews must run first, because setupHeader and setListeners dereference the view
        // fields it binds.
        initViews();
        setupHeader();
        setListeners();

    }

    /**
     * 得到这个界面的所有的控件
     */
    private void initViews() {

        backButton = findViewById(R.id.iv_header_back);
        titleView = findViewById(R.id.tv_header_title);
        rightTextView = findViewById(R.id.tv_header_right);

        supplyTypeLayout = findViewById(R.id.ll_supply_type);
        cargoStateLayout = findViewById(R.id.ll_cago_state);
        cargoDivider = findViewById(R.id.cargo_divider);
        blankCargoLayout = findViewById(R.id.ll_blank_cago_state);
        returnReasonLayout = findViewById(R.id.ll_return_reason);

        supplyTypeView = findViewById(R.id.tv_supply_type);
        blankCargoView = findViewById(R.id.tv_blank_cago_state);
        returnReasonTitleView = findViewById(R.id.tv_return_reason_title);
        returnReasonView = findViewById(R.id.tv_return_reason);
        returnMoneyView = findViewById(R.id.tv_return_money);
        returnMoneyDescView = findViewById(R.id.tv_return_money_des);
        submitView = findViewById(R.id.tv_submit);

        descriptionEdit = findViewById(R.id.et_return_des);
        leftWordsView = findViewById(R.id.tv_left_words);

        parentLayout = findViewById(R.id.return_parent);
    }

    /**
     * 设顶部的显示
     */
    private void setupHeader() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("申请退款");
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("说明");
        // 设置退款金额
        if (CommonUtils.isNotEmpty(returnMoney)) {
            returnMoneyView.setText("¥" + returnMoney);
            returnMoneyDescView.setText("（最多" + returnMoney + "元，退款时，本单享有的优惠可能会一并取消）");
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        supplyTypeLayout.setOnClickListener(this);
        blankCargoLayout.setOnClickListener(this);
        returnReasonLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the characters left out of 200: with 150 typed it reads
                // "50/200", and with none typed it shows the 200-character hint instead.
                if (s.length() == 0) {
                    leftWordsView.setText("最多输入200字");
                } else {
                    leftWordsView.setText(200 - s.length() + "/200");
                }
                // Past 200 characters a toast appears on every further change, and the counter
                // goes negative, e.g. 205 characters gives "-5/200".
                if (s.length() > 200) {
                    ToastUtils.showToast(activity, activity.getString(R.string.comment_edit));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.ll_supply_type: // 供应类型
                // The supply-type and cargo-state pickers are opened with a null list, unlike the
                // reason picker, which always receives a loaded list.
                showReasonPicker(R.id.ll_supply_type, null);
                break;
            case R.id.ll_blank_cago_state: // 空白货物状态
                showReasonPicker(R.id.ll_blank_cago_state, null);
                break;
            case R.id.ll_return_reason: // 退款原因
                // The list depends on the mode; a non-empty cache opens the picker directly,
                // otherwise loadReasons fetches and parseReasons opens the picker once the data
                // arrives, so an empty response leaves the cache empty and the next tap fetches
                // again.
                if (returnGoodsMode) { // 退货原因
                    if (cancelReasons.size() > 0) {
                        showReasonPicker(R.id.ll_return_reason, cancelReasons);
                    } else {
                        loadReasons();
                    }
                } else { // 直接退款原因
                    if (returnReasons.size() > 0) {
                        showReasonPicker(R.id.ll_return_reason, returnReasons);
                    } else {
                        loadReasons();
                    }
                }

                break;
            case R.id.tv_submit: // 提交申请
                if (reasonSelected) {
                    // The checks below read the shown texts, except the reason, which uses the
                    // stored code. The cargo text stays empty until a cargo state is picked.
                    String supplyType = supplyTypeView.getText().toString().trim();
                    String cargoState = blankCargoView.getText().toString().trim();
                    String returnReason = reasonCode == null ? "" : reasonCode.trim();
                    String description = descriptionEdit.getText().toString().trim();
                    // Return-goods mode additionally requires a cargo state; when something is
                    // missing, only the first gap is reported, in the order supply type, cargo
                    // state, reason.
                    if (returnGoodsMode) { // 如果是退货，多一个cargo
                        if (CommonUtils.isNotEmpty(supplyType) && CommonUtils.isNotEmpty(cargoState) && CommonUtils.isNotEmpty(returnReason)) {
                            submitReturn(description);
                        } else {
                            if (!CommonUtils.isNotEmpty(supplyType)) {
                                ToastUtils.showToast(activity, "请选择申请服务");
                            } else if (!CommonUtils.isNotEmpty(cargoState)) {
                                ToastUtils.showToast(activity, "请选择货物状态");
                            } else {
                                ToastUtils.showToast(activity, "请选择退货原因");
                            }
                        }
                    } else {
                        if (CommonUtils.isNotEmpty(supplyType) && CommonUtils.isNotEmpty(returnReason)) {
                            submitReturn(description);
                        } else {
                            if (!CommonUtils.isNotEmpty(supplyType)) {
                                ToastUtils.showToast(activity, "请选择申请服务");
                            } else {
                                ToastUtils.showToast(activity, "请选择退款原因");
                            }
                        }
                    }
                } else {
                    // Reached when no popup pick has been made yet on this screen.
                    ToastUtils.showToast(activity, "请选择退款原因");
                }
                break;

            case R.id.tv_header_right:
                Intent intent = new Intent(activity, IntroductionDialog.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 如果点击的时候，原因没有加载则进行加载
     */
    private void loadReasons() {
        // The loading dialog is dismissed in both callbacks; orderType tells the server which
        // reason set to return.
        LoadingDialogUtils.show(activity);
        String orderType = "";
        if (returnGoodsMode) {
            orderType = "OrderRefundGoods"; // 退货
        } else {
            orderType = "OrderRefundAmount"; // 退款
        }
        ApiClient.getJsonService().getRefundReasons(orderType)
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        LoadingDialogUtils.dismiss();
                        if (response.body() != null) {
                            try {
                                // Only code 1100 with a non-empty data array fills a cache and
                                // opens the picker; another code shows the server's msg, and a
                                // null body or empty array does nothing beyond closing the loading
                                // dialog.
                                if (response.body().getInt("code") == 1100) {
                                    JSONArray data = response.body().getJSONArray("data");
                                    if (data != null && data.length() > 0) {
                                        // returnGoodsMode is read again when the response arrives,
                                        // and that value decides which cache is filled.
                                        if (returnGoodsMode) { // 退货
                                            parseReasons(data, cancelReasons);
                                        } else {// 退款
                                            parseReasons(data, returnReasons);
                                        }
                                    }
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
                        LoadingDialogUtils.dismiss();
                        ToastUtils.showToast(activity, "您的网络开小差了");
                    }
                });
    }

    /**
     * 解析得到的数据
     */
    private void parseReasons(JSONArray data, List<CancelReasonBean> reasons) {
        try {
            // Clearing first makes a repeated load replace the list rather than append to it.
            reasons.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject jo = data.getJSONObject(i);
                CancelReasonBean bean = new CancelReasonBean();
                // Each element needs string fields name and value; if one lacks them, the
                // exception ends the loop before the picker opens, and the beans added so far stay
                // in the list, which a later tap then shows.
                bean.setName(jo.getString("name"));
                bean.setValue(jo.getString("value"));
                reasons.add(bean);
            }
            showReasonPicker(R.id.ll_return_reason, reasons);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 提交退款的申请
     */
    private void submitReturn(String des) {
        // Blocks a second request while the first is pending; the flag is set before the body is
        // built.
        if (submitting) {
            return;
        }
        submitting = true;
        // The body has the form {ordersettlementid, goodsid: [{eid, gid}], status, cargo, reason,
        // rnote}, with null ids and reason sent as empty strings.
        JSONObject jo = new JSONObject();

        try {
            jo.put("ordersettlementid", orderId == null ? "" : orderId); // 订单号
            JSONArray ja = new JSONArray();
            JSONObject joSec = new JSONObject();
            joSec.put("eid", entryId == null ? "" : entryId); // eid
            joSec.put("gid", goodsId == null ? "" : goodsId); // 商品的id
            ja.put(joSec);
            jo.put("goodsid", ja); // 商品的id
            if (returnGoodsMode) {
                jo.put("status", "2"); // 2表示退货
                jo.put("cargo", cargoStatus == null ? "1" : cargoStatus); // 货物确认状态,如果没有默认为1
            } else { // 如果是退款，status为1
                jo.put("status", "1"); // 1表示退款
                jo.put("cargo", ""); // 退款时货物确认状态为空
            }

            jo.put("reason", reasonCode == null ? "" : reasonCode);
            jo.put("rnote", des == null ? "" : des);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug("参数", jo.toString());
        // orderId goes both in the body and as a separate argument to applyRefund.
        ApiClient.getJsonService().applyRefund(jo, orderId)
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        // Cleared before the body is read, so a retry is possible whatever the
                        // outcome.
                        submitting = false;
                        if (response.body() != null) {
                            try {
                                if (response.body().getInt("code") == 1100) {
                                    // RESULT_OK is set before the dialog opens, so it is the
                                    // result delivered when the dialog's button finishes the
                                    // activity.
                                    setResult(RESULT_OK);
                                    showSuccessDialog();
                                } else {
                                    ToastUtils.showToast(activity, response.body().getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showToast(activity, "您的网络开小差了");
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        submitting = false;
                        ToastUtils.showToast(activity, "您的网络开小差了");
                    }
                });
    }


    /**
     * 展示退货成功的Dialog
     */
    private void showSuccessDialog() {
        // Uses the shared DialogHelper dialog with a single button, which dismisses that dialog
        // and then finishes this screen.
        DialogHelper.getInstance().showConfirmDialog(activity, activity.getString(R.string.return_pop),
                activity.getString(R.string.yes),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.getInstance().getDialog().dismiss();
                        finish();
                    }
                });
    }

    /**
     * 展示退货的原因
     *
     * @param type    类型
     * @param reasons 如果是 R.id.ll_return_reason 则为退货原因，reasons不能为空
     */
    private void showReasonPicker(final int type, List<CancelReasonBean> reasons) {
        // A new popup is created on each call, and the listener is attached after showing it; the
        // type passed in comes back in the callback to route the pick.
        final CancelReasonPopup popupWindow = new CancelReasonPopup(activity, type, reasons);
        popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setBackgroundAlpha(0.7f);
        popupWindow.setOnReasonSelectedListener(new CancelReasonPopup.OnReasonSelectedListener() {
            @Override
            public void onReasonSelected(CancelReasonBean cancelReasonBean, int type) {
                // Any pick sets this, whichever row it came from.
                reasonSelected = true;
                String value = cancelReasonBean.getName().trim();
                switch (type) {
                    // Switches mode by whether the picked name contains "退货", and clears
                    // reasonCode and resets the reason row text, so a reason must be picked again;
                    // cargoStatus and the cached lists are left as they were.
                    case R.id.ll_supply_type: // 供应类型，通过类型判断退款还是退货，退货需要货物状态
                        supplyTypeView.setText(value);
                        reasonCode = null;
                        if (value.contains("退货")) { // 退货的
                            returnGoodsMode = true;
                            cargoStateLayout.setVisibility(View.VISIBLE);
                            cargoDivider.setVisibility(View.VISIBLE);
                            returnReasonTitleView.setText("退货原因");
                            returnReasonView.setText("请选择退货原因");
                        } else {// 退款的
                            returnGoodsMode = false;
                            cargoStateLayout.setVisibility(View.GONE);
                            cargoDivider.setVisibility(View.GONE);
                            returnReasonTitleView.setText("退款原因");
                            returnReasonView.setText("请选择退款原因");
                        }
                        break;
                    case R.id.ll_blank_cago_state:// 货物状态
                        // The value is stored for the request while the name is what the row
                        // shows.
                        cargoStatus = cancelReasonBean.getValue();  // 取货货物的状态
                        blankCargoView.setText(value);
                        break;
                    case R.id.ll_return_reason:// 设置退货不同的原因
                        // The value is what submitReturn sends as reason; the name only labels the
                        // row.
                        reasonCode = cancelReasonBean.getValue();  // 取货退货的原因编号
                        returnReasonView.setText(value);
                        break;
                }
            }
        });
    }
}
