/*
 * Drives the order confirmation screen: it sends the cart lines to the server, renders the
 * returned goods, address, coupons, score and price rows, and submits the order before opening the
 * checkout screen. onCreate reads the cart and an optional pick-up address from the intent.
 * loadData then chains the mall config request (when a token exists) into fetchConfirmOrder, whose
 * response fills orderBean and triggers showOrderInfo, fetchDefaultPick and refreshAddress.
 * Coupon, score and delivery-mode changes write shared fields such as isPick, addrId, the coupon
 * ids and values and the three deduction amounts, and each change redraws the payable total
 * through calculatePayAmount. Results from the address, coupon and login screens arrive in
 * onActivityResult, which patches price rows in place or calls reloadOrder or loadData for fresh
 * data. A guest can choose an address, then log in through an SMS-code popup before submitting.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import com.dorletec.goods.confirmorder.OrderCalculator;

import com.dorletec.common.bean.CouponItemBean;

import com.dorletec.common.global.AppCache;

import com.dorletec.goods.confirmorder.PayDetailAdapter;

import com.dorletec.goods.confirmorder.model.bean.DefaultAddressBean;

import com.dorletec.common.bean.SelectPickAddressBean;

import com.dorletec.common.bean.PayDetailItemBean;

import com.dorletec.common.bean.PickAddressBean;

import com.dorletec.common.bean.AddressBean;

import com.dorletec.common.bean.CartParentItemBean;

import com.dorletec.common.bean.CartChildItemBean;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.goods.confirmorder.FreeGoodsAdapter;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;
import com.dorletec.common.bean.FreeBean;
import com.dorletec.common.bean.SaveListBean;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.common.bean.CartTCBean;
import com.dorletec.ttmall.mall.user.CountDownHelper;
import com.dorletec.ttmall.mall.user.FingerprintPrefs;
import com.dorletec.ttmall.mall.user.activity.NewLoginSelectActivity;
import com.dorletec.ttmall.mall.user.bean.BeanLoginResponse;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.common.user.UserBean;
import com.dorletec.ttmall.view.popup.BottomPopupWindow;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.common.widget.togglebutton.ToggleButton;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 确认订单页
 */
public class NewConfirmOrderActivity extends BaseActivity implements TextWatcher, View.OnClickListener, ToggleButton.OnToggleChangedListener {
    /**
     * Holds this activity so the anonymous Retrofit callbacks and listeners below can pass it as a
     * Context.
     */
    private Activity activity;
    private ImageView backImage;
    private LinearLayout loginLayout;
    private TextView loginText;
    private ScrollView scrollView;
    private LinearLayout emptyAddressLayout;
    private LinearLayout addressLayout;
    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView idCardText;
    private TextView selfGetLocationText;
    private LinearLayout oneGoodsLayout;
    private SimpleDraweeView oneGoodsIcon;
    private TextView oneGoodsTitle;
    private TextView preOrderLabel;
    private TextView oneGoodsPrice;
    private TextView oneGoodsCount;
    private View preOrderDivider;
    private LinearLayout preOrderLayout;
    private TextView preOrderSendTime;
    private TextView sellPriceText;
    private LinearLayout multiGoodsLayout;
    private SimpleDraweeView multiGoodsIcon1;
    private TextView multiGoodsCount1;
    private SimpleDraweeView multiGoodsIcon2;
    private TextView multiGoodsCount2;
    private SimpleDraweeView multiGoodsIcon3;
    private TextView multiGoodsCount3;
    private LinearLayout goodsListLayout;
    private TextView goodsListText;
    private NoScrollListView giftListView;
    private LinearLayout pickTipLayout;
    private TextView arriveTimeText;
    private EditText leaveMessageEdit;
    private TextView changeNumText;
    private LinearLayout couponClickLayout;
    private TextView couponText;
    private TextView couponSeeText;
    private TextView scoreText;
    private ToggleButton orderToggle;
    private LinearLayout scoreLayout;
    private EditText scoreEdit;
    private TextView scoreRuleText;
    private NoScrollListView payInfoListView;
    private View payDetailDivider;
    private NoScrollListView otherFeeListView;
    private LinearLayout bottomLayout;
    private TextView actualPayText;
    private TextView commitText;
    /**
     * Formats money amounts with exactly two decimals, so 12 becomes "12.00" and 7.456 becomes
     * "7.46".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Built in showOrderInfo only when there is no access token, so it stays null for a user who
     * was logged in when the order loaded.
     */
    private BottomPopupWindow noLoginPopup;
    private EditText noLoginPhoneEdit;
    private EditText noLoginCodeEdit;
    /**
     * Created together with the guest popup and bound to its send-code text; onDestroy cancels it
     * only when it exists.
     */
    private CountDownHelper codeTimer;
    private TextView noLoginLoginText;
    /**
     * Id sent as "addr" on submit. In pick-up mode it holds the pick-up address id, in delivery
     * mode the delivery address id; a logged-in user cannot submit while it is empty.
     */
    private String addrId;
    /**
     * Pick-up id handed to the address screen; set from the intent's pick address, from
     * fetchDefaultPick, or by reloadOrder, which nulls it in delivery mode.
     */
    private String pickId;
    /**
     * Pick-up address id taken from the order or the intent; copied into addrId whenever pick-up
     * mode needs an address to submit against.
     */
    private String pickAddrId;
    /**
     * Captured once in onCreate and never refreshed, so the pick-up date shown by
     * updateDeliveryTime counts from when the screen opened, not from when the address was chosen.
     */
    private long startTime;
    /**
     * The cart lines posted in every confirm, default-pick and submit request as itemid, type and
     * buycount; null when the intent had no "saveListBean", and then no "goods" array is sent.
     */
    private List<CartChildItemBean> cartItems;
    /**
     * Replaced by each successful confirm response in fetchConfirmOrder or reloadOrder; most
     * methods below dereference it, so they are meant to run only after a response has arrived.
     */
    private ConfirmOrderBean orderBean;
    /**
     * Set by showGoods; when true the pick-up tip row stays hidden in every branch that shows a
     * pick-up address.
     */
    private boolean isPreSale = false;
    /**
     * The product coupon returned from the coupon screen; it takes precedence over goodsCouponId
     * when the order is submitted.
     */
    private CouponItemBean selectedCoupon;
    /**
     * Default product coupon chosen in bindCoupons from the entry marked maxdiscount "1"; both
     * this and goodsCouponValue are cleared as soon as the user picks or clears a coupon.
     */
    private String goodsCouponId;
    private String goodsCouponValue;
    /**
     * Money taken off by selectedCoupon; calculatePayAmount uses it only when goodsCouponValue is
     * empty.
     */
    private double couponDeduction;
    /**
     * Money value of the entered points, computed in onTextChanged as points times scorerule; 0
     * when the field is empty or the toggle is off.
     */
    private double scoreDeduction;
    /**
     * Raw price rows from the server; calculatePayAmount reads the duty and freight amounts from
     * it.
     */
    private List<PayDetailItemBean> detailList;
    /**
     * Rows shown in the main price list: the calculator's goods rows plus product coupon and score
     * rows appended by this page.
     */
    private List<PayDetailItemBean> payDetails;
    /**
     * Rows shown in the second fee list, plus a freight coupon row when one applies;
     * onActivityResult edits it in place for freight coupon changes.
     */
    private List<PayDetailItemBean> logisticDetails;
    private PayDetailAdapter payAdapter;
    private PayDetailAdapter otherFeeAdapter;
    private PickAddressBean selectedPickAddress;
    /**
     * Selects the pick-up or delivery mode; it decides the "ispick" request flag, the submitted
     * addrtype and which branch calculatePayAmount uses.
     */
    private boolean isPick;
    /**
     * Mirrors the score toggle state: set on switch-on, cleared on switch-off.
     */
    private boolean scoreChecked = false;
    private LinearLayout logisticCouponLayout;
    private TextView logisticCouponNumText;
    private TextView usedLogisticCouponText;
    private CouponItemBean selectedLogisticCoupon;
    private String logisticCouponId;
    /**
     * Number of product coupons with iscan "1"; restored into the coupon text when the user clears
     * a chosen coupon.
     */
    private int usableCouponCount = 0;
    /**
     * Number of usable freight coupons; forced to 0 when the order has no "运费" row, which hides
     * the freight coupon entry.
     */
    private int usableLogisticCouponCount = 0;
    /**
     * Money taken off the freight by selectedLogisticCoupon; used only when logisticCouponValue is
     * empty.
     */
    private double logisticDeduction;
    private String logisticCouponValue;
    private TextView remindText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        activity = this;

        isPick = false;
        // Stamped before any request, so updateDeliveryTime always adds its offset to this moment.
        startTime = System.currentTimeMillis();

        // Both extras are optional. Without "saveListBean" no request carries goods; without
        // "pickListBean" the screen starts in delivery mode unless fetchDefaultPick later switches
        // it to pick-up.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            SaveListBean saveListBean = (SaveListBean) extras.getParcelable("saveListBean");
            if (saveListBean != null) {
                cartItems = saveListBean.getGoodsList();
                // AppCache.cartItems receives this same list instance.
                AppCache.cartItems = cartItems;
            }
            selectedPickAddress = (PickAddressBean) extras.getParcelable("pickListBean");
            // A pick-up address handed in by the caller puts the page in pick-up mode from the
            // start, so the first confirm request already sends ispick "1", and refreshAddress
            // gives this address priority over the server's.
            isPick = selectedPickAddress != null;
        }
        // Views must be bound before loadData, because loadData immediately toggles loginLayout
        // and both address layouts, and later callbacks write to the other views.
        bindViews();
        loadData();
    }

    /**
     * 初始化UI控件
     */
    private void bindViews() {
        backImage = findViewById(R.id.imageview_order_back);
        backImage.setOnClickListener(this);

        loginLayout = findViewById(R.id.ll_login_layout);
        loginText = findViewById(R.id.tv_login);
        scrollView = findViewById(R.id.scrollView_confirm_order);
        emptyAddressLayout = findViewById(R.id.linearlayout_order_receive_address_empty);
        addressLayout = findViewById(R.id.linearlayout_order_receive_address_no_empty);
        nameText = findViewById(R.id.textview_order_name);
        phoneText = findViewById(R.id.textview_order_phone);
        addressText = findViewById(R.id.textview_order_address);
        idCardText = findViewById(R.id.textview_order_idcard);
        selfGetLocationText = findViewById(R.id.tv_self_get_location);
        oneGoodsLayout = findViewById(R.id.linearlayout_order_one_goods);
        oneGoodsIcon = findViewById(R.id.imageview_order_icon_one_goods);
        oneGoodsTitle = findViewById(R.id.textview_order_title_one_goods);
        preOrderLabel = findViewById(R.id.tv_pre_order_label);
        oneGoodsPrice = findViewById(R.id.textview_order_price_one_goods);
        oneGoodsCount = findViewById(R.id.textview_order_count_one_goods);
        preOrderDivider = findViewById(R.id.pre_order_divider);
        preOrderLayout = findViewById(R.id.ll_pre_order_layout);
        preOrderSendTime = findViewById(R.id.tv_pre_order_send_time);
        multiGoodsLayout = findViewById(R.id.linearlayout_order_multi);
        multiGoodsIcon1 = findViewById(R.id.imageview_order_icon1_multi_goods);
        multiGoodsCount1 = findViewById(R.id.tv_goods_num_01);
        multiGoodsIcon2 = findViewById(R.id.imageview_order_icon2_multi_goods);
        multiGoodsCount2 = findViewById(R.id.tv_goods_num_02);
        multiGoodsIcon3 = findViewById(R.id.imageview_order_icon3_multi_goods);
        multiGoodsCount3 = findViewById(R.id.tv_goods_num_03);
        goodsListLayout = findViewById(R.id.linearlayout_order_goods_list);
        goodsListText = findViewById(R.id.textview_order_goods_list);
        giftListView = findViewById(R.id.order_listview_zp);
        pickTipLayout = findViewById(R.id.ll_pick_tip);
        arriveTimeText = findViewById(R.id.tv_arrive_time);
        leaveMessageEdit = findViewById(R.id.edittext_order_leave_message);
        changeNumText = findViewById(R.id.textview_order_change_num);
        couponClickLayout = findViewById(R.id.order_coupon_click);
        couponText = findViewById(R.id.textview_order_coupon);
        couponSeeText = findViewById(R.id.textview_order_coupon_see);
        scoreText = findViewById(R.id.textview_order_score);
        orderToggle = findViewById(R.id.togglebutton_order);
        scoreLayout = findViewById(R.id.linearlayout_order_integral);
        scoreEdit = findViewById(R.id.edittext_order_score);
        scoreRuleText = findViewById(R.id.textview_order_score_rule);
        payInfoListView = findViewById(R.id.listview_order_pay_info);
        payDetailDivider = findViewById(R.id.order_pay_detail_divider);
        otherFeeListView = findViewById(R.id.lv_order_other_fee);
        bottomLayout = findViewById(R.id.linearlayout_confirm_order_bottom);
        actualPayText = findViewById(R.id.textview_order_actual_pay);
        commitText = findViewById(R.id.textview_order_commit);
        sellPriceText = findViewById(R.id.tv_order_sell_price);
        logisticCouponLayout = findViewById(R.id.ll_logistic_coupon);
        logisticCouponNumText = findViewById(R.id.tv_logistic_coupon_num);
        usedLogisticCouponText = findViewById(R.id.tv_used_logistic_coupon);
        remindText = findViewById(R.id.tv_remind);

        addressLayout.setOnClickListener(this);
        emptyAddressLayout.setOnClickListener(this);
    }

    /**
     * 数据初始化
     */
    private void loadData() {
        // Called from onCreate and again from onActivityResult for any result not handled there,
        // so each call issues a new confirm request and rebuilds the page from the response. A
        // guest skips the config request and gets the empty address prompt straight away.
        if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
            loginLayout.setVisibility(View.GONE);
            fetchMallConfig();
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            loginText.setOnClickListener(this);
            addressLayout.setVisibility(View.GONE);
            emptyAddressLayout.setVisibility(View.VISIBLE);
            fetchConfirmOrder();
        }
    }

    private void fetchMallConfig() {
        // The config request only decides the order warning banner; each outcome, whether a
        // non-1100 code, a null body, a JSON error or a network failure, still ends in
        // fetchConfirmOrder, so the order loads even when config does not.
        ApiClient.jsonApi().getMallConfig().enqueue(new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    LogUtils.debug("配置", response.body().toString());
                    JSONObject object = response.body();
                    try {
                        // The banner text is read from data.mallconfig.info.orderwarn. A missing
                        // key throws JSONException, caught below; then remindText keeps its
                        // previous visibility and only the order is fetched.
                        if (object.getInt("code") == 1100) {
                            JSONObject data = object.getJSONObject("data");
                            JSONObject mallconfig = data.getJSONObject("mallconfig");
                            JSONObject info = mallconfig.getJSONObject("info");
                            String orderwarn = info.getString("orderwarn");
                            // The token is checked again inside the callback; the banner shows
                            // only for a logged-in user with a non-empty orderwarn and is hidden
                            // otherwise.
                            if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
                                if (CommonUtils.isNotEmpty(orderwarn)) {
                                    remindText.setVisibility(View.VISIBLE);
                                    remindText.setText(orderwarn);
                                } else {
                                    remindText.setVisibility(View.GONE);
                                }
                            } else {
                                remindText.setVisibility(View.GONE);
                            }
                            fetchConfirmOrder();
                        } else {
                            fetchConfirmOrder();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fetchConfirmOrder();
                    }
                } else {
                    fetchConfirmOrder();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                fetchConfirmOrder();
            }
        });
    }

    /**
     * 获取确认订单信息
     */
    private void fetchConfirmOrder() {
        // Builds the body with "ispick" as "1" or "0" from isPick and a "goods" array of {itemid,
        // type, buycount} per cart line, so two cart lines give a two-element array. reloadOrder
        // and submitOrder build the same goods shape, so field changes must be made in all three.
        JSONObject requestObject = new JSONObject();
        try {
            if (isPick) {
                requestObject.put("ispick", "1");
            } else {
                requestObject.put("ispick", "0");
            }
            JSONArray goodsJsonArray = new JSONArray();
            if (cartItems != null) {
                for (int i = 0; i < cartItems.size(); i++) {
                    CartChildItemBean childItem = cartItems.get(i);
                    JSONObject goodsObject = new JSONObject();
                    goodsObject.put("itemid", childItem.getItemid());
                    goodsObject.put("type", childItem.getType());
                    goodsObject.put("buycount", childItem.getPurchasenum());
                    goodsJsonArray.put(goodsObject);
                }
                requestObject.put("goods", goodsJsonArray);
            }
        } catch (JSONException e) {
            // A JSON error only logs; the request still goes out with whatever fields were added
            // before it.
            e.printStackTrace();
        }
        LogUtils.debug("确认订单参数", requestObject.toString());
        // The loading dialog is dismissed at the start of onResponse and in onFailure, so it
        // closes whether the body is null, the code is wrong or the network fails.
        LoadingDialogUtils.show(activity);
        ApiClient.jsonApi().getConfirmOrder(requestObject).enqueue(new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                JSONObject backObject = response.body();
                if (backObject != null) {
                    LogUtils.debug("确认订单", backObject.toString());
                    try {
                        // Only a code of 1100 replaces orderBean and renders it; another code
                        // shows the server's "msg" as a toast and leaves the previous orderBean
                        // and screen as they were, and a null body is ignored.
                        if (1100 == backObject.getInt("code")) {
                            JSONObject data = backObject.getJSONObject("data");
                            // Gson maps the whole data object onto ConfirmOrderBean; keys absent
                            // from the JSON come back as null, so getters such as getAddress,
                            // getPickaddress or getPay can return null.
                            orderBean = new Gson().fromJson(data.toString(), ConfirmOrderBean.class);
                            showOrderInfo();
                        } else {
                            String bckMessage = backObject.getString("msg");
                            ToastUtils.showToast(activity, bckMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // On a network failure orderBean keeps its previous value, null on the first load,
                // so the commit button and the other views wired in refreshAddress get no click
                // handlers.
                LoadingDialogUtils.dismiss();
            }
        });
    }

    /**
     * 订单信息展示
     */
    private void showOrderInfo() {
        // 非登录状态下，准备登录弹窗
        if (!CommonUtils.isNotEmpty(AppCache.accessToken)) {
            // The guest popup is built on each call for a guest, before the orderBean check, and
            // its close, send-code and login views all route to this activity's onClick.
            View popView = LayoutInflater.from(this).inflate(R.layout.no_login_popwindow, null);
            ImageView closeImage = popView.findViewById(R.id.imageview_no_login_close);
            noLoginPhoneEdit = popView.findViewById(R.id.edittext_no_login_phone);
            noLoginCodeEdit = popView.findViewById(R.id.edittext_no_login_code);
            TextView codeText = popView.findViewById(R.id.textview_no_login_code);
            noLoginLoginText = popView.findViewById(R.id.textview_no_login_login);
            // The countdown helper is tied to the popup's send-code text and R.string.send_again;
            // sendSmsCode starts it after a 1100 response.
            codeTimer = new CountDownHelper(codeText, R.string.send_again);
            closeImage.setOnClickListener(this);
            codeText.setOnClickListener(this);
            noLoginLoginText.setOnClickListener(this);
            noLoginPopup = new BottomPopupWindow(this, popView, 2);
        }
        // 无订单信息，直接结束
        if (orderBean == null) {
            // Hiding the scroll view leaves the header and login bar; bottomLayout is made visible
            // only at the end of refreshAddress, which this path does not reach.
            scrollView.setVisibility(View.GONE);
            return;
        }
        // showGoods must run before refreshAddress because it sets isPreSale, which refreshAddress
        // and fetchDefaultPick read to decide whether the pick-up tip is shown.
        scrollView.setVisibility(View.VISIBLE);
        // 商品信息展示
        showGoods();
        // 默认地址
        if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
            // fetchDefaultPick is asynchronous, so refreshAddress renders first from the server's
            // own address data; when the default-pick answer arrives it either redraws the block
            // as pick-up or calls refreshAddress a second time.
            fetchDefaultPick();
        }
        // 刷新地址信息
        refreshAddress();
    }

    /**
     * 刷新地址信息
     */
    private void refreshAddress() {
        // Seeds addrId and pickAddrId from orderBean when the order carries those objects; the
        // branches below decide which id ends up in addrId. The second half of the method also
        // wires listeners, rebuilds both price lists and redraws the total, so it turns an
        // orderBean into a complete screen.
        if (orderBean.getAddress() != null) {
            addrId = orderBean.getAddress().getAddrid();
        }
        if (orderBean.getPickaddress() != null) {
            pickAddrId = orderBean.getPickaddress().getAddrid();
        }
        // 展示自提信息
        if (selectedPickAddress != null) {
            // A pick-up address passed through the intent wins over the server data: its pick id
            // becomes pickAddrId and pickId, and when non-empty also addrId, so the order is
            // submitted against it. An empty pick id shows the empty-address prompt instead.
            pickAddrId = selectedPickAddress.getPickid();
            pickId = pickAddrId;
            idCardText.setVisibility(View.GONE);
            if (CommonUtils.isNotEmpty(pickAddrId)) {
                addrId = pickAddrId;
                addressLayout.setVisibility(View.VISIBLE);
                emptyAddressLayout.setVisibility(View.GONE);
                if (isPreSale) {
                    pickTipLayout.setVisibility(View.GONE);
                } else {
                    pickTipLayout.setVisibility(View.VISIBLE);
                }
                PickAddressBean.PickUserBean user = selectedPickAddress.getUser();
                // Without a user object the name, phone and address views keep their previous
                // text; only the layouts and the pick-up date are updated.
                if (user != null) {
                    nameText.setVisibility(View.GONE);
                    phoneText.setText("提货电话：" + CommonUtils.maskPhone(user.getPhone()));
                    addressText.setText(selectedPickAddress.getPickaddress());
                    selfGetLocationText.setText(R.string.self_pick_des);
                }
                updateDeliveryTime();
            } else {// 展示空提货地址
                addressLayout.setVisibility(View.GONE);
                emptyAddressLayout.setVisibility(View.VISIBLE);
                selfGetLocationText.setText(R.string.select_self_pick_des);
            }
        } else if (CommonUtils.isNotEmpty(addrId)) {
            // A delivery address id exists, but isPick may already be true here; then the order's
            // pick-up address is shown instead and addrId is overwritten with the pick-up id.
            addressLayout.setVisibility(View.VISIBLE);
            emptyAddressLayout.setVisibility(View.GONE);
            AddressBean orderAddress = orderBean.getAddress();
            if (orderAddress != null) {
                if (CommonUtils.isNotEmpty(orderAddress.getAddrid())) {
                    addressLayout.setVisibility(View.VISIBLE);
                    emptyAddressLayout.setVisibility(View.GONE);
                    phoneText.setVisibility(View.VISIBLE);
                    if (isPick) {
                        if (isPreSale) {
                            pickTipLayout.setVisibility(View.GONE);
                        } else {
                            pickTipLayout.setVisibility(View.VISIBLE);
                        }
                        idCardText.setVisibility(View.GONE);
                        PickAddressBean pickAddress = orderBean.getPickaddress();
                        pickAddrId = pickAddress.getAddrid();
                        addrId = pickAddrId;
                        nameText.setVisibility(View.GONE);
                        phoneText.setText("提货电话：" + CommonUtils.maskPhone(pickAddress.getPhone()));
                        addressText.setText(pickAddress.getPickaddress());
                        selfGetLocationText.setText(R.string.self_pick_des);
                        updateDeliveryTime();
                    } else {
                        pickTipLayout.setVisibility(View.GONE);
                        // In delivery mode the ID card row appears only when the address carries
                        // one, masked by CommonUtils.maskIdCard.
                        addrId = orderAddress.getAddrid();
                        nameText.setVisibility(View.VISIBLE);
                        nameText.setText(orderAddress.getName());
                        phoneText.setText(CommonUtils.maskPhone(orderAddress.getPhone()));
                        addressText.setText(orderAddress.getAddr());
                        if (CommonUtils.isNotEmpty(orderAddress.getIdcard())) {
                            idCardText.setVisibility(View.VISIBLE);
                            idCardText.setText(CommonUtils.maskIdCard(orderAddress.getIdcard()));
                        } else {
                            idCardText.setVisibility(View.GONE);
                        }
                        selfGetLocationText.setText(R.string.select_self_pick_des);
                    }
                } else {
                    // The order's address object has an empty id: pick-up mode still shows the
                    // server's pick-up address, while delivery mode falls back to the empty prompt
                    // so an address must be chosen before submitting.
                    if (isPick) {
                        addressLayout.setVisibility(View.VISIBLE);
                        emptyAddressLayout.setVisibility(View.GONE);
                        phoneText.setVisibility(View.VISIBLE);
                        if (isPreSale) {
                            pickTipLayout.setVisibility(View.GONE);
                        } else {
                            pickTipLayout.setVisibility(View.VISIBLE);
                        }
                        idCardText.setVisibility(View.GONE);
                        PickAddressBean pickAddress = orderBean.getPickaddress();
                        pickAddrId = pickAddress.getAddrid();
                        addrId = pickAddrId;
                        nameText.setVisibility(View.GONE);
                        phoneText.setText("提货电话：" + CommonUtils.maskPhone(pickAddress.getPhone()));
                        addressText.setText(pickAddress.getPickaddress());
                        selfGetLocationText.setText(R.string.self_pick_des);
                        updateDeliveryTime();
                    } else {
                        addressLayout.setVisibility(View.GONE);
                        emptyAddressLayout.setVisibility(View.VISIBLE);
                        pickTipLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {// 无收货地址
            // No delivery address at all: pick-up mode uses the order's pick-up id when present;
            // otherwise the empty-address prompt is shown and, with addrId empty, tapping submit
            // as a logged-in user only shows a toast.
            if (isPick) {
                idCardText.setVisibility(View.GONE);
                if (CommonUtils.isNotEmpty(pickAddrId)) {
                    addrId = pickAddrId;
                    addressLayout.setVisibility(View.VISIBLE);
                    emptyAddressLayout.setVisibility(View.GONE);
                    if (isPreSale) {
                        pickTipLayout.setVisibility(View.GONE);
                    } else {
                        pickTipLayout.setVisibility(View.VISIBLE);
                    }
                    PickAddressBean pickAddress = orderBean.getPickaddress();
                    if (pickAddress != null) {
                        nameText.setVisibility(View.GONE);
                        phoneText.setText("提货电话：" + CommonUtils.maskPhone(pickAddress.getPhone()));
                        addressText.setText(pickAddress.getPickaddress());
                        selfGetLocationText.setText(R.string.self_pick_des);
                    }
                    updateDeliveryTime();
                } else {
                    addressLayout.setVisibility(View.GONE);
                    emptyAddressLayout.setVisibility(View.VISIBLE);
                    selfGetLocationText.setText(R.string.select_self_pick_des);
                }
            } else {
                addressLayout.setVisibility(View.GONE);
                emptyAddressLayout.setVisibility(View.VISIBLE);
                selfGetLocationText.setText(R.string.select_self_pick_des);
            }
        }
        // Runs after whichever address branch was taken. These views get their click handlers only
        // here, that is, only after an order has loaded.
        bottomLayout.setVisibility(View.VISIBLE);
        // 监听积分开关切换
        orderToggle.setOnToggleChanged(this);
        oneGoodsLayout.setOnClickListener(this);
        goodsListLayout.setOnClickListener(this);
        couponSeeText.setOnClickListener(this);
        couponClickLayout.setOnClickListener(this);
        logisticCouponLayout.setOnClickListener(this);
        usedLogisticCouponText.setOnClickListener(this);
        commitText.setOnClickListener(this);
        // Removing before adding keeps a single score watcher, since this method runs more than
        // once, for example when fetchDefaultPick falls back to refreshAddress.
        scoreEdit.removeTextChangedListener(this);
        scoreEdit.addTextChangedListener(this);
        leaveMessageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed characters, so "  hi " shows "2/50"; the 50 appears only in the
                // displayed text in this method.
                int num = s.toString().trim().length();
                changeNumText.setText(num + "/50");
            }
        });
        // 积分抵扣
        if (CommonUtils.isNotEmpty(orderBean.getMyscore())) {
            // Any non-empty myscore enables the toggle, including "0"; onTextChanged clamps what
            // is typed against it.
            scoreText.setText(orderBean.getMyscore() + "积分可用");
            orderToggle.setEnabled(true);
            orderToggle.setVisibility(View.VISIBLE);
        } else {
            scoreText.setText("0积分可用");
            orderToggle.setEnabled(false);
            // INVISIBLE rather than GONE keeps the toggle's space in the row, and
            // setEnabled(false) makes it untappable.
            orderToggle.setVisibility(View.INVISIBLE);
        }
        // OrderCalculator.splitCoupons fills the static commonCoupons and discountCoupons lists that
        // are read on the next two lines.
        OrderCalculator.splitCoupons(orderBean.getCouponlist());
        List<CouponItemBean> goodsCoupons = OrderCalculator.commonCoupons;
        List<CouponItemBean> logisticCoupons = OrderCalculator.discountCoupons;
        // These two calls set goodsCouponValue and logisticCouponValue, which the code right below
        // uses to add the coupon rows, so they must run before the price lists are built.
        bindCoupons(goodsCoupons);
        bindLogisticCoupons(logisticCoupons);
        // 支付信息
        detailList = orderBean.getDetail();
        // Rows are appended to the filtered lists here and later, so OrderCalculator's filters return
        // modifiable lists.
        payDetails = OrderCalculator.excludeTaxAndFreight(detailList);
        // A default product coupon is appended as a row using the raw server value after a minus
        // sign and the rmb string; unlike couponSeeText it is not reformatted to two decimals
        // here.
        if (CommonUtils.isNotEmpty(goodsCouponValue)) {
            PayDetailItemBean couponDetail = new PayDetailItemBean();
            couponDetail.setLabel("商品优惠券");
            couponDetail.setValue("-" + activity.getString(R.string.rmb) + goodsCouponValue);
            payDetails.add(couponDetail);
        }
        // A new adapter is created on each call, replacing the one that the score and coupon
        // handlers later update through setList.
        payAdapter = new PayDetailAdapter(activity, payDetails, false);
        payInfoListView.setAdapter(payAdapter);
        // The second list and its divider are shown only when it is non-empty, which includes the
        // case where only the default freight coupon row was added.
        logisticDetails = OrderCalculator.filterTaxAndFreight(detailList);
        if (CommonUtils.isNotEmpty(logisticCouponValue)) {
            PayDetailItemBean logisticDetail = new PayDetailItemBean();
            logisticDetail.setLabel("运费优惠券");
            logisticDetail.setValue("-" + activity.getString(R.string.rmb) + logisticCouponValue);
            logisticDetails.add(logisticDetail);
        }
        if (logisticDetails.size() > 0) {
            payDetailDivider.setVisibility(View.VISIBLE);
            otherFeeListView.setVisibility(View.VISIBLE);
            otherFeeAdapter = new PayDetailAdapter(activity, logisticDetails, true);
            otherFeeListView.setAdapter(otherFeeAdapter);
        } else {
            payDetailDivider.setVisibility(View.GONE);
            otherFeeListView.setVisibility(View.GONE);
        }
        // The total is drawn as a sized currency prefix followed by a price span. With a default
        // coupon it is computed locally; otherwise the server's pay string is shown unchanged, or
        // "0.00" when empty.
        actualPayText.setText(CommonUtils.sizedText(activity, activity.getString(R.string.rmb), 14));
        String pay = orderBean.getPay();
        // For example pay "50.00" with a default product coupon "5", no freight or duty and no
        // score shows 45.00 from calculatePayAmount instead of the server's 50.00.
        if (CommonUtils.isNotEmpty(goodsCouponValue) || CommonUtils.isNotEmpty(logisticCouponValue)) {
            double calculate = calculatePayAmount();
            actualPayText.append(CommonUtils.buildPriceSpan(activity, 12, decimalFormat.format(calculate), 17, 13));
        } else {
            if (CommonUtils.isNotEmpty(pay)) {
                actualPayText.append(CommonUtils.buildPriceSpan(activity, 12, pay, 17, 13));
            } else {
                actualPayText.append(CommonUtils.buildPriceSpan(activity, 12, "0.00", 17, 13));
            }
        }

    }

    /**
     * 默认提货地址
     */
    private void fetchDefaultPick() {
        // Builds the same goods array as the other requests, but with Gson's JsonObject and
        // without "ispick", and sends it through beanApi, which returns a typed CommonBean of
        // DefaultAddressBean.
        JsonObject mObject = new JsonObject();
        JsonArray goodsArray = new JsonArray();
        if (cartItems != null) {
            for (int i = 0; i < cartItems.size(); i++) {
                CartChildItemBean childItem = cartItems.get(i);
                JsonObject goodsObject = new JsonObject();
                goodsObject.addProperty("itemid", childItem.getItemid());
                goodsObject.addProperty("type", childItem.getType());
                goodsObject.addProperty("buycount", childItem.getPurchasenum());
                goodsArray.add(goodsObject);
            }
            mObject.add("goods", goodsArray);
        }
        ApiClient.beanApi().getDefaultPick(mObject).enqueue(new retrofit2.Callback<CommonBean<DefaultAddressBean>>() {
            @Override
            public void onResponse(Call<CommonBean<DefaultAddressBean>> call, Response<CommonBean<DefaultAddressBean>> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1100) {
                        DefaultAddressBean data = response.body().getData();
                        if (data != null && data.getInfo() != null) {
                            DefaultAddressBean.InfoBean info = data.getInfo();
                            // Only an info with ispick "1" switches the page to pick-up: isPick
                            // becomes true and both pickId and addrId take the returned addressid,
                            // so a later submit sends addrtype "1" with that id.
                            if (TextUtils.equals(info.getIspick(), "1")) {
                                idCardText.setVisibility(View.GONE);//隐藏身份证
                                addressLayout.setVisibility(View.VISIBLE);
                                emptyAddressLayout.setVisibility(View.GONE);
                                if (isPreSale) {
                                    pickTipLayout.setVisibility(View.GONE);
                                } else {
                                    pickTipLayout.setVisibility(View.VISIBLE);
                                }
                                isPick = true;
                                pickId = info.getAddressid();
                                addrId = info.getAddressid();
                                nameText.setVisibility(View.GONE);
                                phoneText.setText("提货电话：" + CommonUtils.maskPhone(info.getPhone()));
                                addressText.setText(info.getAddress());
                                selfGetLocationText.setText(R.string.self_pick_des);
                                updateDeliveryTime();

                                // reloadOrder(true) re-fetches prices with ispick "1" but skips
                                // its address block, so the address drawn here is kept while the
                                // fee list and total are recalculated.
                                reloadOrder(true);
                            } else {
                                // Every other outcome, failure included, runs refreshAddress a
                                // second time, which repeats the address rendering and rebuilds
                                // the coupons and price rows from the unchanged orderBean.
                                refreshAddress();
                            }
                        } else {
                            refreshAddress();
                        }
                    } else {
                        refreshAddress();
                    }
                } else {
                    refreshAddress();
                }
            }

            @Override
            public void onFailure(Call<CommonBean<DefaultAddressBean>> call, Throwable t) {
                refreshAddress();
            }
        });
    }

    /**
     * 选择商品订单优惠券
     *
     * @param coupons 优惠券列表
     */
    private void bindCoupons(List<CouponItemBean> coupons) {
        // Only the count is reset; goodsCouponId and goodsCouponValue are overwritten only when an
        // entry marked maxdiscount "1" is found.
        usableCouponCount = 0;
        for (int i = 0; i < coupons.size(); i++) {
            CouponItemBean orderCoupon = coupons.get(i);
            // If several entries carry maxdiscount "1", the last one in list order becomes the
            // default, because each match overwrites the previous id and value.
            if (TextUtils.equals(orderCoupon.getMaxdiscount(), "1")) {
                goodsCouponValue = orderCoupon.getCvalue();
                goodsCouponId = orderCoupon.getCouponid();
            }
            // Only entries with iscan "1" are counted as usable; the default is taken from
            // maxdiscount alone, without looking at iscan.
            if (TextUtils.equals(orderCoupon.getIscan(), "1")) {
                usableCouponCount++;
            }
        }
        couponText.setText(usableCouponCount + "张可用");
        // With no usable coupon the picker row and its amount text are disabled and the amount
        // hidden, so the coupon screen cannot be opened.
        if (usableCouponCount == 0) {
            couponSeeText.setEnabled(false);
            couponClickLayout.setEnabled(false);
            couponSeeText.setVisibility(View.INVISIBLE);
        } else {
            couponSeeText.setEnabled(true);
            couponClickLayout.setEnabled(true);
            couponSeeText.setVisibility(View.VISIBLE);
            // A default coupon shows its amount and replaces the "张可用" count with "已选1张".
            if (CommonUtils.isNotEmpty(goodsCouponValue)) {
                // Double.parseDouble reads goodsCouponValue, e.g. "5" shows as 5.00 and "3.1" as
                // 3.10.
                couponSeeText.setText("-" + activity.getString(R.string.rmb) + decimalFormat.format(Double.parseDouble(goodsCouponValue)));
                couponText.setText("已选1张");
            }
        }
    }

    /**
     * 选择物流优惠券
     *
     * @param coupons 优惠券列表
     */
    private void bindLogisticCoupons(List<CouponItemBean> coupons) {
        // Same pass as bindCoupons for freight coupons: the last maxdiscount "1" entry becomes the
        // default and iscan "1" entries are counted.
        usableLogisticCouponCount = 0;
        for (int i = 0; i < coupons.size(); i++) {
            CouponItemBean orderCoupon = coupons.get(i);
            if (TextUtils.equals(orderCoupon.getMaxdiscount(), "1")) {
                logisticCouponValue = orderCoupon.getCvalue();
                logisticCouponId = orderCoupon.getCouponid();
            }
            if (TextUtils.equals(orderCoupon.getIscan(), "1")) {
                usableLogisticCouponCount++;
            }
        }
        // judge becomes 1 only when the order's detail has a row labelled "运费". Without it,
        // freight coupons are hidden and the default freight coupon is dropped, so neither the fee
        // row nor calculatePayAmount uses it.
        int judge = 0;
        List<PayDetailItemBean> data = orderBean.getDetail();
        if (data != null && data.size() > 0) {
            for (PayDetailItemBean orderDetail : data) {
                String label = orderDetail.getLabel();
                if (TextUtils.equals(label, "运费")) {
                    judge = 1;
                }
            }
        }
        if (judge == 0) {
            usableLogisticCouponCount = 0;
            logisticCouponValue = null;
            logisticCouponId = null;
        }
        logisticCouponNumText.setText(usableLogisticCouponCount + "张可用");
        // Unlike the product coupon row, the freight coupon row is removed with GONE when nothing
        // is usable.
        if (usableLogisticCouponCount == 0) {
            usedLogisticCouponText.setEnabled(false);
            logisticCouponLayout.setEnabled(false);
            logisticCouponLayout.setVisibility(View.GONE);
            usedLogisticCouponText.setVisibility(View.INVISIBLE);
        } else {
            logisticCouponLayout.setVisibility(View.VISIBLE);
            usedLogisticCouponText.setEnabled(true);
            logisticCouponLayout.setEnabled(true);
            usedLogisticCouponText.setVisibility(View.VISIBLE);
            if (CommonUtils.isNotEmpty(logisticCouponValue)) {
                // Double.parseDouble reads logisticCouponValue, which may carry decimals.
                usedLogisticCouponText.setText("-" + activity.getString(R.string.rmb) + decimalFormat.format(Double.parseDouble(logisticCouponValue)));
                logisticCouponNumText.setText("已选1张");
            }
        }
    }

    /**
     * 更新提货时间
     */
    private void updateDeliveryTime() {
        // 172800000 ms is 48 hours, so a page opened on a Monday morning shows Wednesday's date;
        // TimeUtils.formatDate decides the text format.
        long fetchTime = startTime + (long) 172800000;
        String fetchDate = TimeUtils.formatDate(fetchTime);
        arriveTimeText.setText(fetchDate + "（以实际短信通知为准）");
    }

    /**
     * 展示商品信息（1件，多件）
     */
    private void showGoods() {
        // Three layouts are possible: one group with one line uses the single-goods row with price
        // and presale data; one group with several lines, or several groups, use the thumbnail
        // strip with a total piece count. A null goods list leaves the goods views and isPreSale
        // unchanged.
        List<CartParentItemBean> goodsList = orderBean.getGoods();
        if (goodsList != null) {
            if (goodsList.size() == 1) {
                CartParentItemBean groupItem = goodsList.get(0);
                List<CartTCBean> tcList = groupItem.getGroup().getTc();
                List<CartChildItemBean> childList = groupItem.getData();
                if (childList.size() == 1) {
                    oneGoodsLayout.setVisibility(View.VISIBLE);
                    multiGoodsLayout.setVisibility(View.GONE);
                    CartChildItemBean childItem = childList.get(0);
                    // Presale data comes from the line itself: a predict price replaces the sell
                    // price, and a predict start or end time marks the order as presale.
                    String predictPrice = childItem.getPredictprice();
                    String predictStartTime = childItem.getPredictstarttime();
                    String predictEndTime = childItem.getPredictendtime();
                    if (CommonUtils.isNotEmpty(childItem.getGoodsurl())) {
                        ImageLoader.display(childItem.getGoodsurl(), oneGoodsIcon);
                    }
                    oneGoodsTitle.setText(childItem.getGoodsname());
                    oneGoodsCount.setText("x " + childItem.getPurchasenum());
                    oneGoodsPrice.setText(CommonUtils.sizedText(activity, activity.getString(R.string.rmb), 15));
                    // The predict price is shown whenever it exists; the presale label appears
                    // only when it differs from sellprice, and sellprice is shown only when no
                    // predict price exists.
                    if (CommonUtils.isNotEmpty(predictPrice)) {
                        if (predictPrice.equals(childItem.getSellprice())) {
                            preOrderLabel.setVisibility(View.GONE);
                            oneGoodsPrice.append(CommonUtils.buildPriceSpan(activity, 12, predictPrice, 15, 11));
                        } else {
                            preOrderLabel.setVisibility(View.VISIBLE);
                            oneGoodsPrice.append(CommonUtils.buildPriceSpan(activity, 12, predictPrice, 15, 11));
                        }
                    } else {
                        preOrderLabel.setVisibility(View.GONE);
                        oneGoodsPrice.append(CommonUtils.buildPriceSpan(activity, 12, childItem.getSellprice(), 15, 11));
                    }
                    // Either time alone marks the order presale and shows the send-time row;
                    // isPreSale then hides the pick-up tip in the address code.
                    if (CommonUtils.isNotEmpty(predictStartTime) || CommonUtils.isNotEmpty(predictEndTime)) {
                        preOrderDivider.setVisibility(View.VISIBLE);
                        preOrderLayout.setVisibility(View.VISIBLE);
                        isPreSale = true;
                        preOrderSendTime.setText(predictStartTime + "-" + predictEndTime);
                    } else {
                        preOrderDivider.setVisibility(View.GONE);
                        preOrderLayout.setVisibility(View.GONE);
                        isPreSale = false;
                    }
                } else {
                    preOrderDivider.setVisibility(View.GONE);
                    preOrderLayout.setVisibility(View.GONE);
                    isPreSale = false;
                    // Counts pieces, not lines: a type "20" line is multiplied by the count of
                    // each tc entry with the same entryid, other lines add their purchasenum, and
                    // each line's gifts add their counts. Example: a type "20" line bought twice
                    // with a tc count of 3 gives 6, a plain line of 1 adds 1, one gift of 1 adds
                    // 1, total 8.
                    int goodsNum = 0;
                    try {
                        for (CartChildItemBean childItem : childList) {
                            if ("20".equals(childItem.getType())) {
                                if (tcList != null && tcList.size() != 0) {
                                    for (CartTCBean tcBean : tcList) {
                                        // A type "20" line with no matching tc entry, or with an
                                        // empty tc list, adds nothing to the count.
                                        if (tcBean.getEntryid().equals(childItem.getEntryid())) {
                                            int purchaseNum = Integer.valueOf(childItem.getPurchasenum().trim());
                                            goodsNum += purchaseNum * Integer.valueOf(tcBean.getCount().trim());
                                        }
                                    }
                                }
                            } else {
                                goodsNum += Integer.valueOf(childItem.getPurchasenum().trim());
                            }
                            for (FreeBean freeBean : childItem.getFree()) {
                                goodsNum += Integer.valueOf(freeBean.getCount().trim());
                            }
                        }
                    } catch (Exception e) {
                        // A non-numeric purchasenum or count, or a line without a gift list, ends
                        // the count early: a toast appears and the scroll view is hidden, while
                        // the code below still writes the partial total and thumbnails.
                        ToastUtils.showToast(activity, "purchaseNum类型转换异常");
                        scrollView.setVisibility(View.GONE);
                    }
                    oneGoodsLayout.setVisibility(View.GONE);
                    multiGoodsLayout.setVisibility(View.VISIBLE);
                    goodsListText.setText("...共" + goodsNum + "件商品");
                    // Exactly two lines hide the third thumbnail; any other count fills all three
                    // thumbnails from indexes 0, 1 and 2.
                    if (childList.size() == 2) {
                        multiGoodsIcon3.setVisibility(View.GONE);
                        // A line without a goods URL keeps the thumbnail's previous image and
                        // leaves its count badge unchanged.
                        if (CommonUtils.isNotEmpty(childList.get(0).getGoodsurl())) {
                            ImageLoader.display(childList.get(0).getGoodsurl(), multiGoodsIcon1);
                            String purchaseNum01 = childList.get(0).getPurchasenum();
                            if (CommonUtils.isNotEmpty(purchaseNum01)) {
                                multiGoodsCount1.setVisibility(View.VISIBLE);
                                multiGoodsCount1.setText("×" + purchaseNum01);
                            } else {
                                multiGoodsCount1.setVisibility(View.GONE);
                            }
                        }
                        if (CommonUtils.isNotEmpty(childList.get(1).getGoodsurl())) {
                            ImageLoader.display(childList.get(1).getGoodsurl(), multiGoodsIcon2);
                            String purchaseNum02 = childList.get(1).getPurchasenum();
                            if (CommonUtils.isNotEmpty(purchaseNum02)) {
                                multiGoodsCount2.setVisibility(View.VISIBLE);
                                multiGoodsCount2.setText("×" + purchaseNum02);
                            } else {
                                multiGoodsCount2.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (CommonUtils.isNotEmpty(childList.get(0).getGoodsurl())) {
                            ImageLoader.display(childList.get(0).getGoodsurl(), multiGoodsIcon1);
                            String purchaseNum01 = childList.get(0).getPurchasenum();
                            if (CommonUtils.isNotEmpty(purchaseNum01)) {
                                multiGoodsCount1.setVisibility(View.VISIBLE);
                                multiGoodsCount1.setText("×" + purchaseNum01);
                            } else {
                                multiGoodsCount1.setVisibility(View.GONE);
                            }
                        }
                        if (CommonUtils.isNotEmpty(childList.get(1).getGoodsurl())) {
                            ImageLoader.display(childList.get(1).getGoodsurl(), multiGoodsIcon2);
                            String purchaseNum02 = childList.get(1).getPurchasenum();
                            if (CommonUtils.isNotEmpty(purchaseNum02)) {
                                multiGoodsCount2.setVisibility(View.VISIBLE);
                                multiGoodsCount2.setText("×" + purchaseNum02);
                            } else {
                                multiGoodsCount2.setVisibility(View.GONE);
                            }
                        }
                        if (CommonUtils.isNotEmpty(childList.get(2).getGoodsurl())) {
                            ImageLoader.display(childList.get(2).getGoodsurl(), multiGoodsIcon3);
                            String purchaseNum03 = childList.get(2).getPurchasenum();
                            if (CommonUtils.isNotEmpty(purchaseNum03)) {
                                multiGoodsCount3.setVisibility(View.VISIBLE);
                                multiGoodsCount3.setText("×" + purchaseNum03);
                            } else {
                                multiGoodsCount3.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                // Several groups: lines of every group are flattened into totalChildList in order,
                // so the thumbnails show the first lines overall, and the piece count follows the
                // same rules as the single-group case.
                preOrderDivider.setVisibility(View.GONE);
                preOrderLayout.setVisibility(View.GONE);
                isPreSale = false;
                int goodsNumber = 0;
                List<CartChildItemBean> totalChildList = new ArrayList<>();
                for (CartParentItemBean groupItem : goodsList) {
                    List<CartChildItemBean> childList = groupItem.getData();
                    List<CartTCBean> tcList = groupItem.getGroup().getTc();
                    for (CartChildItemBean childItem : childList) {
                        if ("20".equals(childItem.getType())) {
                            if (tcList != null && tcList.size() != 0) {
                                for (CartTCBean tcBean : tcList) {
                                    if (tcBean.getEntryid().equals(childItem.getEntryid())) {
                                        int purchaseNum = Integer.valueOf(childItem.getPurchasenum().trim());
                                        goodsNumber += purchaseNum * Integer.valueOf(tcBean.getCount().trim());
                                    }
                                }
                            }
                        } else {
                            goodsNumber += Integer.valueOf(childItem.getPurchasenum().trim());
                        }
                        totalChildList.add(childItem);
                        for (FreeBean freeBean : childItem.getFree()) {
                            goodsNumber += Integer.valueOf(freeBean.getCount().trim());
                        }
                    }
                }
                oneGoodsLayout.setVisibility(View.GONE);
                multiGoodsLayout.setVisibility(View.VISIBLE);
                goodsListText.setText("...共" + goodsNumber + "件商品");
                if (totalChildList.size() == 2) {
                    multiGoodsIcon3.setVisibility(View.GONE);
                    // Unlike the single-group branch, images are loaded here without checking for
                    // an empty URL first.
                    ImageLoader.display(totalChildList.get(0).getGoodsurl(), multiGoodsIcon1);
                    ImageLoader.display(totalChildList.get(1).getGoodsurl(), multiGoodsIcon2);
                    if (CommonUtils.isNotEmpty(totalChildList.get(0).getPurchasenum())) {
                        multiGoodsCount1.setVisibility(View.VISIBLE);
                        multiGoodsCount1.setText("×" + totalChildList.get(0).getPurchasenum());
                    } else {
                        multiGoodsCount1.setVisibility(View.GONE);
                    }
                    if (CommonUtils.isNotEmpty(totalChildList.get(1).getPurchasenum())) {
                        multiGoodsCount2.setVisibility(View.VISIBLE);
                        multiGoodsCount2.setText("×" + totalChildList.get(1).getPurchasenum());
                    } else {
                        multiGoodsCount2.setVisibility(View.GONE);
                    }
                } else {
                    ImageLoader.display(totalChildList.get(0).getGoodsurl(), multiGoodsIcon1);
                    ImageLoader.display(totalChildList.get(1).getGoodsurl(), multiGoodsIcon2);
                    ImageLoader.display(totalChildList.get(2).getGoodsurl(), multiGoodsIcon3);
                    if (CommonUtils.isNotEmpty(totalChildList.get(0).getPurchasenum())) {
                        multiGoodsCount1.setVisibility(View.VISIBLE);
                        multiGoodsCount1.setText("×" + totalChildList.get(0).getPurchasenum());
                    } else {
                        multiGoodsCount1.setVisibility(View.GONE);
                    }
                    if (CommonUtils.isNotEmpty(totalChildList.get(1).getPurchasenum())) {
                        multiGoodsCount2.setVisibility(View.VISIBLE);
                        multiGoodsCount2.setText("×" + totalChildList.get(1).getPurchasenum());
                    } else {
                        multiGoodsCount2.setVisibility(View.GONE);
                    }
                    if (CommonUtils.isNotEmpty(totalChildList.get(2).getPurchasenum())) {
                        multiGoodsCount3.setVisibility(View.VISIBLE);
                        multiGoodsCount3.setText("×" + totalChildList.get(2).getPurchasenum());
                    } else {
                        multiGoodsCount3.setVisibility(View.GONE);
                    }
                }
            }


            // 赠品列表
            List<FreeBean> freeBeans = new ArrayList<>();
            // Gifts of every line in every group are gathered, so the gift list is filled for each
            // of the three layouts and hidden when no line has gifts.
            for (CartParentItemBean groupItem : goodsList) {
                List<CartChildItemBean> childList = groupItem.getData();
                for (CartChildItemBean childItem : childList) {
                    freeBeans.addAll(childItem.getFree());
                }
            }
            if (freeBeans.size() > 0) {
                giftListView.setVisibility(View.VISIBLE);
                FreeGoodsAdapter giftAdapter = new FreeGoodsAdapter(activity, freeBeans);
                giftListView.setAdapter(giftAdapter);
            } else {
                giftListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the page's views and the guest popup's three views. Screens started
        // with request 1111 or 6012 report back through onActivityResult.
        switch (v.getId()) {
            case R.id.imageview_order_back:
                confirmAbandon();
                break;
            case R.id.tv_login:
                // Whatever result the login screen returns, other than 1112, 1113 or 1114, makes
                // onActivityResult call loadData, which re-checks the token and reloads the page.
                startActivityForResult(new Intent(activity, NewLoginSelectActivity.class), 1111);
                break;
            case R.id.linearlayout_order_receive_address_empty:// 新增地址
                try {
                    // A guest tapping the empty address prompt gets the login popup instead of the
                    // address screen; if no order has loaded, noLoginPopup is still null and the
                    // resulting exception is caught, so the tap does nothing.
                    if (!CommonUtils.isNotEmpty(AppCache.accessToken)) {
                        noLoginPopup.showAtLocation(scrollView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        noLoginPopup.setBackgroundAlpha(0.7f);
                    } else {
                        // A logged-in user picks or adds an address on SelectSendAddActivity with
                        // the current addrId passed in; its result comes back under request 1111.
                        Intent addrIntent = new Intent(activity, SelectSendAddActivity.class);
                        addrIntent.putExtra("isFromOrder", true);
                        addrIntent.putExtra("addressID", addrId);
                        startActivityForResult(addrIntent, 1111);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.linearlayout_order_receive_address_no_empty:// 选择地址，显示详细地址信息
                // The filled address block also passes pickId and isPick; a 1112 or 1113 result
                // from that screen switches isPick and calls reloadOrder(false).
                Intent intent = new Intent(activity, SelectSendAddActivity.class);
                intent.putExtra("isFromOrder", true);
                intent.putExtra("pickId", pickId);
                intent.putExtra("pickAddSelected", isPick);
                intent.putExtra("addressID", addrId);
                startActivityForResult(intent, 1111);
                break;
            case R.id.linearlayout_order_goods_list:// 展示商品列表
                // The whole orderBean goes to MultiGoodsList as a Parcelable; it is started
                // without a request code, so returning from it does not reload this page.
                Intent multiIntent = new Intent(activity, MultiGoodsList.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("multiGoodsList", orderBean);
                multiIntent.putExtras(bundle);
                startActivity(multiIntent);
                break;
            case R.id.order_coupon_click://选择优惠券
            case R.id.textview_order_coupon_see:
                // Both product coupon views open CartCoupon with the full orderBean and the
                // current choice; a 6013 result with an "orderCoupon" extra is applied in
                // onActivityResult.
                Intent couponIntent = new Intent(activity, CartCoupon.class);
                Bundle coupBundle = new Bundle();
                coupBundle.putParcelable("couponList", orderBean);
                coupBundle.putParcelable("orderCoupon", selectedCoupon);
                coupBundle.putString("couponType", "0");//0：商品优惠券
                couponIntent.putExtras(coupBundle);
                startActivityForResult(couponIntent, 6012);
                break;
            case R.id.ll_logistic_coupon:
            case R.id.tv_used_logistic_coupon:
                // Same screen for freight coupons with couponType "2"; its answer comes back as
                // result 6014 with a "logisticCouponBean" extra.
                Intent logisticIntent = new Intent(activity, CartCoupon.class);
                Bundle logisticBundle = new Bundle();
                logisticBundle.putParcelable("couponList", orderBean);
                logisticBundle.putParcelable("logisticCouponBean", selectedLogisticCoupon);
                logisticBundle.putString("couponType", "2");
                logisticIntent.putExtras(logisticBundle);
                startActivityForResult(logisticIntent, 6012);
                break;
            case R.id.textview_order_commit:
                // The analytics event is sent on every tap, before any check.
                MobclickAgent.onEvent(activity, "submit_order");
                if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
                    // A logged-in user needs a non-empty addrId. addrtype follows isPick, so in
                    // pick-up mode addrId must hold the pick-up id set by refreshAddress,
                    // fetchDefaultPick or reloadOrder.
                    if (CommonUtils.isNotEmpty(addrId)) {
                        if (isPick) {
                            submitOrder(true);
                        } else {
                            submitOrder(false);
                        }
                    } else {
                        ToastUtils.showToastRes(activity, R.string.add_empty_notice);
                    }
                } else {// 非登录
                    // A guest needs TTApp.tempAddress set, otherwise only the empty-address toast
                    // appears. The popup's phone field is prefilled from the temporary pick-up
                    // user's phone in pick-up mode, else from the temporary address; this tap does
                    // not submit the order.
                    if (TTApp.tempAddress != null) {
                        noLoginLoginText.setEnabled(true);
                        if (isPick && TTApp.tempPickAddress != null) {
                            if (TTApp.tempPickAddress.getUser() != null && CommonUtils.isNotEmpty(TTApp.tempPickAddress.getUser().getPhone())) {
                                noLoginPhoneEdit.setText(TTApp.tempPickAddress.getUser().getPhone());
                            }
                        } else {
                            noLoginPhoneEdit.setText(TTApp.tempAddress.getPhone());
                        }
                        noLoginPopup.showAtLocation(scrollView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        noLoginPopup.setBackgroundAlpha(0.7f);
                    } else {
                        ToastUtils.showToast(activity, getString(R.string.add_empty_notice));
                    }
                }
                break;
            case R.id.imageview_no_login_close:
                if (noLoginPopup != null) {
                    noLoginPopup.dismiss();
                }
                break;
            case R.id.textview_no_login_code:
                // Sending a code re-enables the login button and posts the phone text exactly as
                // typed; an empty field is sent as an empty string.
                noLoginLoginText.setEnabled(true);
                String phone = noLoginPhoneEdit.getText().toString();
                sendSmsCode(phone);
                break;
            case R.id.textview_no_login_login:
                // Each missing field shows its own toast, so an empty form shows both. Only a
                // complete form disables the login button and calls loginByCode, whose callbacks
                // enable it again.
                if (!CommonUtils.isNotEmpty(noLoginPhoneEdit.getText().toString())) {
                    ToastUtils.showToast(activity, "请输入手机号");
                }
                if (!CommonUtils.isNotEmpty(noLoginCodeEdit.getText().toString())) {
                    ToastUtils.showToast(activity, "请填写验证码");
                }
                if (CommonUtils.isNotEmpty(noLoginPhoneEdit.getText().toString()) && CommonUtils.isNotEmpty(noLoginCodeEdit.getText().toString())) {
                    noLoginLoginText.setEnabled(false);
                    loginByCode(noLoginPhoneEdit.getText().toString(), noLoginCodeEdit.getText().toString());
                }
                break;
        }
    }

    /**
     * 积分开关切换监听
     *
     * @param on 是否开启积分抵扣
     */
    @Override
    public void onToggleChanged(boolean on) {
        // Switching on appends a "积分抵扣" row using the current scoreDeduction, which is 0 while the
        // score field is empty; the total is not recomputed here but on the next edit of the score
        // field.
        if (on) {
            scoreChecked = true;
            scoreLayout.setVisibility(View.VISIBLE);
            String resultMscore = orderBean.getScore();
            // The server's order limit may carry a leading "-", which is stripped for display
            // only, so "-200" shows as 200.
            if (!TextUtils.isEmpty(resultMscore) && resultMscore.startsWith("-")) {
                resultMscore = resultMscore.substring(1);
            }
            // scoreDeduction is concatenated as a raw double here, so 0 prints as "0.0";
            // onTextChanged rewrites this text with two decimals.
            scoreRuleText.setText("积分，抵扣" + scoreDeduction + "元钱，最高可用" + resultMscore + "积分");
            PayDetailItemBean scoreDetail = new PayDetailItemBean();
            scoreDetail.setLabel("积分抵扣");
            scoreDetail.setValue("-" + activity.getString(R.string.rmb) + decimalFormat.format(scoreDeduction));
            // Appends at the end, after any product coupon row; the off branch removes the first
            // row with this label.
            payDetails.add(payDetails.size(), scoreDetail);
            if (payAdapter == null) {
                payAdapter = new PayDetailAdapter(activity, payDetails, false);
                payInfoListView.setAdapter(payAdapter);
            } else {
                payAdapter.setList(payDetails);
            }
        } else {
            // scoreDeduction is zeroed before the field is cleared. Clearing the field fires
            // onTextChanged with empty text, which also leaves it at zero.
            scoreDeduction = 0;
            scoreChecked = false;
            // remove inside the for-each is followed at once by break, so the iterator is not
            // advanced after the list changes.
            for (PayDetailItemBean orderDetail : payDetails) {
                String label = orderDetail.getLabel();
                if ("积分抵扣".equals(label)) {
                    payDetails.remove(orderDetail);
                    if (payAdapter == null) {
                        payAdapter = new PayDetailAdapter(activity, payDetails, false);
                        payInfoListView.setAdapter(payAdapter);
                    } else {
                        payAdapter.setList(payDetails);
                    }
                    break;
                }
            }
            scoreLayout.setVisibility(View.GONE);
            scoreEdit.setText("");
            // Coupon deductions are re-derived from the chosen coupons, or 0 without one, and
            // Double.valueOf expects cvalue to be numeric. The default coupon values are left as
            // they are and still take precedence inside calculatePayAmount.
            if (selectedCoupon != null) {
                couponDeduction = Double.valueOf(selectedCoupon.getCvalue());
            } else {
                couponDeduction = 0;
            }
            if (selectedLogisticCoupon != null) {
                logisticDeduction = Double.valueOf(selectedLogisticCoupon.getCvalue());
            } else {
                logisticDeduction = 0;
            }
            // The total is redrawn after the score is zeroed and the coupon deductions refreshed.
            double calculate = calculatePayAmount();
            actualPayText.setText(CommonUtils.sizedText(activity, activity.getString(R.string.rmb), 14));
            actualPayText.append(CommonUtils.buildPriceSpan(activity, 12, decimalFormat.format(calculate), 17, 13));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change of the score field, including the setText calls below and from
        // onToggleChanged. Non-empty text is parsed as a double, so the field is expected to hold
        // a number.
        if (CommonUtils.isNotEmpty(s.toString())) {
            double inputScore = Double.valueOf(s.toString());
            if (CommonUtils.isNotEmpty(orderBean.getMyscore()) && CommonUtils.isNotEmpty(orderBean.getScore())) {
                // The typed points may exceed neither myscore (shown as available points) nor
                // score (the limit shown in the rule text). If both hold, deduction = points ×
                // scorerule, so 150 points with scorerule "0.01" give 1.50 off.
                if (inputScore <= Double.valueOf(orderBean.getMyscore()) && inputScore <= Double.valueOf(orderBean.getScore())) {
                    inputScore = inputScore * Double.valueOf(orderBean.getScorerule());
                    scoreDeduction = inputScore;
                    String resultMscore = orderBean.getScore();
                    if (!TextUtils.isEmpty(resultMscore) && resultMscore.startsWith("-")) {
                        resultMscore = resultMscore.substring(1);
                    }
                    scoreRuleText.setText("积分，抵扣" + decimalFormat.format(inputScore) + "元钱，最高可用" + resultMscore + "积分");
                    if (selectedCoupon != null) {
                        couponDeduction = Double.valueOf(selectedCoupon.getCvalue());
                    } else {
                        couponDeduction = 0;
                    }
                    if (selectedLogisticCoupon != null) {
                        logisticDeduction = Double.valueOf(selectedLogisticCoupon.getCvalue());
                    } else {
                        logisticDeduction = 0;
                    }
                    double calculate = calculatePayAmount();
                    actualPayText.setText(CommonUtils.sizedText(activity, activity.getString(R.string.rmb), 14));
                    actualPayText.append(CommonUtils.buildPriceSpan(activity, 12, decimalFormat.format(calculate), 17, 13));
                } else {
                    // An entry over a limit is replaced by the smaller limit, so 500 typed with
                    // myscore "300" and score "200" becomes 200. setText re-enters this method
                    // with that value, which then takes the branch above, and the cursor is moved
                    // to the end.
                    int maxScore = Math.min(Integer.valueOf(orderBean.getMyscore()), Integer.valueOf(orderBean.getScore()));
                    scoreEdit.setText(maxScore + "");
                    scoreEdit.setSelection(scoreEdit.getText().toString().length());
                }
            } else {
                // Without both limits the field is wiped, which re-enters this method through the
                // empty-text branch.
                scoreEdit.setText("");
            }
            // After either branch the score row added by onToggleChanged, if any, is rewritten
            // with the current deduction; with no such row nothing changes.
            for (PayDetailItemBean orderDetail : payDetails) {
                String label = orderDetail.getLabel();
                if ("积分抵扣".equals(label)) {
                    orderDetail.setValue("-" + activity.getString(R.string.rmb) + decimalFormat.format(scoreDeduction));
                    if (payAdapter == null) {
                        payAdapter = new PayDetailAdapter(activity, payDetails, false);
                        payInfoListView.setAdapter(payAdapter);
                    } else {
                        payAdapter.setList(payDetails);
                    }
                }
            }
        } else {
            // An emptied field deducts no score.
            scoreDeduction = 0;
            // The total is redrawn with no score part, and the score row, if the toggle added one,
            // now shows 0.00.
            double calculate = calculatePayAmount();
            actualPayText.setText(CommonUtils.sizedText(activity, activity.getString(R.string.rmb), 14));
            actualPayText.append(CommonUtils.buildPriceSpan(activity, 12, decimalFormat.format(calculate), 17, 13));
            for (PayDetailItemBean orderDetail : payDetails) {
                if ("积分抵扣".equals(orderDetail.getLabel())) {
                    orderDetail.setValue("-" + activity.getString(R.string.rmb) + decimalFormat.format(scoreDeduction));
                    if (payAdapter == null) {
                        payAdapter = new PayDetailAdapter(activity, payDetails, false);
                        payInfoListView.setAdapter(payAdapter);
                    } else {
                        payAdapter.setList(payDetails);
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 计算支付金额
     *
     * @return 应付金额
     */
    private double calculatePayAmount() {
        // Returns orderBean's pay minus the product discounts, with the discounted part floored at
        // 0 and tax and freight held out of that floor. Duty and freight are read from the
        // detailList rows labelled "关税" and "运费".
        double finalPay = 0;
        double duty = 0;
        double expressFee = 0;
        try {
            if (detailList != null && detailList.size() > 0) {
                for (PayDetailItemBean orderDetail : detailList) {
                    String label = orderDetail.getLabel();
                    String detailValue = orderDetail.getValue();
                    double numValue = 0;
                    if (CommonUtils.isNotEmpty(detailValue)) {
                        // substring(2) drops the first two characters before parsing, so a value
                        // must carry a two-character prefix ahead of the number; "xx12.50" yields
                        // 12.5. A row that fails to parse ends the loop through the catch, keeping
                        // what was read so far.
                        numValue = Double.parseDouble(detailValue.substring(2));
                    }
                    // When several rows share one of these labels, the last one wins.
                    if (CommonUtils.isNotEmpty(label)) {
                        if (TextUtils.equals(label, "关税")) {
                            duty = numValue;
                        } else if (TextUtils.equals(label, "运费")) {
                            expressFee = numValue;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty pay counts as "0.00", as the total row shows it. Otherwise payAmount must parse
        // as a number in every branch below, or Double.valueOf throws out of this method.
        String payAmount = CommonUtils.isNotEmpty(orderBean.getPay()) ? orderBean.getPay() : "0.00";
        // Pick-up and delivery differ only in the freight coupon: pick-up does not subtract it,
        // delivery subtracts it from the freight alone.
        if (isPick) {
            // With freight or duty present they are taken out first, the product discounts are
            // floored at 0 against the rest, then they are added back. Example: pay 100, freight
            // 10, duty 5, coupon 20, score 3 gives 100-15=85, 85-23=62, then 62+15=77.
            if (expressFee > 0 || duty > 0) {
                finalPay = Double.valueOf(payAmount);
                finalPay = finalPay - expressFee - duty;
                // A default coupon value takes precedence over couponDeduction; onActivityResult
                // clears goodsCouponValue when the user picks a coupon, so couponDeduction applies
                // after a pick.
                if (CommonUtils.isNotEmpty(goodsCouponValue)) {
                    finalPay = finalPay - (scoreDeduction + Double.valueOf(goodsCouponValue));
                } else {
                    finalPay = finalPay - (scoreDeduction + couponDeduction);
                }
                if (finalPay < 0) {
                    finalPay = 0;
                }
                finalPay = finalPay + expressFee + duty;
            } else {
                // No freight and no duty: the whole pay is discounted and floored, so pay 8 with a
                // coupon of 10 gives 0.
                if (CommonUtils.isNotEmpty(goodsCouponValue)) {
                    finalPay = Double.valueOf(payAmount) - (scoreDeduction + Double.valueOf(goodsCouponValue));
                } else {
                    finalPay = Double.valueOf(payAmount) - (scoreDeduction + couponDeduction);
                }
                if (finalPay < 0) {
                    finalPay = 0;
                }
            }
        } else {
            if (expressFee > 0 || duty > 0) {
                finalPay = Double.valueOf(payAmount);
                finalPay = finalPay - expressFee - duty;
                if (CommonUtils.isNotEmpty(goodsCouponValue)) {
                    finalPay = finalPay - (scoreDeduction + Double.valueOf(goodsCouponValue));
                } else {
                    finalPay = finalPay - (scoreDeduction + couponDeduction);
                }
                if (finalPay < 0) {
                    finalPay = 0;
                }
                // 运费优惠券只抵扣运费
                if (expressFee > 0) {
                    // The freight coupon is capped at the freight: freight 10 with a coupon of 6
                    // adds back 4, a coupon of 12 adds back 0. Continuing the example above in
                    // delivery mode gives 62 + 4 + 5 = 71.
                    if (CommonUtils.isNotEmpty(logisticCouponValue)) {
                        expressFee -= Double.valueOf(logisticCouponValue);
                    } else {
                        expressFee -= logisticDeduction;
                    }
                    if (expressFee < 0) expressFee = 0;
                }
                finalPay = finalPay + expressFee + duty;
            } else {
                // Without freight or duty the freight coupon plays no part, matching
                // bindLogisticCoupons, which drops freight coupons when no "运费" row exists.
                if (CommonUtils.isNotEmpty(goodsCouponValue)) {
                    finalPay = Double.valueOf(payAmount) - (scoreDeduction + Double.valueOf(goodsCouponValue));
                } else {
                    finalPay = Double.valueOf(payAmount) - (scoreDeduction + couponDeduction);
                }
                if (finalPay < 0) {
                    finalPay = 0;
                }
            }
        }
        return finalPay;
    }

    /**
     * 快捷登陆--发送验证码
     */
    private void sendSmsCode(String phoneNumber) {
        // Builds the code request inside a try so a JSON error only logs and no request is sent.
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put("phonenum", phoneNumber);
            // The request carries the phone and a fixed type "2".
            requestObject.put("type", "2");
            LoadingDialogUtils.show(activity);
            ApiClient.jsonApi().sendSmsCode(requestObject).enqueue(new retrofit2.Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    if (response.body() != null) {
                        JSONObject backObject = response.body();
                        try {
                            // Only a 1100 response starts codeTimer; any other code shows the
                            // server message.
                            if (1100 == backObject.getInt("code")) {//发送成功
                                codeTimer.start();
                            } else {
                                String bckMessage = backObject.getString("msg");
                                ToastUtils.showToast(activity, bckMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 快捷登陆--验证码验证
     *
     * @param phoneNumber 手机号码
     * @param code        短信验证码
     */
    private void loginByCode(String phoneNumber, String code) {
        try {
            JSONObject object = new JSONObject();
            // tk "3" is the same fixed value submitOrder sends.
            object.put("tk", "3");
            object.put("phonenum", phoneNumber);
            object.put("identifyingcode", code);
            ApiClient.jsonApi().loginBySmsCode(object).enqueue(new retrofit2.Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject backObject = response.body();
                    if (backObject != null) {
                        try {
                            if (1100 == backObject.getInt("code")) {
                                JSONObject data = backObject.getJSONObject("data");
                                Gson gson = new Gson();
                                BeanLoginResponse loginResponse = gson.fromJson(data.toString(), BeanLoginResponse.class);
                                // The new key becomes AppCache.accessToken at once, so every later
                                // token check on this page, including the one inside
                                // fetchMallConfig's callback, treats the user as logged in.
                                AppCache.accessToken = loginResponse.getKey();
                                // 保存登录凭证
                                RefreshTokenBean refreshToken = new RefreshTokenBean();
                                refreshToken.setAccesstoken(loginResponse.getKey());
                                refreshToken.setRefreshtoken(loginResponse.getRefresh_token());
                                refreshToken.setExpires(loginResponse.getExpires());
                                // Access token, refresh token and expiry are saved as one object
                                // in "sp_login_token" under "loginToken", and saveLoginState is
                                // then called with false.
                                FingerprintPrefs.saveObject(activity, "sp_login_token", "loginToken", refreshToken);
                                FingerprintPrefs.saveLoginState(activity, false);
                                // fetchUserInfo runs alongside the reload that fetchMallConfig
                                // starts; neither waits for the other.
                                fetchUserInfo();
                                loginLayout.setVisibility(View.GONE);
                                // Reloading through fetchMallConfig re-requests the order as a
                                // logged-in user, rebuilding the page and running
                                // fetchDefaultPick; the popup closes in the same step and
                                // submitting still takes another tap.
                                fetchMallConfig();
                                noLoginPopup.dismiss();
                            } else {
                                String bckMessage = backObject.getString("msg");
                                ToastUtils.showToast(activity, bckMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs for each response, success or not, re-enabling the button the login tap
                    // disabled; onFailure does the same.
                    noLoginLoginText.setEnabled(true);
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    noLoginLoginText.setEnabled(true);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo() {
        // Uses AppCache.extraToken, not the loginKey just set.
        ApiClient.jsonApi().getUserInfo(AppCache.extraToken).enqueue(new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // On 1100 the user is stored in AppCache.user, which submitOrder reads for the
                // invite code, and the phone is saved as "loginName" in the private "loginInfo"
                // preferences. Failures are ignored, leaving AppCache.user as it was.
                if (response.body() != null) {
                    JSONObject backObject = response.body();
                    try {
                        if (backObject.getInt("code") == 1100) {
                            JSONObject data = backObject.getJSONObject("data");
                            AppCache.user = new Gson().fromJson(data.toString(), UserBean.class);
                            SharedPreferences sharedPreferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
                            SharedPreferences.Editor ed = sharedPreferences.edit();
                            ed.putString("loginName", AppCache.user.getPhone());
                            ed.apply();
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

    /**
     * 更新订单
     *
     * @param skipAddress 是否跳过地址信息刷新
     */
    private void reloadOrder(final boolean skipAddress) {
        // Re-requests the confirm data for the current isPick and cart, then refreshes the address
        // block unless skipAddress, plus the fee list and total. It does not call showOrderInfo,
        // so goods, coupons and the product price rows stay as they were.
        JSONObject requestObject = new JSONObject();
        try {
            if (isPick) {
                requestObject.put("ispick", "1");
            } else {
                requestObject.put("ispick", "0");
            }
            JSONArray goodsJsonArray = new JSONArray();
            if (cartItems != null) {
                for (int i = 0; i < cartItems.size(); i++) {
                    CartChildItemBean childItem = cartItems.get(i);
                    JSONObject goodsObject = new JSONObject();
                    goodsObject.put("itemid", childItem.getItemid());
                    goodsObject.put("type", childItem.getType());
                    goodsObject.put("buycount", childItem.getPurchasenum());
                    goodsJsonArray.put(goodsObject);
                }
                requestObject.put("goods", goodsJsonArray);
            }
            LoadingDialogUtils.show(activity);
            ApiClient.jsonApi().getConfirmOrder(requestObject).enqueue(new retrofit2.Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    JSONObject backObject = response.body();
                    if (backObject != null) {
                        try {
                            if (1100 == backObject.getInt("code")) {
                                JSONObject data = backObject.getJSONObject("data");
                                orderBean = new Gson().fromJson(data.toString(), ConfirmOrderBean.class);
                                // skipAddress is true after fetchDefaultPick has drawn a pick-up
                                // address and false after the address screen switched modes.
                                if (!skipAddress) {
                                    // 确认订单地址信息
                                    if (orderBean.getAddress() != null) {
                                        // addrId keeps its previous value when the response
                                        // carries no address object.
                                        addrId = orderBean.getAddress().getAddrid();
                                    }
                                    // pickId follows the mode: the pick-up address's pickid in
                                    // pick-up mode, null in delivery mode, so the address screen
                                    // gets no pick id after a switch to delivery.
                                    if (orderBean.getPickaddress() != null) {
                                        pickAddrId = orderBean.getPickaddress().getAddrid();
                                        if (isPick) {
                                            pickId = orderBean.getPickaddress().getPickid();
                                        } else {
                                            pickId = null;
                                        }
                                    }
                                    // Mirrors the last two address branches of refreshAddress, but
                                    // the intent-supplied selectedPickAddress is not consulted
                                    // here.
                                    if (!CommonUtils.isNotEmpty(addrId)) {
                                        if (isPick) {
                                            idCardText.setVisibility(View.GONE);//隐藏身份证
                                            if (CommonUtils.isNotEmpty(pickAddrId)) {
                                                addrId = pickAddrId;
                                                addressLayout.setVisibility(View.VISIBLE);
                                                emptyAddressLayout.setVisibility(View.GONE);
                                                if (isPreSale) {
                                                    pickTipLayout.setVisibility(View.GONE);
                                                } else {
                                                    pickTipLayout.setVisibility(View.VISIBLE);
                                                }
                                                PickAddressBean pickAddress = orderBean.getPickaddress();
                                                if (pickAddress != null) {
                                                    nameText.setVisibility(View.GONE);
                                                    phoneText.setText("提货电话：" + CommonUtils.maskPhone(pickAddress.getPhone()));
                                                    addressText.setText(pickAddress.getPickaddress());
                                                    selfGetLocationText.setText(R.string.self_pick_des);
                                                }
                                                updateDeliveryTime();
                                            } else {// 展示空提货地址
                                                addressLayout.setVisibility(View.GONE);
                                                emptyAddressLayout.setVisibility(View.VISIBLE);
                                                selfGetLocationText.setText(R.string.select_self_pick_des);
                                            }
                                        } else {
                                            addressLayout.setVisibility(View.GONE);
                                            emptyAddressLayout.setVisibility(View.VISIBLE);
                                            selfGetLocationText.setText(R.string.select_self_pick_des);
                                        }
                                    } else {
                                        addressLayout.setVisibility(View.VISIBLE);
                                        emptyAddressLayout.setVisibility(View.GONE);
                                        AddressBean orderAddress = orderBean.getAddress();
                                        if (orderAddress != null) {
                                            if (CommonUtils.isNotEmpty(orderAddress.getAddrid())) {
                                                addressLayout.setVisibility(View.VISIBLE);
                                                emptyAddressLayout.setVisibility(View.GONE);
                                                phoneText.setVisibility(View.VISIBLE);
                                                if (isPick) {
                                                    if (isPreSale) {
                                                        pickTipLayout.setVisibility(View.GONE);
                                                    } else {
                                                        pickTipLayout.setVisibility(View.VISIBLE);
                                                    }
                                                    idCardText.setVisibility(View.GONE);
                                                    PickAddressBean pickAddress = orderBean.getPickaddress();
                                                    pickAddrId = pickAddress.getAddrid();
                                                    addrId = pickAddrId;
                                                    nameText.setVisibility(View.GONE);
                                                    phoneText.setText("提货电话：" + CommonUtils.maskPhone(pickAddress.getPhone()));
                                                    addressText.setText(pickAddress.getPickaddress());
                                                    selfGetLocationText.setText(R.string.self_pick_des);
                                                    updateDeliveryTime();
                                                } else {
                                                    pickTipLayout.setVisibility(View.GONE);
                                                    addrId = orderAddress.getAddrid();
                                                    nameText.setVisibility(View.VISIBLE);
                                                    nameText.setText(orderAddress.getName());
                                                    phoneText.setText(CommonUtils.maskPhone(orderAddress.getPhone()));
                                                    addressText.setText(orderAddress.getAddr());
                                                    if (CommonUtils.isNotEmpty(orderAddress.getIdcard())) {
                                                        idCardText.setVisibility(View.VISIBLE);
                                                        idCardText.setText(CommonUtils.maskIdCard(orderAddress.getIdcard()));
                                                    } else {
                                                        idCardText.setVisibility(View.GONE);
                                                    }
                                                    selfGetLocationText.setText(R.string.select_self_pick_des);
                                                }
                                            } else {
                                                if (isPick) {
                                                    addressLayout.setVisibility(View.VISIBLE);
                                                    emptyAddressLayout.setVisibility(View.GONE);
                                                    nameText.setVisibility(View.GONE);
                                                    phoneText.setVisibility(View.VISIBLE);
                                                    if (isPreSale) {
                                                        pickTipLayout.setVisibility(View.GONE);
                                                    } else {
                                                        pickTipLayout.setVisibility(View.VISIBLE);
                                                    }
                                                    idCardText.setVisibility(View.GONE);
                                                    PickAddressBean pickAddress = orderBean.getPickaddress();
                                                    pickAddrId = pickAddress.getAddrid();
                                                    addrId = pickAddrId;
                                                    phoneText.setText("提货电话：" + CommonUtils.maskPhone(pickAddress.getPhone()));
                                                    addressText.setText(pickAddress.getPickaddress());
                                                    selfGetLocationText.setText(R.string.self_pick_des);
                                                    updateDeliveryTime();
                                                } else {
                                                    addressLayout.setVisibility(View.GONE);
                                                    emptyAddressLayout.setVisibility(View.VISIBLE);
                                                    pickTipLayout.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                }
                                // detailList is replaced so calculatePayAmount reads the new
                                // freight and duty rows.
                                detailList = orderBean.getDetail();
                                // Pick-up mode hides the freight coupon entry and removes rows
                                // labelled "运费" from the fee list that is shown.
                                if (isPick) {
                                    logisticCouponLayout.setVisibility(View.GONE);
                                    List<PayDetailItemBean> list = OrderCalculator.filterTaxAndFreight(detailList);
                                    for (int i = 0; i < list.size(); i++) {
                                        PayDetailItemBean orderDetail = list.get(i);
                                        if (TextUtils.equals(orderDetail.getLabel(), "运费")) {
                                            list.remove(i);
                                        }
                                    }
                                    // The divider follows the list's size; the list view's own
                                    // visibility is left as refreshAddress set it.
                                    if (list.size() == 0) {
                                        payDetailDivider.setVisibility(View.GONE);
                                    } else {
                                        payDetailDivider.setVisibility(View.VISIBLE);
                                    }
                                    // The existing adapter is reused when present; otherwise one
                                    // is created for the new list.
                                    if (otherFeeAdapter == null) {
                                        otherFeeAdapter = new PayDetailAdapter(activity, list, true);
                                        otherFeeListView.setAdapter(otherFeeAdapter);
                                    } else {
                                        otherFeeAdapter.setList(list);
                                    }
                                    double calculate = calculatePayAmount();
                                    actualPayText.setText(CommonUtils.sizedText(activity, activity.getString(R.string.rmb), 14));
                                    actualPayText.append(CommonUtils.buildPriceSpan(activity, 12, decimalFormat.format(calculate), 17, 13));
                                } else {
                                    // Delivery mode shows the freight coupon entry only if
                                    // bindLogisticCoupons counted a usable one.
                                    if (usableLogisticCouponCount == 0) {
                                        logisticCouponLayout.setVisibility(View.GONE);
                                    } else {
                                        logisticCouponLayout.setVisibility(View.VISIBLE);
                                    }
                                    List<PayDetailItemBean> list = OrderCalculator.filterTaxAndFreight(detailList);
                                    // The user's freight coupon takes precedence over the default
                                    // for the extra row, and its value is shown without
                                    // reformatting.
                                    if (selectedLogisticCoupon != null) {
                                        PayDetailItemBean orderDetail = new PayDetailItemBean();
                                        orderDetail.setLabel("运费优惠券");
                                        orderDetail.setValue("-" + activity.getString(R.string.rmb) + selectedLogisticCoupon.getCvalue());
                                        list.add(orderDetail);
                                    } else if (CommonUtils.isNotEmpty(logisticCouponValue)) {
                                        PayDetailItemBean orderDetail = new PayDetailItemBean();
                                        orderDetail.setLabel("运费优惠券");
                                        orderDetail.setValue("-" + activity.getString(R.string.rmb) + logisticCouponValue);
                                        list.add(orderDetail);
                                    }
                                    if (list.size() == 0) {
                                        payDetailDivider.setVisibility(View.GONE);
                                    } else {
                                        payDetailDivider.setVisibility(View.VISIBLE);
                                    }
                                    if (otherFeeAdapter == null) {
                                        otherFeeAdapter = new PayDetailAdapter(activity, list, true);
                                        otherFeeListView.setAdapter(otherFeeAdapter);
                                    } else {
                                        otherFeeAdapter.setList(list);
                                    }
                                    double calculate = calculatePayAmount();
                                    actualPayText.setText(CommonUtils.sizedText(activity, activity.getString(R.string.rmb), 14));
                                    actualPayText.append(CommonUtils.buildPriceSpan(activity, 12, decimalFormat.format(calculate), 17, 13));
                                }
                            } else {
                                String bckMessage = backObject.getString("msg");
                                ToastUtils.showToast(activity, bckMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 放弃购买确认框
     */
    private void confirmAbandon() {
        // Used by the back arrow and the back key. Cancel only dismisses the dialog; confirming
        // clears TTApp.tempAddress and closes the page.
        DialogHelper.getInstance().showConfirmDialog(activity, "确认要放弃购买吗？", activity.getString(R.string.cancel), new View.OnClickListener() {
            public void onClick(View v) {
                DialogHelper.getInstance().getDialog().dismiss();
            }
        }, activity.getString(R.string.ok), new View.OnClickListener() {
            public void onClick(View v) {
                TTApp.tempAddress = null;
                finish();
            }
        });
    }

    /**
     * 提交订单请求
     *
     * @param ispick 是否自提
     */
    private void submitOrder(boolean ispick) {
        // Builds the submit body from page state: addrtype from ispick, addr from addrId, the
        // message, score, coupon ids, invite code and goods. Any exception while building, such as
        // a non-numeric score field, is caught at the end and nothing is sent.
        try {
            JSONObject mObject = new JSONObject();
            if (ispick) {
                mObject.put("addrtype", "1");
            } else {
                mObject.put("addrtype", "0");
            }
            mObject.put("addr", addrId);
            mObject.put("tk", "3");
            mObject.put("msg", leaveMessageEdit.getText().toString());
            // The score sent is whatever the score field holds; onToggleChanged clears the field
            // when switched off, so an off toggle sends 0.
            int uInputScore = 0;
            if (CommonUtils.isNotEmpty(scoreEdit.getText().toString())) {
                uInputScore = Integer.valueOf(scoreEdit.getText().toString());
            }
            // Clamped to the smaller limit as in onTextChanged, so 500 typed with limits 300 and
            // 200 sends "200"; without both limits "0" is sent.
            if (CommonUtils.isNotEmpty(orderBean.getMyscore()) && CommonUtils.isNotEmpty(orderBean.getScore())) {
                if (uInputScore <= Integer.valueOf(orderBean.getMyscore()) && uInputScore <= Integer.valueOf(orderBean.getScore())) {
                    mObject.put("score", uInputScore + "");
                } else {
                    Integer maxScore = Math.min(Integer.valueOf(orderBean.getMyscore()), Integer.valueOf(orderBean.getScore()));
                    mObject.put("score", maxScore + "");
                }
            } else {
                mObject.put("score", "0");
            }
            // Coupon precedence is the user's choice, then the default from bindCoupons, then an
            // empty string; the freight coupon below follows the same order.
            if (selectedCoupon != null) {
                mObject.put("coupon", selectedCoupon.getCouponid());
            } else {
                if (CommonUtils.isNotEmpty(goodsCouponId)) {
                    mObject.put("coupon", goodsCouponId);
                } else {
                    mObject.put("coupon", "");
                }
            }
            if (selectedLogisticCoupon != null) {
                mObject.put("freightcoupon", selectedLogisticCoupon.getCouponid());
            } else {
                if (CommonUtils.isNotEmpty(logisticCouponId)) {
                    mObject.put("freightcoupon", logisticCouponId);
                } else {
                    mObject.put("freightcoupon", "");
                }
            }
            // AppCache.user is filled by fetchUserInfo; without it the invite code is sent empty.
            UserBean userBean = AppCache.user;
            if (userBean != null) {
                mObject.put("invitecode", userBean.getInvitecode());
            } else {
                mObject.put("invitecode", "");
            }
            JSONArray goodsArray = new JSONArray();
            if (cartItems != null) {
                for (CartChildItemBean childItem : cartItems) {
                    JSONObject goodsObject = new JSONObject();
                    goodsObject.put("itemid", childItem.getItemid());
                    goodsObject.put("type", childItem.getType());
                    goodsObject.put("buycount", childItem.getPurchasenum());
                    goodsArray.put(goodsObject);
                }
                mObject.put("goods", goodsArray);
            }
            LoadingDialogUtils.show(activity);
            ApiClient.jsonApi().submitOrder(mObject).enqueue(new retrofit2.Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    JSONObject resultObject = response.body();
                    if (resultObject != null) {
                        LogUtils.debug("提交订单", resultObject.toString());
                        try {
                            if (resultObject.getInt("code") == 1100) {
                                JSONObject data = resultObject.getJSONObject("data");
                                SubmitOrderBean submitOrderBean = new SubmitOrderBean();
                                List<SubmitOrderBean.ListBean> submitOrderIdList = new ArrayList<>();
                                // The response can create several orders; each "orderid" in
                                // data.list is copied into SubmitOrderBean, which is handed to
                                // CheckOutVer2.
                                JSONArray listArray = data.getJSONArray("list");
                                for (int i = 0; i < listArray.length(); i++) {
                                    JSONObject obj = listArray.getJSONObject(i);
                                    SubmitOrderBean.ListBean submitOrderId = new SubmitOrderBean.ListBean();
                                    submitOrderId.setOrderid(obj.getString("orderid"));
                                    submitOrderIdList.add(submitOrderId);
                                }
                                submitOrderBean.setList(submitOrderIdList);
                                // CheckOutVer2 is opened with fromConfirmOrder true and source
                                // "1", then the temporary address is cleared and this page
                                // finishes, so going back from checkout does not return here.
                                Intent paymentIntent = new Intent(activity, CheckOutVer2.class);
                                paymentIntent.putExtra("fromConfirmOrder", true);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("submitOrderBean", submitOrderBean);
                                bundle.putString("source", "1");
                                paymentIntent.putExtras(bundle);
                                startActivity(paymentIntent);
                                TTApp.tempAddress = null;
                                finish();
                            } else {
                                String bckMessage = resultObject.getString("msg");
                                ToastUtils.showToast(activity, bckMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面返回结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6013 from the coupon screen carries a product coupon, 6014 a freight coupon. Without
        // extras the previous selection is kept; with extras but no coupon the choice is cleared
        // by the else branch.
        if (requestCode == 6012 && resultCode == 6013) {
            if (data.getExtras() != null) {
                selectedCoupon = (CouponItemBean) data.getExtras().getParcelable("orderCoupon");
            }
            if (selectedCoupon != null) {
                // Choosing a coupon discards the server default so calculatePayAmount and
                // submitOrder use selectedCoupon and couponDeduction instead.
                goodsCouponId = null;
                goodsCouponValue = null;
                double cValue = 0;
                // The label parses cvalue leniently and falls back to 0.00; couponDeduction below
                // uses Double.valueOf and expects a number.
                if (!TextUtils.isEmpty(selectedCoupon.getCvalue())) {
                    try {
                        cValue = Double.parseDouble(selectedCoupon.getCvalue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                couponSeeText.setText("-" + activity.getString(R.string.rmb) + decimalFormat.format(cValue));
                couponText.setText("已选1张");
                if (CommonUtils.isNotEmpty(selectedCoupon.getCvalue())) {
                    couponDeduction = Double.valueOf(selectedCoupon.getCvalue());
                } else {
                    couponDeduction = 0;
                }
                // Updates the existing "商品优惠券" row, such as the default coupon's row from
                // refreshAddress, or appends a new one at the end, after any score row.
                boolean couponFlag = false;
                for (PayDetailItemBean orderDetail : payDetails) {
                    String label = orderDetail.getLabel();
                    if ("商品优惠券".equals(label)) {
                        couponFlag = true;
                        break;
                    }
                }
                if (couponFlag) {
                    for (PayDetailItemBean orderDetail : payDetails) {
                        String label = orderDetail.getLabel();
                        if ("商品优惠券".equals(label)) {
                            orderDetail.setValue("-" + activity.getString(R.string.rmb) + decimalFormat.format(couponDeduction));
                            if (payAdapter == null) {
                                payAdapter = new PayDetailAdapter(activity, payDetails, false);
                                payInfoListView.setAdapter(payAdapter);
                            } else {
                                payAdapter.setList(payDetails);
                            }
                            break;
                        }
                    }
                } else {
                    PayDetailItemBean couponDetail = new PayDetailItemBean();
                    couponDetail.setLabel("商品优惠券");
                    couponDetail.setValue("-" + activity.getString(R.string.rmb) + decimalFormat.format(couponDeduction));
                    payDetails.add(payDetails.size(), couponDetail);
                    if (payAdapter == null) {
                        payAdapter = new PayDetailAdapter(activity, payDetails, false);
                        payInfoListView.setAdapter(payAdapter);
                    } else {
                        payAdapter.setList(payDetails);
                    }
                }
                double calculate = calculatePayAmount();
                actualPayText.setText(CommonUtils.sizedText(activity, activity.getString(R.string.rmb), 14));
                actualPayText.append(CommonUtils.buildPriceSpan(activity, 12, decimalFormat.format(calculate), 17, 13));
            } else {
                // Clearing shows "未使用", restores the usable count text and removes the product
                // coupon row; remove is followed by break so the for-each is not advanced.
                couponSeeText.setText("未使用");
                couponText.setText(usableCouponCount + "张可用");
                couponDeduction = 0;
                goodsCouponId = null;
                goodsCouponValue = null;
                for (PayDetailItemBean orderDetail : payDetails) {
                    String label = orderDetail.getLabel();
                    if ("商品优惠券".equals(label)) {
                        payDetails.remove(orderDetail);
                        if (payAdapter == null) {
                            payAdapter = new PayDetailAdapter(activity, payDetails, false);
                            payInfoListView.setAdapter(payAdapter);
                        } else {
                            payAdapter.setList(payDetails);
                        }
                        break;
                    }
                }
                double calculate = calculatePayAmount();
                actualPayText.setText(CommonUtils.sizedText(activity, activity.getString(R.string.rmb), 14));
                actualPayText.append(CommonUtils.buildPriceSpan(activity, 12, decimalFormat.format(calculate), 17, 13));
            }
        } else if (requestCode == 6012 && resultCode == 6014) {
            if (data.getExtras() != null) {
                selectedLogisticCoupon = (CouponItemBean) data.getExtras().getParcelable("logisticCouponBean");
            }
            if (selectedLogisticCoupon != null) {
                // Choosing a freight coupon discards the default freight coupon so
                // logisticDeduction drives the total and selectedLogisticCoupon the submit.
                logisticCouponId = null;
                logisticCouponValue = null;
                double cValue = 0;
                if (!TextUtils.isEmpty(selectedLogisticCoupon.getCvalue())) {
                    try {
                        cValue = Double.parseDouble(selectedLogisticCoupon.getCvalue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                usedLogisticCouponText.setText("-" + activity.getString(R.string.rmb) + decimalFormat.format(cValue));
                logisticCouponNumText.setText("已选1张");
                if (CommonUtils.isNotEmpty(selectedLogisticCoupon.getCvalue())) {
                    logisticDeduction = Double.valueOf(selectedLogisticCoupon.getCvalue());
                } else {
                    logisticDeduction = 0;
                }
                // Same update-or-append logic as the product coupon, applied to logisticDetails
                // and otherFeeAdapter.
                boolean couponFlag = false;
                for (PayDetailItemBean orderDetail : logisticDetails) {
                    String label = orderDetail.getLabel();
                    if ("运费优惠券".equals(label)) {
                        couponFlag = true;
                        break;
                    }
                }
                if (couponFlag) {
                    for (PayDetailItemBean orderDetail : logisticDetails) {
                        String label = orderDetail.getLabel();
                        if ("运费优惠券".equals(label)) {
                            orderDetail.setValue("-" + activity.getString(R.string.rmb) + decimalFormat.format(logisticDeduction));
                            if (otherFeeAdapter == null) {
                                otherFeeAdapter = new PayDetailAdapter(activity, logisticDetails, true);
                                otherFeeListView.setAdapter(otherFeeAdapter);
                            } else {
                                otherFeeAdapter.setList(logisticDetails);
                            }
                            break;
                        }
                    }
                } else {
                    PayDetailItemBean couponDetail = new PayDetailItemBean();
                    couponDetail.setLabel("运费优惠券");
                    couponDetail.setValue("-" + activity.getString(R.string.rmb) + decimalFormat.format(logisticDeduction));
                    logisticDetails.add(logisticDetails.size(), couponDetail);
                    if (otherFeeAdapter == null) {
                        otherFeeAdapter = new PayDetailAdapter(activity, logisticDetails, true);
                        otherFeeListView.setAdapter(otherFeeAdapter);
                    } else {
                        otherFeeAdapter.setList(logisticDetails);
                    }
                }
                double calculate = calculatePayAmount();
                actualPayText.setText(CommonUtils.sizedText(activity, activity.getString(R.string.rmb), 14));
                actualPayText.append(CommonUtils.buildPriceSpan(activity, 12, decimalFormat.format(calculate), 17, 13));
            } else {
                // Clearing the freight coupon restores the count text, zeroes the deduction and
                // removes its row from logisticDetails before the total is redrawn.
                usedLogisticCouponText.setText("未使用");
                logisticCouponNumText.setText(usableLogisticCouponCount + "张可用");
                logisticDeduction = 0;
                logisticCouponId = null;
                logisticCouponValue = null;
                for (PayDetailItemBean orderDetail : logisticDetails) {
                    String label = orderDetail.getLabel();
                    if ("运费优惠券".equals(label)) {
                        logisticDetails.remove(orderDetail);
                        if (otherFeeAdapter == null) {
                            otherFeeAdapter = new PayDetailAdapter(activity, logisticDetails, true);
                            otherFeeListView.setAdapter(otherFeeAdapter);
                        } else {
                            otherFeeAdapter.setList(logisticDetails);
                        }
                        break;
                    }
                }
                double calculate = calculatePayAmount();
                actualPayText.setText(CommonUtils.sizedText(activity, activity.getString(R.string.rmb), 14));
                actualPayText.append(CommonUtils.buildPriceSpan(activity, 12, decimalFormat.format(calculate), 17, 13));
            }
        } else if (resultCode == 1112) {// 切换到自提
            // Both mode switches call reloadOrder(false), so addrId, pickId and the fee list
            // follow the new mode while the product rows are kept.
            isPick = true;
            reloadOrder(false);
        } else if (resultCode == 1113) {// 切换到物流
            isPick = false;
            reloadOrder(false);
        } else if (resultCode != 1114) {// 其他页面返回时重新加载
            // This covers the login screen's result and a coupon screen closed with any other
            // result code, such as RESULT_CANCELED; both reload the whole page.
            loadData();
        }
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The dialog is shown, and the key is consumed here.
            confirmAbandon();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // codeTimer exists only if a guest popup was built, hence the null check before
        // cancelling.
        if (codeTimer != null) codeTimer.cancel();
        super.onDestroy();
    }
}
