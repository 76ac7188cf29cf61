/*
 * Runs the order-confirmation screen of the shopping flow. It takes the chosen goods from the
 * launching intent, has the server price them, and shows the delivery address or pick-up point,
 * the goods, coupons, points, the fee rows and the total. It then submits the order and passes the
 * returned order ids to the checkout screen. loadOrder fetches the order and calls renderOrder,
 * which calls renderGoods; reloadOrder fetches again but redraws only the address block, while
 * coupon and points changes never fetch and instead recompute the total through
 * calculatePayAmount. Static fields on TTApp hold the token, a pending address, the pick-up point
 * and user info, and the flags couponSelected, scoreUsed, addressPending and needsFetch decide
 * whether onResume fetches the order again.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Context;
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
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.category.util.OrderDetailFilter;
import com.dorletec.ttmall.mall.shopping.adapter.FreeGoodsAdapter;
import com.dorletec.ttmall.mall.shopping.adapter.OrderDetailAdapter;
import com.dorletec.ttmall.mall.shopping.bean.ChildItem;
import com.dorletec.ttmall.mall.shopping.bean.ConfirmOrderBean;
import com.dorletec.ttmall.mall.shopping.bean.FreeBean;
import com.dorletec.ttmall.mall.shopping.bean.GroupItem;
import com.dorletec.ttmall.mall.shopping.bean.OrderAddress;
import com.dorletec.ttmall.mall.shopping.bean.OrderCoupon;
import com.dorletec.ttmall.mall.shopping.bean.OrderDetail;
import com.dorletec.ttmall.mall.shopping.bean.PickAddress;
import com.dorletec.ttmall.mall.shopping.bean.SaveListBean;
import com.dorletec.ttmall.mall.shopping.bean.SubmitOrderBean;
import com.dorletec.ttmall.mall.shopping.bean.SubmitOrderId;
import com.dorletec.ttmall.mall.shopping.bean.TcBean;
import com.dorletec.ttmall.mall.user.activity.NewLoginSelectActivity;
import com.dorletec.ttmall.mall.user.bean.AddressIDBean;
import com.dorletec.ttmall.mall.user.bean.BeanLoginResponse;
import com.dorletec.ttmall.mall.user.bean.UserAddress;
import com.dorletec.ttmall.mall.user.bean.UserBean;
import com.dorletec.ttmall.mall.user.FingerprintStorage;
import com.dorletec.ttmall.mall.user.CountDownHelper;
import com.dorletec.ttmall.view.popup.BottomPopupWindow;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.common.widget.togglebutton.ToggleButton;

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
 * The activity is the text watcher of the points field, the click listener of the screen's buttons
 * and layouts, and the listener of the points toggle, so onTextChanged, onClick and
 * onToggleChanged below serve those views.
 */
public class ConfirmOrderActivity extends BaseActivity implements TextWatcher, View.OnClickListener, ToggleButton.OnToggleChangedListener {
    private Context context;
    /**
     * Holds the server-priced order from the last successful confirmOrder call and stays null
     * until then, in which case renderOrder hides the scroll view. reloadOrder also replaces it,
     * so calculatePayAmount and the points checks read the newest pay total and limits even when
     * the fee rows in details still come from the response renderOrder drew.
     */
    private ConfirmOrderBean orderBean;

    private ImageView backButton;
    private ScrollView scrollView;
    private LinearLayout bottomLayout;
    private LinearLayout scoreLayout;
    private ToggleButton scoreToggle;
    private LinearLayout addressLayout;
    private LinearLayout emptyAddressLayout;
    private TextView emptyAddressText;
    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private LinearLayout oneGoodsLayout;
    private SimpleDraweeView oneGoodsIcon;
    private TextView oneGoodsTitle;
    private TextView oneGoodsPrice;
    private TextView oneGoodsCount;
    private SimpleDraweeView multiIcon1;
    private SimpleDraweeView multiIcon2;
    private SimpleDraweeView multiIcon3;
    private TextView goodsNum1, goodsNum2, goodsNum3;
    private LinearLayout goodsListLayout;
    private TextView goodsListText;
    private EditText leaveMessage;
    private TextView couponText;
    private TextView couponSee;
    private TextView scoreText;
    private EditText scoreEdit;
    private TextView scoreRule;
    private TextView actualPay;
    private TextView commitButton;
    private NoScrollListView giftList;
    private LinearLayout multiLayout;

    /**
     * Amount subtracted by calculatePayAmount for the chosen coupon; set from the coupon's value
     * string, and 0 when no coupon is chosen or its value is empty.
     */
    private double couponDiscount;
    /**
     * Amount subtracted for points: the number typed into scoreEdit times the order's scorerule,
     * set in onTextChanged only while the typed number is within both limits.
     */
    private double scoreDiscount;
    /**
     * Items passed in by the caller inside SaveListBean. Each one becomes an itemid/type/buycount
     * entry in the confirm, reload and submit requests. When the intent carries no extras it stays
     * null, and the requests then carry no goods key.
     */
    private List<ChildItem> goodsList;
    private LinearLayout couponLayout;

    /**
     * Id sent as addr on submit. It holds the delivery address id, or the pick-up point id
     * whenever pickup mode is drawn, and commit shows a notice instead of submitting while it is
     * empty.
     */
    private String addressId;
    private TextView idCardText;

    // 登录弹窗相关控件
    private BottomPopupWindow loginPopup;
    private EditText loginPhone;
    private EditText loginCode;
    private TextView loginButton;
    private CountDownHelper countDown;
    /**
     * Coupon returned by the coupon picker. Its id goes into the submit request and its value into
     * couponDiscount, and it is also handed back to the picker as the current choice; null means
     * no coupon.
     */
    private OrderCoupon selectedCoupon;
    /**
     * Sent as ispick 1 or 0 when the order is fetched, and picks addrtype when it is submitted;
     * only address-picker results in onActivityResult change it.
     */
    private boolean pickupMode = false;// 是否为自提模式
    /**
     * Set by the points toggle. While true, onResume does not fetch again, because a fresh
     * renderOrder would rebuild detailList without the points row.
     */
    private boolean scoreUsed = false;// 是否使用过积分，用于切换自提/配送后的重新加载订单
    private LinearLayout loginLayout;
    private TextView selfPickHint; //选择自提点后的文案
    private TextView loginLink;
    private LinearLayout pickTipLayout;
    /**
     * Creation time of the screen. showArriveTime adds 48 hours to it, so the pick-up date shown
     * stays the same however often the block is redrawn.
     */
    private long startTime;
    private TextView arriveTimeText;
    private TextView preOrderLabel;
    private View preOrderDivider;
    private LinearLayout preOrderLayout;
    private TextView preOrderSendTime;
    /**
     * Set by renderGoods when the single ordered item has a predicted shipping start or end.
     * renderGoods clears it for every multi-item layout, and while it is true the pick-up tip
     * stays hidden.
     */
    private boolean hasPresale = false;
    private OrderDetailAdapter detailAdapter;
    /**
     * Main fee rows shown in payInfoList, filtered from details. Coupon and points rows are added,
     * updated and removed in this list in place and then pushed to detailAdapter.
     */
    private List<OrderDetail> detailList;
    /**
     * Full fee list of the order last drawn by renderOrder; calculatePayAmount reads the 关税 and 运费
     * amounts from it.
     */
    private List<OrderDetail> details;
    /**
     * Cleared again when the coupon picker returns with no coupon, which lets onResume fetch the
     * order once more.
     */
    private boolean couponSelected = false;// 是否选择过优惠券，如果没有则每次进来都刷新订单详情，否则选择优惠券后不刷新
    private View payDetailDivider;
    private NoScrollListView otherFeeList;
    private OrderDetailAdapter otherFeeAdapter;
    /**
     * Pick-up point id, taken from TTApp.pickAddress or from the order's pickaddress, and copied
     * into addressId whenever pickup mode is drawn.
     */
    String pickId = "";
    /**
     * Set when the address picker comes back without a usable default, that is result 2017 or 1114
     * with hasDeafult false. While it is true a logged-in onResume does not fetch the order.
     */
    private boolean addressPending;

    private TextView changeNumText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        context = this;
        // Fixed once per screen instance, so the pick-up arrival date depends on when the screen
        // opened rather than when the block is redrawn.
        startTime = System.currentTimeMillis();
        addressPending = false;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Callers must put a SaveListBean under saveListBean. Its goods list is kept as
                // the set of items to price and submit, and getGoodsList is called on it without a
                // check.
                SaveListBean saveListBean = (SaveListBean) bundle.getSerializable("saveListBean");
                goodsList = saveListBean.getGoodsList();
            }
        }
        // Views must be bound here, because onResume runs next and already reads loginLayout and
        // the address widgets.
        bindViews();
    }

    /**
     * Looks up each widget of activity_confirm_order once. Only the back button gets its click
     * listener here; onResume and renderOrder attach the rest, so most controls do nothing until
     * an order has been drawn.
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.imageview_order_back);
        backButton.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView_confirm_order);
        bottomLayout = (LinearLayout) findViewById(R.id.linearlayout_confirm_order_bottom);
        scoreLayout = (LinearLayout) findViewById(R.id.linearlayout_order_integral);
        scoreToggle = (ToggleButton) findViewById(R.id.togglebutton_order);
        addressLayout = (LinearLayout) findViewById(R.id.linearlayout_order_receive_address_no_empty);
        emptyAddressLayout = (LinearLayout) findViewById(R.id.linearlayout_order_receive_address_empty);
        emptyAddressText = (TextView) findViewById(R.id.textview_order_receive_address_empty);
        nameText = (TextView) findViewById(R.id.textview_order_name);
        phoneText = (TextView) findViewById(R.id.textview_order_phone);
        addressText = (TextView) findViewById(R.id.textview_order_address);
        oneGoodsLayout = (LinearLayout) findViewById(R.id.linearlayout_order_one_goods);
        oneGoodsIcon = (SimpleDraweeView) findViewById(R.id.imageview_order_icon_one_goods);
        oneGoodsTitle = (TextView) findViewById(R.id.textview_order_title_one_goods);
        oneGoodsPrice = (TextView) findViewById(R.id.textview_order_price_one_goods);
        oneGoodsCount = (TextView) findViewById(R.id.textview_order_count_one_goods);
        multiIcon1 = (SimpleDraweeView) findViewById(R.id.imageview_order_icon1_multi_goods);
        multiIcon2 = (SimpleDraweeView) findViewById(R.id.imageview_order_icon2_multi_goods);
        multiIcon3 = (SimpleDraweeView) findViewById(R.id.imageview_order_icon3_multi_goods);
        goodsListLayout = (LinearLayout) findViewById(R.id.linearlayout_order_goods_list);
        goodsListText = (TextView) findViewById(R.id.textview_order_goods_list);
        leaveMessage = (EditText) findViewById(R.id.edittext_order_leave_message);
        couponText = (TextView) findViewById(R.id.textview_order_coupon);
        couponSee = (TextView) findViewById(R.id.textview_order_coupon_see);
        couponLayout = (LinearLayout) findViewById(R.id.order_coupon_click);
        scoreText = (TextView) findViewById(R.id.textview_order_score);
        scoreEdit = (EditText) findViewById(R.id.edittext_order_score);
        scoreRule = (TextView) findViewById(R.id.textview_order_score_rule);
        actualPay = (TextView) findViewById(R.id.textview_order_actual_pay);
        commitButton = (TextView) findViewById(R.id.textview_order_commit);
        multiLayout = (LinearLayout) findViewById(R.id.linearlayout_order_multi);
        payInfoList = (NoScrollListView) findViewById(R.id.listview_order_pay_info);
        changeNumText = (TextView) findViewById(R.id.textview_order_change_num);
        giftList = (NoScrollListView) findViewById(R.id.order_listview_zp);
        idCardText = (TextView) findViewById(R.id.textview_order_idcard);
        loginLayout = (LinearLayout) findViewById(R.id.ll_login_layout);
        selfPickHint = (TextView) findViewById(R.id.tv_self_get_location);
        loginLink = (TextView) findViewById(R.id.tv_login);
        pickTipLayout = (LinearLayout) findViewById(R.id.ll_pick_tip);
        arriveTimeText = (TextView) findViewById(R.id.tv_arrive_time);
        goodsNum1 = (TextView) findViewById(R.id.tv_goods_num_01);
        goodsNum2 = (TextView) findViewById(R.id.tv_goods_num_02);
        goodsNum3 = (TextView) findViewById(R.id.tv_goods_num_03);
        preOrderLabel = (TextView) findViewById(R.id.tv_pre_order_label);
        preOrderDivider = findViewById(R.id.pre_order_divider);
        preOrderLayout = (LinearLayout) findViewById(R.id.ll_pre_order_layout);
        preOrderSendTime = (TextView) findViewById(R.id.tv_pre_order_send_time);
        payDetailDivider = findViewById(R.id.order_pay_detail_divider);
        otherFeeList = (NoScrollListView) findViewById(R.id.lv_order_other_fee);
    }

    /**
     * Runs after onCreate and again on every return from the pickers or the login screen. With a
     * token, a pending TTApp.userAddress is first saved to the server, and saveAddress fetches the
     * order on success. Without one, the order is fetched unless a coupon or points are applied or
     * an address is pending. Without a token, the first visit fetches the order, and later visits
     * only redraw the address block from TTApp.userAddress or TTApp.pickAddress without calling
     * the server.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (CommonUtils.isNotEmpty(TTApp.loginToken)) {
            loginLayout.setVisibility(View.GONE);
            UserAddress tempAddress = TTApp.userAddress;
            if (tempAddress != null) {
                // The callback clears TTApp.userAddress only when the server confirms the save, so
                // a rejected or failed save is sent again on the next onResume.
                saveAddress(tempAddress);
            } else if (!couponSelected && !addressPending && !scoreUsed) {
                loadOrder();
            }
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            loginLink.setOnClickListener(this);
            // needsFetch starts true and renderOrder clears it, so a logged-out user fetches the
            // order once per screen instance.
            if (needsFetch) {
                loadOrder();
            } else {
                // This is a redraw only, with no request made, so the order and its prices stay as
                // they were last fetched.
                if (TTApp.userAddress != null) {
                    addressLayout.setVisibility(View.VISIBLE);
                    emptyAddressLayout.setVisibility(View.GONE);
                    nameText.setVisibility(View.VISIBLE);
                    phoneText.setVisibility(View.VISIBLE);
                    addressLayout.setOnClickListener(this);
                    // A pick-up point replaces the delivery address only in pickup mode. Its id
                    // becomes addressId, so commit has an id to send.
                    if (pickupMode && TTApp.pickAddress != null) {
                        idCardText.setVisibility(View.GONE);
                        pickId = TTApp.pickAddress.getPickid();
                        addressId = pickId;
                        nameText.setVisibility(View.GONE);
                        // The pick-up phone comes from the point's user record and is shown masked
                        // after a label; without a phone the row is hidden.
                        if (TTApp.pickAddress.getUser() != null && CommonUtils.isNotEmpty(TTApp.pickAddress.getUser().getPhone())) {
                            phoneText.setVisibility(View.VISIBLE);
                            phoneText.setText("提货电话：" + CommonUtils.maskPhone(TTApp.pickAddress.getUser().getPhone()));
                        } else {
                            phoneText.setVisibility(View.GONE);
                        }
                        addressText.setText(TTApp.pickAddress.getPickaddress());
                        selfPickHint.setText(R.string.self_pick_des);
                    } else {
                        nameText.setVisibility(View.VISIBLE);
                        nameText.setText(TTApp.userAddress.getName());
                        phoneText.setText(CommonUtils.maskPhone(TTApp.userAddress.getPhone()));
                        // The delivery address is shown as province, city, county and street
                        // joined with no separator.
                        addressText.setText(TTApp.userAddress.getProvname() + TTApp.userAddress.getCityname() + TTApp.userAddress.getCountyname() + TTApp.userAddress.getAddr());
                        // The ID card row is shown masked only when the address carries one.
                        if (CommonUtils.isNotEmpty(TTApp.userAddress.getIdcard())) {
                            idCardText.setVisibility(View.VISIBLE);
                            idCardText.setText(CommonUtils.maskIdCard(TTApp.userAddress.getIdcard()));
                        } else {
                            idCardText.setVisibility(View.GONE);
                        }
                        selfPickHint.setText(R.string.select_self_pick_des);
                    }
                } else {
                    // With no delivery address held, a pick-up point is shown whatever pickupMode
                    // is.
                    if (TTApp.pickAddress != null) {
                        addressLayout.setVisibility(View.VISIBLE);
                        emptyAddressLayout.setVisibility(View.GONE);
                        addressLayout.setOnClickListener(this);
                        pickId = TTApp.pickAddress.getPickid();
                        addressId = pickId;
                        nameText.setVisibility(View.GONE);
                        if (TTApp.pickAddress.getUser() != null && CommonUtils.isNotEmpty(TTApp.pickAddress.getUser().getPhone())) {
                            phoneText.setVisibility(View.VISIBLE);
                            phoneText.setText("提货电话：" + CommonUtils.maskPhone(TTApp.pickAddress.getUser().getPhone()));
                        } else {
                            phoneText.setVisibility(View.GONE);
                        }
                        addressText.setText(TTApp.pickAddress.getPickaddress());
                        selfPickHint.setText(R.string.self_pick_des);
                    } else {
                        addressLayout.setVisibility(View.GONE);
                        emptyAddressLayout.setVisibility(View.VISIBLE);
                        emptyAddressLayout.setOnClickListener(this);
                        emptyAddressText.setOnClickListener(this);
                    }
                }
            }
        }

    }

    /**
     * Posts the held address as the default address (isdefault 1), sending an empty string for
     * each null field. On code 1100 it clears TTApp.userAddress and fetches the order. Any other
     * code, a null body or a network failure leaves the address held, with no message to the user.
     */
    private void saveAddress(UserAddress temp) {
        try {
            JSONObject params = new JSONObject();
            params.put("name", temp.getName() == null ? "" : temp.getName());
            params.put("phone", temp.getPhone() == null ? "" : temp.getPhone());
            params.put("provid", temp.getProvid() == null ? "" : temp.getProvid());
            params.put("cityid", temp.getCityid() == null ? "" : temp.getCityid());
            params.put("countyid", temp.getCountyid() == null ? "" : temp.getCountyid());
            params.put("addr", temp.getAddr() == null ? "" : temp.getAddr());
            params.put("idcard", temp.getIdcard() == null ? "" : temp.getIdcard());
            params.put("isdefault", "1");
            // The loading dialog is shown only after the parameters are built, and both callbacks
            // dismiss it.
            LoadingDialogUtils.show(context);
            ApiClient.getInstance().updateAddress(params).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> result) {
                    LoadingDialogUtils.dismiss();
                    if (result.body() != null) {
                        try {
                            int code = result.body().getInt("code");
                            // 1100 is the success code that every request in this class checks
                            // for.
                            if (1100 == code) {
                                TTApp.userAddress = null;
                                loadOrder();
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
     * Draws the whole screen from orderBean after loadOrder. It builds the SMS login popup when no
     * token is held, then renders the goods, the address or pick-up block, the listeners, the
     * points row, the coupon count, the fee rows and the server's pay total. Fee rows and the
     * total are rebuilt from the response, so coupon and points rows added earlier disappear,
     * while couponDiscount, scoreDiscount and the toggle keep their values.
     */
    private void renderOrder() {
        // Cleared first, so any later logged-out onResume only redraws and does not fetch.
        needsFetch = false;
        if (!CommonUtils.isNotEmpty(TTApp.loginToken)) {
            // The popup is rebuilt on every render while logged out. loginPhone, loginCode,
            // loginButton and countDown then point at the newest popup's views, and with a token
            // held they stay as they were.
            View viewContent = LayoutInflater.from(this).inflate(R.layout.no_login_popwindow, null);
            ImageView closeImage = (ImageView) viewContent.findViewById(R.id.imageview_no_login_close);
            loginPhone = (EditText) viewContent.findViewById(R.id.edittext_no_login_phone);
            loginCode = (EditText) viewContent.findViewById(R.id.edittext_no_login_code);
            TextView codeText = (TextView) viewContent.findViewById(R.id.textview_no_login_code);
            loginButton = (TextView) viewContent.findViewById(R.id.textview_no_login_login);
            countDown = new CountDownHelper(codeText, R.string.send_again);
            closeImage.setOnClickListener(this);
            codeText.setOnClickListener(this);
            loginButton.setOnClickListener(this);
            loginPopup = new BottomPopupWindow(this, viewContent, 2);
        }

        if (orderBean == null) {
            scrollView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            // Goods are drawn first because renderGoods sets hasPresale, which the pick-up tip
            // below reads.
            renderGoods();
            if (orderBean.getAddress() != null) {
                // Server defaults replace the ids only when present, so a missing address keeps
                // addressId from an earlier choice, such as a pick-up point id set in onResume.
                addressId = orderBean.getAddress().getAddrid();//默认地址id
            }
            if (orderBean.getPickaddress() != null) {
                pickId = orderBean.getPickaddress().getAddrid();//自提地址id
            }
            // With an address id, the delivery address is drawn unless pickupMode is set, in which
            // case the order's pick-up point replaces it. Without one, pickup mode falls back to
            // pickId and delivery mode shows the empty-address row.
            if (CommonUtils.isNotEmpty(addressId)) {
                addressLayout.setVisibility(View.VISIBLE);
                emptyAddressLayout.setVisibility(View.GONE);
                addressLayout.setOnClickListener(this);
                OrderAddress orderAddress = orderBean.getAddress();
                if (orderAddress != null) {
                    if (CommonUtils.isNotEmpty(orderAddress.getAddrid())) {
                        addressLayout.setVisibility(View.VISIBLE);
                        emptyAddressLayout.setVisibility(View.GONE);
                        phoneText.setVisibility(View.VISIBLE);
                        addressLayout.setOnClickListener(this);
                        // This path needs orderBean.getPickaddress() to be non-null, as it is read
                        // without a check.
                        if (pickupMode) {
                            // The pick-up tip is hidden when the single item carries a predicted
                            // shipping window (hasPresale).
                            if (hasPresale) {
                                pickTipLayout.setVisibility(View.GONE);
                            } else {
                                pickTipLayout.setVisibility(View.VISIBLE);
                            }
                            idCardText.setVisibility(View.GONE);
                            PickAddress pickOrder = orderBean.getPickaddress();
                            pickId = pickOrder.getAddrid();
                            addressId = pickId;
                            nameText.setVisibility(View.GONE);
                            phoneText.setText("提货电话：" + CommonUtils.maskPhone(pickOrder.getPhone()));
                            addressText.setText(pickOrder.getPickaddress());
                            selfPickHint.setText(R.string.self_pick_des);
                            showArriveTime();
                        } else {
                            pickTipLayout.setVisibility(View.GONE);
                            addressId = orderAddress.getAddrid();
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
                            selfPickHint.setText(R.string.select_self_pick_des);
                        }
                    } else {
                        if (pickupMode) {
                            addressLayout.setVisibility(View.VISIBLE);
                            emptyAddressLayout.setVisibility(View.GONE);
                            phoneText.setVisibility(View.VISIBLE);
                            if (hasPresale) {
                                pickTipLayout.setVisibility(View.GONE);
                            } else {
                                pickTipLayout.setVisibility(View.VISIBLE);
                            }
                            idCardText.setVisibility(View.GONE);
                            addressLayout.setOnClickListener(this);
                            PickAddress pickOrder = orderBean.getPickaddress();
                            pickId = pickOrder.getAddrid();
                            addressId = pickId;
                            phoneText.setText("提货电话：" + CommonUtils.maskPhone(pickOrder.getPhone()));
                            addressText.setText(pickOrder.getPickaddress());
                            selfPickHint.setText(R.string.self_pick_des);
                            showArriveTime();
                        } else {
                            addressLayout.setVisibility(View.GONE);
                            emptyAddressLayout.setVisibility(View.VISIBLE);
                            pickTipLayout.setVisibility(View.GONE);
                            emptyAddressLayout.setOnClickListener(this);
                            emptyAddressText.setOnClickListener(this);
                        }
                    }
                }
            } else {
                // No address id at all: pickup mode can still draw the pick-up point when pickId
                // is known, and delivery mode asks for an address.
                if (pickupMode) {
                    idCardText.setVisibility(View.GONE);
                    if (CommonUtils.isNotEmpty(pickId)) {
                        addressId = pickId;
                        addressLayout.setVisibility(View.VISIBLE);
                        emptyAddressLayout.setVisibility(View.GONE);
                        if (hasPresale) {
                            pickTipLayout.setVisibility(View.GONE);
                        } else {
                            pickTipLayout.setVisibility(View.VISIBLE);
                        }
                        addressLayout.setOnClickListener(this);
                        PickAddress pickOrder = orderBean.getPickaddress();
                        if (pickOrder != null) {
                            nameText.setVisibility(View.GONE);
                            phoneText.setText("提货电话：" + CommonUtils.maskPhone(pickOrder.getPhone()));
                            addressText.setText(pickOrder.getPickaddress());
                            selfPickHint.setText(R.string.self_pick_des);
                        }
                        showArriveTime();
                    } else {
                        addressLayout.setVisibility(View.GONE);
                        emptyAddressLayout.setVisibility(View.VISIBLE);
                        emptyAddressLayout.setOnClickListener(this);
                        emptyAddressText.setOnClickListener(this);
                        selfPickHint.setText(R.string.select_self_pick_des);
                    }
                } else {
                    addressLayout.setVisibility(View.GONE);
                    emptyAddressLayout.setVisibility(View.VISIBLE);
                    emptyAddressLayout.setOnClickListener(this);
                    emptyAddressText.setOnClickListener(this);
                    selfPickHint.setText(R.string.select_self_pick_des);
                }
            }
            // Listeners are attached on every render. scoreEdit's watcher is removed first, so it
            // is registered exactly once.
            bottomLayout.setVisibility(View.VISIBLE);
            scoreToggle.setOnToggleChanged(this);
            oneGoodsLayout.setOnClickListener(this);
            goodsListLayout.setOnClickListener(this);
            couponSee.setOnClickListener(this);
            couponLayout.setOnClickListener(this);
            commitButton.setOnClickListener(this);
            scoreEdit.removeTextChangedListener(this);
            scoreEdit.addTextChangedListener(this);
            // A new message watcher is added on each render; each one only writes the character
            // count, so extra copies set the same text.
            leaveMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int i = s.length();
                    // The 50 is display text; nothing in this class cuts the message at that
                    // length.
                    changeNumText.setText(i + "/50");
                }
            });
            // With a non-empty points balance the toggle is usable. Otherwise it is disabled and
            // made invisible, so the user cannot reach onToggleChanged.
            if (CommonUtils.isNotEmpty(orderBean.getMyscore())) {
                scoreText.setText(orderBean.getMyscore() + "积分可用");
                scoreToggle.setEnabled(true);
                scoreToggle.setVisibility(View.VISIBLE);
            } else {
                scoreText.setText("0积分可用");
                scoreToggle.setEnabled(false);
                scoreToggle.setVisibility(View.INVISIBLE);
            }
            // Counts only coupons flagged iscan "1"; for example flags 1, 0, 1 show "2张可用". With
            // none usable, both coupon controls are disabled, so the picker cannot open.
            // getCouponlist must return a list, not null.
            List<OrderCoupon> coupons = orderBean.getCouponlist();
            int count = 0;
            for (int i = 0; i < coupons.size(); i++) {
                if (TextUtils.equals(coupons.get(i).getIscan(), "1")) {
                    count++;
                }
            }
            couponText.setText(count + "张可用");
            if (count == 0) {
                couponSee.setEnabled(false);
                couponLayout.setEnabled(false);
                couponSee.setVisibility(View.INVISIBLE);
            } else {
                couponSee.setEnabled(true);
                couponLayout.setEnabled(true);
                couponSee.setVisibility(View.VISIBLE);
            }
            // OrderDetailFilter splits the server rows into main rows, which later code edits
            // through detailList, and other fee rows. The other rows get their own list and
            // adapter, and the divider shows only when there is at least one of them.
            details = orderBean.getDetail();
            detailList = OrderDetailFilter.filterMain(details);
            detailAdapter = new OrderDetailAdapter(context, detailList, false);
            payInfoList.setAdapter(detailAdapter);
            List<OrderDetail> otherdetails = OrderDetailFilter.filterOther(details);
            if (otherdetails.size() > 0) {
                payDetailDivider.setVisibility(View.VISIBLE);
                otherFeeList.setVisibility(View.VISIBLE);
                otherFeeAdapter = new OrderDetailAdapter(context, otherdetails, true);
                otherFeeList.setAdapter(otherFeeAdapter);
            } else {
                payDetailDivider.setVisibility(View.GONE);
                otherFeeList.setVisibility(View.GONE);
            }
            actualPay.setText(CommonUtils.sizedText(context, context.getString(R.string.rmb), 14));
            // The total shows the server's pay string, or 0.00 when it is empty, after the
            // currency sign.
            if (CommonUtils.isNotEmpty(orderBean.getPay())) {
                actualPay.append(CommonUtils.buildPriceSpan(context, 12, orderBean.getPay(), 17, 13));
            } else {
                actualPay.append(CommonUtils.buildPriceSpan(context, 12, "0.00", 17, 13));
            }
        }
    }

    /**
     * Fills the goods area from orderBean.getGoods(). One group with one item shows the
     * single-item row with its price and an optional presale window. Otherwise the multi-item row
     * shows up to three thumbnails with counts and a total piece count. All free gifts from every
     * group are then listed in giftList, and nothing at all happens when the goods list is null.
     */
    private void renderGoods() {
        List<GroupItem> groupList = orderBean.getGoods();
        if (groupList != null) {
            // There are three layouts: one group with one item, one group with several items, and
            // several groups whose items are merged in order.
            if (groupList.size() == 1) {
                GroupItem groupItem = groupList.get(0);
                List<TcBean> rules = groupItem.getGroup().getTc();
                List<ChildItem> childList = groupItem.getData();
                if (childList.size() == 1) {
                    oneGoodsLayout.setVisibility(View.VISIBLE);
                    multiLayout.setVisibility(View.GONE);
                    ChildItem childItem = childList.get(0);
                    goodsId = childItem.getGoodsid();
                    String predictPrice = childItem.getPredictprice();
                    String predictStartTime = childItem.getPredictstarttime();
                    String predictEndTime = childItem.getPredictendtime();
                    if (CommonUtils.isNotEmpty(childItem.getGoodsurl())) {
                        ImageLoader.display(childItem.getGoodsurl(), oneGoodsIcon);
                    }
                    oneGoodsTitle.setText(childItem.getGoodsname());
                    oneGoodsCount.setText("x " + childItem.getPurchasenum());
                    oneGoodsPrice.setText(CommonUtils.sizedText(context, context.getString(R.string.rmb), 15));
                    // The price shown is the predicted price when present, otherwise the sell
                    // price. The presale label appears only when the two differ, compared as
                    // strings: predicted 89.00 with sell 99.00 shows 89.00 with the label, while
                    // predicted 99.00 with sell 99.00 shows 99.00 without it.
                    if (CommonUtils.isNotEmpty(predictPrice)) {
                        if (predictPrice.equals(childItem.getSellprice())) {
                            preOrderLabel.setVisibility(View.GONE);
                            oneGoodsPrice.append(CommonUtils.buildPriceSpan(context, 12, predictPrice, 15, 11));
                        } else {
                            preOrderLabel.setVisibility(View.VISIBLE);
                            oneGoodsPrice.append(CommonUtils.buildPriceSpan(context, 12, predictPrice, 15, 11));
                        }
                    } else {
                        preOrderLabel.setVisibility(View.GONE);
                        oneGoodsPrice.append(CommonUtils.buildPriceSpan(context, 12, childItem.getSellprice(), 15, 11));
                    }
                    // Either end of the predicted window is enough to mark the item as presale and
                    // show the start-end text.
                    if (CommonUtils.isNotEmpty(predictStartTime) || CommonUtils.isNotEmpty(predictEndTime)) {
                        preOrderDivider.setVisibility(View.VISIBLE);
                        preOrderLayout.setVisibility(View.VISIBLE);
                        hasPresale = true;
                        preOrderSendTime.setText(predictStartTime + "-" + predictEndTime);
                    } else {
                        preOrderDivider.setVisibility(View.GONE);
                        preOrderLayout.setVisibility(View.GONE);
                        hasPresale = false;
                    }
                } else {
                    preOrderDivider.setVisibility(View.GONE);
                    preOrderLayout.setVisibility(View.GONE);
                    hasPresale = false;
                    // Piece count for one group. A type 20 item bought twice whose tc entry has
                    // count 3 adds 3 × 2, a normal item bought once adds 1, and a free gift of
                    // count 2 on it adds 2, giving 9.
                    int purchaseNum = 0;
                    try {
                        for (ChildItem item : childList) {
                            if ("20".equals(item.getType())) {
                                // Type 20 items count only through a tc entry with the same
                                // entryid; with no rules, or no matching entry, they add nothing.
                                if (rules != null && rules.size() != 0) {
                                    for (TcBean temp : rules) {
                                        if (temp.getEntryid().equals(item.getEntryid())) {
                                            int entryCount = Integer.valueOf(item.getPurchasenum().trim());
                                            purchaseNum = purchaseNum + Integer.valueOf(temp.getCount().trim()) * entryCount;
                                        }
                                    }
                                }
                            } else {
                                purchaseNum = purchaseNum + Integer.valueOf(item.getPurchasenum().trim());
                            }
                            for (FreeBean freeBean : item.getFree()) {
                                purchaseNum = purchaseNum + Integer.valueOf(freeBean.getCount().trim());
                            }
                        }
                    } catch (Exception e) {
                        ToastUtils.showToast(context, "purchaseNum类型转换异常");
                        scrollView.setVisibility(View.GONE);
                    }
                    oneGoodsLayout.setVisibility(View.GONE);
                    multiLayout.setVisibility(View.VISIBLE);
                    goodsListText.setText("...共" + purchaseNum + "件商品");
                    // Exactly two items hide the third thumbnail; any other size reads indices 0
                    // to 2.
                    if (childList.size() == 2) {
                        multiIcon3.setVisibility(View.GONE);
                        // A count badge is updated only when its item has an image URL; without
                        // one the badge keeps whatever it showed before.
                        if (CommonUtils.isNotEmpty(childList.get(0).getGoodsurl())) {
                            ImageLoader.display(childList.get(0).getGoodsurl(), multiIcon1);
                            String num1 = childList.get(0).getPurchasenum();
                            if (CommonUtils.isNotEmpty(num1)) {
                                goodsNum1.setVisibility(View.VISIBLE);
                                goodsNum1.setText("×" + num1);
                            } else {
                                goodsNum1.setVisibility(View.GONE);
                            }
                        }
                        if (CommonUtils.isNotEmpty(childList.get(1).getGoodsurl())) {
                            ImageLoader.display(childList.get(1).getGoodsurl(), multiIcon2);
                            String num2 = childList.get(1).getPurchasenum();
                            if (CommonUtils.isNotEmpty(num2)) {
                                goodsNum2.setVisibility(View.VISIBLE);
                                goodsNum2.setText("×" + num2);
                            } else {
                                goodsNum2.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (CommonUtils.isNotEmpty(childList.get(0).getGoodsurl())) {
                            ImageLoader.display(childList.get(0).getGoodsurl(), multiIcon1);
                            String num1 = childList.get(0).getPurchasenum();
                            if (CommonUtils.isNotEmpty(num1)) {
                                goodsNum1.setVisibility(View.VISIBLE);
                                goodsNum1.setText("×" + num1);
                            } else {
                                goodsNum1.setVisibility(View.GONE);
                            }
                        }
                        if (CommonUtils.isNotEmpty(childList.get(1).getGoodsurl())) {
                            ImageLoader.display(childList.get(1).getGoodsurl(), multiIcon2);
                            String num2 = childList.get(1).getPurchasenum();
                            if (CommonUtils.isNotEmpty(num2)) {
                                goodsNum2.setVisibility(View.VISIBLE);
                                goodsNum2.setText("×" + num2);
                            } else {
                                goodsNum2.setVisibility(View.GONE);
                            }
                        }
                        if (CommonUtils.isNotEmpty(childList.get(2).getGoodsurl())) {
                            ImageLoader.display(childList.get(2).getGoodsurl(), multiIcon3);
                            String num3 = childList.get(2).getPurchasenum();
                            if (CommonUtils.isNotEmpty(num3)) {
                                goodsNum3.setVisibility(View.VISIBLE);
                                goodsNum3.setText("×" + num3);
                            } else {
                                goodsNum3.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                // Several groups: every item of every group goes into mergeList in order, and the
                // thumbnails come from the first two or three merged items whatever group they
                // belong to.
                preOrderDivider.setVisibility(View.GONE);
                preOrderLayout.setVisibility(View.GONE);
                hasPresale = false;
                List<TcBean> rules;
                List<ChildItem> childList;
                List<ChildItem> mergeList = new ArrayList<>();
                int purchaseNum = 0;
                for (GroupItem groupItem : groupList) {
                    childList = groupItem.getData();
                    rules = groupItem.getGroup().getTc();
                    for (ChildItem item : childList) {
                        if ("20".equals(item.getType())) {
                            if (rules != null && rules.size() != 0) {
                                for (TcBean temp : rules) {
                                    if (temp.getEntryid().equals(item.getEntryid())) {
                                        int entryCount = Integer.valueOf(item.getPurchasenum().trim());
                                        purchaseNum = Integer.valueOf(temp.getCount().trim()) * entryCount + purchaseNum;
                                    }
                                }
                            }
                        } else {
                            purchaseNum = purchaseNum + Integer.valueOf(item.getPurchasenum().trim());
                        }
                        mergeList.add(item);
                        for (FreeBean freeBean : item.getFree()) {
                            purchaseNum = purchaseNum + Integer.valueOf(freeBean.getCount().trim());
                        }
                    }
                }
                oneGoodsLayout.setVisibility(View.GONE);
                multiLayout.setVisibility(View.VISIBLE);
                goodsListText.setText("...共" + purchaseNum + "件商品");
                // A merged list of exactly two hides the third thumbnail; otherwise the first
                // three items are shown, here without checking for empty image URLs.
                if (mergeList.size() == 2) {

                    multiIcon3.setVisibility(View.GONE);
                    ImageLoader.display(mergeList.get(0).getGoodsurl(), multiIcon1);
                    ImageLoader.display(mergeList.get(1).getGoodsurl(), multiIcon2);
                    if (CommonUtils.isNotEmpty(mergeList.get(0).getPurchasenum())) {
                        goodsNum1.setVisibility(View.VISIBLE);
                        goodsNum1.setText("×" + mergeList.get(0).getPurchasenum());
                    } else {
                        goodsNum1.setVisibility(View.GONE);
                    }
                    if (CommonUtils.isNotEmpty(mergeList.get(1).getPurchasenum())) {
                        goodsNum2.setVisibility(View.VISIBLE);
                        goodsNum2.setText("×" + mergeList.get(1).getPurchasenum());
                    } else {
                        goodsNum2.setVisibility(View.GONE);
                    }
                } else {
                    ImageLoader.display(mergeList.get(0).getGoodsurl(), multiIcon1);
                    ImageLoader.display(mergeList.get(1).getGoodsurl(), multiIcon2);
                    ImageLoader.display(mergeList.get(2).getGoodsurl(), multiIcon3);
                    if (CommonUtils.isNotEmpty(mergeList.get(0).getPurchasenum())) {
                        goodsNum1.setVisibility(View.VISIBLE);
                        goodsNum1.setText("×" + mergeList.get(0).getPurchasenum());
                    } else {
                        goodsNum1.setVisibility(View.GONE);
                    }
                    if (CommonUtils.isNotEmpty(mergeList.get(1).getPurchasenum())) {
                        goodsNum2.setVisibility(View.VISIBLE);
                        goodsNum2.setText("×" + mergeList.get(1).getPurchasenum());
                    } else {
                        goodsNum2.setVisibility(View.GONE);
                    }
                    if (CommonUtils.isNotEmpty(mergeList.get(2).getPurchasenum())) {
                        goodsNum3.setVisibility(View.VISIBLE);
                        goodsNum3.setText("×" + mergeList.get(2).getPurchasenum());
                    } else {
                        goodsNum3.setVisibility(View.GONE);
                    }
                }
            }
            // Gifts are gathered from every item of every group, whichever layout was used above;
            // getFree must return a list for each item.
            List<FreeBean> freeGoods = new ArrayList<>();
            List<ChildItem> childList;
            for (GroupItem item : groupList) {
                childList = item.getData();
                for (ChildItem child : childList) {
                    List<FreeBean> freeList = child.getFree();
                    freeGoods.addAll(freeList);
                }
            }
            if (freeGoods.size() > 0) {
                giftList.setVisibility(View.VISIBLE);
                giftList.setAdapter(new FreeGoodsAdapter(context, freeGoods));
            } else {
                giftList.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows the screen's creation time plus 48 hours, formatted by TimeUtils.formatDate, with a
     * note that the SMS notice decides. The product 48 * 60 * 60 * 1000 = 172,800,000 is computed
     * in int, which it fits, before being added to the long; a screen opened at 10:00 shows 10:00
     * two days later.
     */
    private void showArriveTime() {
        long td = startTime + 48 * 60 * 60 * 1000;
        String time = TimeUtils.formatDate(td);
        arriveTimeText.setText(time + "（以实际短信通知为准）");
    }

    /**
     * Dispatches on view id for every control given this listener, including the login popup's
     * close, code and login buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_order_back:
                confirmAbandon();
                break;
            case R.id.tv_login:
                startActivity(new Intent(context, NewLoginSelectActivity.class));
                break;
            case R.id.textview_order_receive_address_empty:
            case R.id.linearlayout_order_receive_address_empty:
                try {
                    // Without a token the login popup opens in place of the picker; with one, the
                    // address picker starts with request 1112.
                    if (!CommonUtils.isNotEmpty(TTApp.loginToken)) {
                        loginPopup.showAtLocation(scrollView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        loginPopup.setBackgroundAlpha(0.7f);
                    } else {
                        Intent emptyAddressIntent = new Intent(context, SelectSendAddActivity.class);
                        emptyAddressIntent.putExtra("isFromOrder", true);
                        startActivityForResult(emptyAddressIntent, 1112);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.linearlayout_order_receive_address_no_empty:
                // The filled address row opens the picker with request 1111; the choice comes back
                // through onActivityResult's result-code branches.
                Intent intent = new Intent(context, SelectSendAddActivity.class);
                intent.putExtra("isFromOrder", true);
                startActivityForResult(intent, 1111);
                break;
            case R.id.linearlayout_order_goods_list:
                // The multi-item row opens the full goods list and passes it the whole orderBean.
                Intent intent1 = new Intent(context, MultiGoodsList.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("multiGoodsList", orderBean);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.textview_order_coupon_see:
            case R.id.order_coupon_click:
                // Both coupon controls open the picker with the order and the current coupon; only
                // a result of 6013 is treated as a coupon choice in onActivityResult.
                Intent intent2 = new Intent(context, CartCoupon.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("couponList", orderBean);
                bundle2.putSerializable("orderCoupon", selectedCoupon);
                intent2.putExtras(bundle2);
                startActivityForResult(intent2, 6012);
                break;
            case R.id.textview_order_commit:
                // With a token, commit submits once an address or pick-up id is known and takes
                // addrtype from pickupMode. Without one it needs a held TTApp.userAddress, then
                // opens the login popup filled with the pick-up or delivery phone. A successful
                // login fetches the order again but does not submit, so the user taps commit
                // again.
                if (CommonUtils.isNotEmpty(TTApp.loginToken)) {
                    if (CommonUtils.isNotEmpty(addressId)) {
                        if (pickupMode) {
                            submitOrder(true);
                        } else {
                            submitOrder(false);
                        }
                    } else {
                        ToastUtils.showToastRes(context, R.string.add_empty_notice);
                    }
                } else {
                    if (TTApp.userAddress == null) {
                        ToastUtils.showToast(context, getString(R.string.add_empty_notice));
                    } else {
                        loginButton.setEnabled(true);
                        // In pickup mode the phone is filled only when the pick-up point has a
                        // user phone; otherwise the field keeps its previous text.
                        if (pickupMode && TTApp.pickAddress != null) {
                            if (TTApp.pickAddress.getUser() != null && CommonUtils.isNotEmpty(TTApp.pickAddress.getUser().getPhone())) {
                                loginPhone.setText(TTApp.pickAddress.getUser().getPhone());
                            }
                        } else {
                            loginPhone.setText(TTApp.userAddress.getPhone());
                        }
                        loginPopup.showAtLocation(scrollView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        loginPopup.setBackgroundAlpha(0.7f);
                    }
                }
                break;
            case R.id.imageview_no_login_close:
                if (loginPopup != null) {
                    loginPopup.dismiss();
                }
                break;
            case R.id.textview_no_login_code:
                // This enables the login button and asks for a code for the typed phone. The
                // resend countdown starts only when the server accepts the request.
                loginButton.setEnabled(true);
                requestSmsCode(loginPhone.getText().toString());
                break;
            case R.id.textview_no_login_login:
                // An empty phone and an empty code each show their own toast. The button is
                // disabled and login sent only when both are filled, and login's callbacks enable
                // it again.
                if (!CommonUtils.isNotEmpty(loginPhone.getText().toString())) {
                    ToastUtils.showToast(context, "请输入手机号");
                }
                if (!CommonUtils.isNotEmpty(loginCode.getText().toString())) {
                    ToastUtils.showToast(context, "请填写验证码");
                }
                if (CommonUtils.isNotEmpty(loginPhone.getText().toString()) && CommonUtils.isNotEmpty(loginCode.getText().toString())) {
                    loginButton.setEnabled(false);
                    login(loginPhone.getText().toString(), loginCode.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests an SMS code for the given phone, which is sent as typed with no local check. On
     * code 1100 it starts the resend countdown on the code button; any other code shows the
     * server's msg.
     */
    private void requestSmsCode(String phoneNumber) {
        try {
            JSONObject params = new JSONObject();
            params.put("phonenum", phoneNumber);
            params.put("type", "2");
            LoadingDialogUtils.show(context);
            ApiClient.getInstance().sendSmsCode(params).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> result) {
                    LoadingDialogUtils.dismiss();
                    if (result.body() != null) {
                        try {
                            int code = result.body().getInt("code");
                            if (1100 == code) {
                                countDown.start();
                            } else {
                                ToastUtils.showToast(context, result.body().getString("msg"));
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
     * Logs in with phone and SMS code. On code 1100 the returned key becomes TTApp.loginToken,
     * user info is fetched, the login bar is hidden, the order is fetched again for the current
     * mode and the popup is closed. reloadOrder refreshes only orderBean and the address block, so
     * the drawn goods and fee rows stay as they were.
     */
    private void login(String phone, String code) {
        try {
            JSONObject result = new JSONObject();
            result.put("tk", "3");
            result.put("phonenum", phone);
            result.put("identifyingcode", code);
            ApiClient.getInstance()
                    .login(result).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> result) {
                    JSONObject json = result.body();
                    if (json != null) {
                        try {
                            int code = json.getInt("code");
                            if (1100 == code) {
                                JSONObject data = json.getJSONObject("data");
                                BeanLoginResponse response = new Gson()
                                        .fromJson(data.toString(), BeanLoginResponse.class);
                                TTApp.loginToken = response.getKey();
                                RefreshTokenBean refreshToken = new RefreshTokenBean();
                                refreshToken.setAccesstoken(response.getKey());
                                refreshToken.setRefreshtoken(response.getRefresh_token());
                                refreshToken.setExpires(response.getExpires());
                                // The key, refresh token and expiry are stored together through
                                // FingerprintStorage under sp_login_token and loginToken.
                                FingerprintStorage.save(context, "sp_login_token", "loginToken", refreshToken);
                                fetchUserInfo();
                                loginLayout.setVisibility(View.GONE);
                                reloadOrder();
                                loginPopup.dismiss();
                            } else {
                                ToastUtils.showToast(context, json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after every response, success or not, so the button disabled on tap
                    // becomes usable again.
                    loginButton.setEnabled(true);
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    loginButton.setEnabled(true);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the profile with TTApp.userKey, stores it in TTApp.userInfo and saves its phone as
     * loginName in the loginInfo preferences. Failures are ignored. submitOrder reads the invite
     * code from TTApp.userInfo, so a submit sent before this answers carries an empty invitecode.
     */
    private void fetchUserInfo() {
        ApiClient.getInstance()
                .getUserInfo(TTApp.userKey).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    try {
                        int code = response.body().getInt("code");
                        if (code == 1100) {
                            TTApp.userInfo = new Gson()
                                    .fromJson(response.body().getJSONObject("data").toString(), UserBean.class);
                            SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("loginName", TTApp.userInfo.getPhone());
                            editor.commit();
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
     * Creates TTApp.userAddress on the server with status 100 and the address's own isdefault,
     * then submits a delivery order (false) with the returned address id. TTApp.userAddress must
     * be non-null when this runs.
     */
    private void createAddress() {
        try {
            JSONObject params = new JSONObject();
            params.put("name", TTApp.userAddress.getName());
            params.put("phone", TTApp.userAddress.getPhone());
            params.put("provid", TTApp.userAddress.getProvid());
            params.put("cityid", TTApp.userAddress.getCityid());
            params.put("countyid", TTApp.userAddress.getCountyid());
            params.put("addr", TTApp.userAddress.getAddr());
            params.put("idcard", TTApp.userAddress.getIdcard());
            params.put("isdefault", TTApp.userAddress.getIsdefault());
            params.put("status", "100");
            ApiClient.getInstance().addAddress(params).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> result) {
                    if (result.body() != null) {
                        try {
                            int code = result.body().getInt("code");
                            if (1100 == code) {
                                AddressIDBean data = new Gson()
                                        .fromJson(result.body().getJSONObject("data").toString(), AddressIDBean.class);
                                addressId = data.getAddrid();
                                submitOrder(false);
                            } else {
                                ToastUtils.showToast(context, result.body().getString("msg"));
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

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The coupon picker answers request 6012 with 6013. A returned coupon sets couponDiscount from
     * its value and updates or appends a 优惠券 row in detailList; no coupon clears the discount and
     * removes that row. Both paths recompute the shown total from the server pay figure. This
     * method's else branch also receives coupon-picker results other than 6013.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6012 && resultCode == 6013) {
            // On 6013 the returned intent must carry extras, as both are read without checks.
            Bundle bundle = data.getExtras();
            selectedCoupon = (OrderCoupon) bundle.getSerializable("orderCoupon");
            if (selectedCoupon != null) {
                couponSelected = true;
                // The coupon button shows the coupon's raw value string after the currency sign,
                // and an empty value gives a zero discount.
                couponSee.setText(context.getString(R.string.rmb) + selectedCoupon.getCvalue());
                if (CommonUtils.isNotEmpty(selectedCoupon.getCvalue())) {
                    couponDiscount = Double.valueOf(selectedCoupon.getCvalue());
                } else {
                    couponDiscount = 0.00;
                }
                // Update or append: the row is found by its label text, so this code adds at most
                // one coupon row to detailList.
                boolean existedCoupon = false;
                for (OrderDetail orderDetail : detailList) {
                    if ("优惠券".equals(orderDetail.getLabel())) {
                        existedCoupon = true;
                        break;
                    }
                }
                if (existedCoupon) {
                    for (OrderDetail orderDetail : detailList) {
                        if ("优惠券".equals(orderDetail.getLabel())) {
                            // priceFormat writes a value of 5 as a minus sign, the currency sign
                            // and 5.00.
                            orderDetail.setValue("-" + context.getString(R.string.rmb) + priceFormat.format(couponDiscount));
                            detailAdapter.setData(detailList);
                            break;
                        }
                    }
                } else {
                    OrderDetail orderDetail = new OrderDetail();
                    orderDetail.setLabel("优惠券");
                    orderDetail.setValue("-" + context.getString(R.string.rmb) + priceFormat.format(couponDiscount));
                    int length = detailList.size();
                    detailList.add(length, orderDetail);
                    detailAdapter.setData(detailList);
                }
                // For example, pay 100.00 with no tariff or freight, points worth 3.00 and a
                // coupon of 5 gives 100 − 8 = 92.00.
                double amountPay = calculatePayAmount();
                actualPay.setText(CommonUtils.sizedText(context, context.getString(R.string.rmb), 14));
                actualPay.append(CommonUtils.buildPriceSpan(context, 12, priceFormat.format(amountPay), 17, 13));
            } else {
                // With no coupon the flag goes back to false, so a later onResume may fetch the
                // order again.
                couponSelected = false; // 重置标记
                couponSee.setText("未使用");
                couponDiscount = 0.00;
                for (OrderDetail orderDetail : detailList) {
                    if ("优惠券".equals(orderDetail.getLabel())) {
                        // The loop breaks right after the removal, so iteration never continues
                        // over the changed list.
                        detailList.remove(orderDetail);
                        detailAdapter.setData(detailList);
                        break;
                    }
                }
                double amountPay = calculatePayAmount();
                actualPay.setText(CommonUtils.sizedText(context, context.getString(R.string.rmb), 14));
                actualPay.append(CommonUtils.buildPriceSpan(context, 12, priceFormat.format(amountPay), 17, 13));
            }
        } else {
            // Address results are matched on resultCode alone, whatever request started the
            // picker. onResume runs right after this callback, and the flags set here decide
            // whether it refetches the order itself. The pick-up tab of SelectSendAddActivity
            // (SelfPickFragment) answers a chosen point with 1112.
            if (resultCode == 1111 || resultCode == 1112) {
                // Results 1111 and 1112 select pickup; 1113, 1114 with a default, and any other
                // code, a cancelled picker included, select delivery.
                pickupMode = true;// 选择自提后，强制设置自提模式
                addressPending = false;
                // A fetch here is needed only while a coupon or points are applied, because
                // onResume skips its own fetch in that state; otherwise a logged-in onResume
                // fetches for the new mode.
                if (couponSelected || scoreUsed) {
                    reloadOrder();
                }
            } else if (resultCode == 1113) {
                pickupMode = false;// 选择配送后，强制设置配送模式
                addressPending = false;
                if (couponSelected || scoreUsed) {
                    reloadOrder();
                }
            } else if (resultCode == 1114) {
                if (data != null) {
                    // The picker reports through the hasDeafult extra whether a default address
                    // exists. Without one the address stays pending and onResume skips the fetch.
                    boolean hasDeafult = data.getBooleanExtra("hasDeafult", false);
                    if (hasDeafult) {
                        pickupMode = false;// 选择配送后，强制设置配送模式
                        addressPending = false;
                        if (couponSelected || scoreUsed) {
                            reloadOrder();
                        }
                    } else {
                        addressPending = true;
                    }
                }
            } else if (resultCode == 2017) {
                // 2017 marks the address as pending without changing the mode.
                addressPending = true;
            } else {
                pickupMode = false;// 选择配送后，强制设置配送模式
                addressPending = false;
                if (couponSelected || scoreUsed) {
                    reloadOrder();
                }
            }
        }
    }

    // 关税和运费不参与积分和优惠券抵扣
    private double calculatePayAmount() {
        double amountPay = 0.00;
        double packing = 0.00;
        double packFee = 0.00;
        try {
            if (details != null && details.size() > 0) {
                for (OrderDetail orderDetail : details) {
                    String label = orderDetail.getLabel();
                    String value = orderDetail.getValue();
                    double price = 0.00;
                    if (CommonUtils.isNotEmpty(value)) {
                        // Each row's value is parsed after its first two characters, not just the
                        // two fee rows. The first value that does not parse ends the scan through
                        // the catch, and fees not yet reached stay 0.
                        price = Double.parseDouble(value.substring(2));
                    }
                    if (CommonUtils.isNotEmpty(label)) {
                        if (TextUtils.equals(label, "关税")) {
                            packFee = price;
                        } else if (TextUtils.equals(label, "运费")) {
                            packing = price;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base is always the server's pay total for the loaded order, not the sum of the shown
        // rows, so coupon and points are subtracted from the same figure on every call. An empty
        // total counts as 0.00, as renderOrder shows it.
        if (CommonUtils.isNotEmpty(orderBean.getPay())) {
            amountPay = Double.valueOf(orderBean.getPay());
        }
        // With both fees at zero the two branches give the same result; the split matters only
        // when a fee exists.
        if (packFee > 0 || packing > 0) {
            amountPay = amountPay - packFee - packing - (scoreDiscount + couponDiscount);
            if (amountPay < 0) {
                amountPay = 0.00;
            }
            amountPay = amountPay + packFee + packing;
        } else {
            amountPay = amountPay - (scoreDiscount + couponDiscount);
            if (amountPay < 0) {
                amountPay = 0.00;
            }
        }
        return amountPay;
    }

    /**
     * Fetches the order again for the current mode and goods and replaces orderBean, but redraws
     * only the address or pick-up block. Goods, coupon count, fee rows and the shown total stay as
     * renderOrder left them, while calculatePayAmount uses the new pay figure from then on. Used
     * after login and after an address change while a coupon or points are applied.
     */
    private void reloadOrder() {
        try {
            JSONObject params = new JSONObject();
            if (pickupMode) {
                params.put("ispick", "1");
            } else {
                params.put("ispick", "0");
            }
            JSONArray goodsArray = new JSONArray();
            if (goodsList != null) {
                for (int i = 0; i < goodsList.size(); i++) {
                    ChildItem childItem = goodsList.get(i);
                    JSONObject itemObject = new JSONObject();
                    itemObject.put("itemid", childItem.getItemid());
                    itemObject.put("type", childItem.getType());
                    itemObject.put("buycount", childItem.getPurchasenum());
                    goodsArray.put(itemObject);
                }
                params.put("goods", goodsArray);
            }
            LoadingDialogUtils.show(context);
            // Same confirmOrder request as loadOrder, built the same way from pickupMode and
            // goodsList.
            ApiClient.getInstance().confirmOrder(params).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> result) {
                    LoadingDialogUtils.dismiss();
                    JSONObject json = result.body();
                    try {
                        if (json != null) {
                            int code = json.getInt("code");
                            if (1100 == code) {
                                JSONObject data = json.getJSONObject("data");
                                // orderBean is replaced here, while details and detailList still
                                // hold the rows of the earlier response.
                                orderBean = new Gson().fromJson(data.toString(), ConfirmOrderBean.class);
                                if (orderBean.getAddress() != null) {
                                    addressId = orderBean.getAddress().getAddrid();
                                }
                                if (orderBean.getPickaddress() != null) {
                                    pickId = orderBean.getPickaddress().getAddrid();
                                }
                                // Same branch structure as renderOrder's address block, rebuilt
                                // from the new response.
                                if (!CommonUtils.isNotEmpty(addressId)) {
                                    // 地址为空
                                    if (pickupMode) {
                                        idCardText.setVisibility(View.GONE);
                                        if (CommonUtils.isNotEmpty(pickId)) {
                                            addressId = pickId;
                                            addressLayout.setVisibility(View.VISIBLE);
                                            emptyAddressLayout.setVisibility(View.GONE);
                                            if (hasPresale) {
                                                pickTipLayout.setVisibility(View.GONE);
                                            } else {
                                                pickTipLayout.setVisibility(View.VISIBLE);
                                            }
                                            PickAddress pickOrder = orderBean.getPickaddress();
                                            if (pickOrder != null) {
                                                // In this path the pick-up phone is shown without
                                                // the label prefix and nameText keeps its previous
                                                // visibility.
                                                phoneText.setText(CommonUtils.maskPhone(pickOrder.getPhone()));
                                                addressText.setText(pickOrder.getPickaddress());
                                                selfPickHint.setText(R.string.self_pick_des);
                                            }
                                            showArriveTime();
                                        } else {
                                            addressLayout.setVisibility(View.GONE);
                                            emptyAddressLayout.setVisibility(View.VISIBLE);
                                            selfPickHint.setText(R.string.select_self_pick_des);
                                        }
                                    } else {
                                        addressLayout.setVisibility(View.GONE);
                                        emptyAddressLayout.setVisibility(View.VISIBLE);
                                        selfPickHint.setText(R.string.select_self_pick_des);
                                    }
                                } else {
                                    addressLayout.setVisibility(View.VISIBLE);
                                    emptyAddressLayout.setVisibility(View.GONE);
                                    OrderAddress orderAddress = orderBean.getAddress();
                                    if (orderAddress != null) {
                                        if (CommonUtils.isNotEmpty(orderAddress.getAddrid())) {
                                            addressLayout.setVisibility(View.VISIBLE);
                                            emptyAddressLayout.setVisibility(View.GONE);
                                            phoneText.setVisibility(View.VISIBLE);
                                            // Inside the callback, this refers to the anonymous
                                            // Callback, so the activity is named explicitly as the
                                            // listener.
                                            addressLayout.setOnClickListener(ConfirmOrderActivity.this);
                                            if (pickupMode) {
                                                if (hasPresale) {
                                                    pickTipLayout.setVisibility(View.GONE);
                                                } else {
                                                    pickTipLayout.setVisibility(View.VISIBLE);
                                                }
                                                idCardText.setVisibility(View.GONE);
                                                PickAddress pickOrder = orderBean.getPickaddress();
                                                pickId = pickOrder.getAddrid();
                                                addressId = pickId;
                                                nameText.setVisibility(View.GONE);
                                                phoneText.setText("提货电话：" + CommonUtils.maskPhone(pickOrder.getPhone()));
                                                addressText.setText(pickOrder.getPickaddress());
                                                selfPickHint.setText(R.string.self_pick_des);
                                                showArriveTime();
                                            } else {
                                                pickTipLayout.setVisibility(View.GONE);
                                                addressId = orderAddress.getAddrid();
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
                                                selfPickHint.setText(R.string.select_self_pick_des);
                                            }
                                        } else {
                                            if (pickupMode) {
                                                addressLayout.setVisibility(View.VISIBLE);
                                                emptyAddressLayout.setVisibility(View.GONE);
                                                nameText.setVisibility(View.GONE);
                                                phoneText.setVisibility(View.VISIBLE);
                                                if (hasPresale) {
                                                    pickTipLayout.setVisibility(View.GONE);
                                                } else {
                                                    pickTipLayout.setVisibility(View.VISIBLE);
                                                }
                                                idCardText.setVisibility(View.GONE);
                                                addressLayout.setOnClickListener(ConfirmOrderActivity.this);
                                                PickAddress pickOrder = orderBean.getPickaddress();
                                                pickId = pickOrder.getAddrid();
                                                addressId = pickId;
                                                phoneText.setText("提货电话：" + CommonUtils.maskPhone(pickOrder.getPhone()));
                                                addressText.setText(pickOrder.getPickaddress());
                                                selfPickHint.setText(R.string.self_pick_des);
                                                showArriveTime();
                                            } else {
                                                addressLayout.setVisibility(View.GONE);
                                                emptyAddressLayout.setVisibility(View.VISIBLE);
                                                pickTipLayout.setVisibility(View.GONE);
                                                emptyAddressLayout.setOnClickListener(ConfirmOrderActivity.this);
                                                emptyAddressText.setOnClickListener(ConfirmOrderActivity.this);
                                            }
                                        }
                                    }
                                }
                            } else {
                                ToastUtils.showToast(context, json.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Handles points typed into scoreEdit. A number within both the balance (myscore) and the
     * order limit (score) sets scoreDiscount to points × scorerule and updates the rule text and
     * total. A larger number is replaced by the lower limit, and setting the text runs this method
     * again with that value. With balance 500, limit 300 and rule 0.01, typing 400 rewrites the
     * field to 300, which gives a 3.00 discount.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        double tempScore = 0.00;
        // An empty field counts as 0 points, which gives a zero discount whenever both limits are
        // set.
        if (CommonUtils.isNotEmpty(s.toString())) {
            tempScore = Double.valueOf(s.toString());
        }
        // Without both limits the typed number is ignored and scoreDiscount keeps its last value.
        if (CommonUtils.isNotEmpty(orderBean.getMyscore()) && CommonUtils.isNotEmpty(orderBean.getScore())) {
            if (tempScore <= Double.valueOf(orderBean.getMyscore()) && tempScore <= Double.valueOf(orderBean.getScore())) {
                scoreDiscount = tempScore * Double.valueOf(orderBean.getScorerule());
                scoreRule.setText("积分，抵扣" + priceFormat.format(scoreDiscount) + "元钱，最高可用" + orderBean.getScore() + "积分");
                // The coupon discount is read again from the selected coupon so the total combines
                // both discounts; no coupon means zero.
                if (selectedCoupon != null) {
                    couponDiscount = Double.valueOf(selectedCoupon.getCvalue());
                } else {
                    couponDiscount = 0.00;
                }
                double amountPay = calculatePayAmount();
                actualPay.setText(CommonUtils.sizedText(context, context.getString(R.string.rmb), 14));
                actualPay.append(CommonUtils.buildPriceSpan(context, 12, priceFormat.format(amountPay), 17, 13));
            } else {
                // The limits are parsed as integers here though compared as doubles above, so both
                // must be whole numbers on this path.
                int temp = Integer.valueOf(orderBean.getMyscore());
                int scoreValue = Integer.valueOf(orderBean.getScore());
                int canUseScore = Math.min(temp, scoreValue);
                scoreEdit.setText("" + canUseScore);
            }
        }
        // Each row labelled 积分抵扣 gets the current discount; onToggleChanged adds that row when the
        // toggle turns on and removes it when it turns off.
        for (OrderDetail orderDetail : detailList) {
            if ("积分抵扣".equals(orderDetail.getLabel())) {
                orderDetail.setValue("-" + context.getString(R.string.rmb) + priceFormat.format(scoreDiscount));
                detailAdapter.setData(detailList);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Off clears scoreUsed, removes the points row, hides the points input and empties it, then
     * recomputes the total with the coupon alone. On sets scoreUsed, shows the input and appends a
     * points row with the current scoreDiscount, without recomputing the total.
     */
    @Override
    public void onToggleChanged(boolean on) {
        if (!on) {
            scoreUsed = false; //重置标记
            for (OrderDetail orderDetail : detailList) {
                if ("积分抵扣".equals(orderDetail.getLabel())) {
                    detailList.remove(orderDetail);
                    detailAdapter.setData(detailList);
                    break;
                }
            }
            scoreLayout.setVisibility(View.GONE);
            // Emptying the field runs onTextChanged, which resets scoreDiscount to 0 when the
            // order has both score limits.
            scoreEdit.setText("");
            if (selectedCoupon != null) {
                couponDiscount = Double.valueOf(selectedCoupon.getCvalue());
            } else {
                couponDiscount = 0.00;
            }
            double amountPay = calculatePayAmount();
            actualPay.setText(CommonUtils.sizedText(context, context.getString(R.string.rmb), 14));
            actualPay.append(CommonUtils.buildPriceSpan(context, 12, priceFormat.format(amountPay), 17, 13));
        } else {
            // While points are on, scoreUsed keeps onResume from fetching, since that would
            // rebuild detailList without this row.
            scoreUsed = true;
            scoreLayout.setVisibility(View.VISIBLE);
            scoreRule.setText("积分，抵扣" + scoreDiscount + "元钱，最高可用" + orderBean.getScore() + "积分");
            OrderDetail orderDetail = new OrderDetail();
            orderDetail.setLabel("积分抵扣");
            orderDetail.setValue("-" + context.getString(R.string.rmb) + priceFormat.format(scoreDiscount));
            int length = detailList.size();
            detailList.add(length, orderDetail);
            detailAdapter.setData(detailList);
        }
    }

    /**
     * Posts the order: addrtype 1 for pick-up or 0 for delivery, addressId, the buyer's message,
     * the points, the coupon id or an empty string, the invite code or an empty string, and the
     * goods. On code 1100 it collects every returned orderid, opens CheckOutVer2 with them and
     * source 1, clears TTApp.userAddress and finishes.
     */
    private void submitOrder(boolean isSelfPickup) {
        try {
            JSONObject params = new JSONObject();
            if (isSelfPickup) {
                params.put("addrtype", "1");
            } else {
                params.put("addrtype", "0");
            }
            params.put("addr", addressId);
            params.put("tk", "3");
            params.put("msg", leaveMessage.getText().toString());
            int finalScore = 0;
            if (CommonUtils.isNotEmpty(scoreEdit.getText().toString())) {
                // Integer.valueOf is used here, unlike the double parse while typing, so the field
                // must hold a whole number.
                finalScore = Integer.valueOf(scoreEdit.getText().toString());
            }
            if (CommonUtils.isNotEmpty(orderBean.getMyscore()) && CommonUtils.isNotEmpty(orderBean.getScore())) {
                // Points are limited to the lower of balance and order limit: typing 400 with
                // balance 500 and limit 300 sends 300. An order without both limits sends 0.
                if (finalScore <= Integer.valueOf(orderBean.getMyscore()) && finalScore <= Integer.valueOf(orderBean.getScore())) {
                    params.put("score", finalScore + "");
                } else {
                    int temp = Integer.valueOf(orderBean.getMyscore());
                    int scoreValue = Integer.valueOf(orderBean.getScore());
                    int canUseScore = Math.min(temp, scoreValue);
                    params.put("score", canUseScore + "");
                }
            } else {
                params.put("score", "0");
            }
            if (selectedCoupon != null) {
                params.put("coupon", selectedCoupon.getCouponid());
            } else {
                params.put("coupon", "");
            }
            UserBean userInfo = TTApp.userInfo;
            if (userInfo != null) {
                params.put("invitecode", userInfo.getInvitecode());
            } else {
                params.put("invitecode", "");
            }
            JSONArray goodsArray = new JSONArray();
            if (goodsList != null) {
                for (ChildItem childItem : goodsList) {
                    JSONObject itemObject = new JSONObject();
                    itemObject.put("itemid", childItem.getItemid());
                    itemObject.put("type", childItem.getType());
                    itemObject.put("buycount", childItem.getPurchasenum());
                    goodsArray.put(itemObject);
                }
                params.put("goods", goodsArray);
            }
            LoadingDialogUtils.show(context);
            ApiClient.getInstance().submitOrder(params).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> result) {
                    LoadingDialogUtils.dismiss();
                    JSONObject json = result.body();
                    if (json != null) {
                        LogUtils.debug("提交订单", json.toString());
                        try {
                            int code = json.getInt("code");
                            if (1100 == code) {
                                JSONObject data = json.getJSONObject("data");
                                SubmitOrderBean submitOrderBean = new SubmitOrderBean();
                                List<SubmitOrderId> list = new ArrayList<>();
                                JSONArray listArray = data.getJSONArray("list");
                                // One orderid comes back per array entry, and all of them are
                                // passed to the checkout screen together.
                                for (int i = 0; i < listArray.length(); i++) {
                                    JSONObject jsonObject = listArray.getJSONObject(i);
                                    SubmitOrderId submitOrderId = new SubmitOrderId();
                                    submitOrderId.setOrderid(jsonObject.getString("orderid"));
                                    list.add(submitOrderId);
                                }
                                submitOrderBean.setList(list);
                                Intent intent = new Intent(context, CheckOutVer2.class);
                                intent.putExtra("fromConfirmOrder", true);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("submitOrderBean", submitOrderBean);
                                bundle.putString("source", "1");
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // The held address is dropped once the order exists, before this
                                // screen closes.
                                TTApp.userAddress = null;
                                finish();
                            } else {
                                ToastUtils.showToast(context, json.getString("msg"));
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
     * Fetches the priced order for the current mode and goods, replaces orderBean and calls
     * renderOrder to redraw the whole screen. A code other than 1100 shows the server's msg and
     * keeps the previous render. A null body or a network failure only closes the loading dialog.
     */
    private void loadOrder() {
        try {
            JSONObject params = new JSONObject();
            if (pickupMode) {
                params.put("ispick", "1");
            } else {
                params.put("ispick", "0");
            }
            JSONArray goodsArray = new JSONArray();
            if (goodsList != null) {
                for (int i = 0; i < goodsList.size(); i++) {
                    ChildItem childItem = goodsList.get(i);
                    JSONObject itemObject = new JSONObject();
                    itemObject.put("itemid", childItem.getItemid());
                    itemObject.put("type", childItem.getType());
                    itemObject.put("buycount", childItem.getPurchasenum());
                    goodsArray.put(itemObject);
                }
                params.put("goods", goodsArray);
            }
            LoadingDialogUtils.show(context);
            ApiClient.getInstance().confirmOrder(params).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> result) {
                    LoadingDialogUtils.dismiss();
                    JSONObject json = result.body();
                    if (json != null) {
                        LogUtils.debug("确认订单详情", json.toString());
                        try {
                            int code = json.getInt("code");
                            if (1100 == code) {
                                JSONObject data = json.getJSONObject("data");
                                orderBean = new Gson().fromJson(data.toString(), ConfirmOrderBean.class);
                                renderOrder();
                            } else {
                                ToastUtils.showToast(context, json.getString("msg"));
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
     * Back shows the abandon dialog and is consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmAbandon();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks before leaving. Cancel only closes the dialog, while OK drops TTApp.userAddress and
     * finishes; both the back key and the back image lead here.
     */
    private void confirmAbandon() {
        DialogHelper.getInstance().showConfirmDialog(context, "确认要放弃购买吗？", context.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().getDialog().dismiss();
            }
        }, context.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TTApp.userAddress = null;
                finish();
            }
        });
    }

    /**
     * Its initializer runs when the activity object is created, before onCreate, although the
     * field is declared here. True means the next logged-out onResume fetches the order.
     */
    private boolean needsFetch = true;
    private long pendingTime = 0L;
    /**
     * Set by renderGoods to the single item's goods id.
     */
    private String goodsId;
    /**
     * Writes every amount in this class with two fixed decimals: 3 becomes 3.00 and 2.5 becomes
     * 2.50.
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    private NoScrollListView payInfoList;

    @Override
    protected void onDestroy() {
        // Stops the resend countdown if the login popup was ever built, so it no longer updates
        // the code button once the screen is gone.
        if (countDown != null) countDown.cancel();
        super.onDestroy();
    }
}
