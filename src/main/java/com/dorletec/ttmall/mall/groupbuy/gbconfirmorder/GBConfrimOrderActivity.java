/*
 * Order confirmation screen that implements GBConfirmOrderView for a GBConfirmOrderPresenter it
 * builds with itself. onCreate asks the presenter to load, and the overridden view methods fill in
 * the address, goods, coupon, points and fee sections. The activity holds the user's current
 * choices: the goods and freight coupon ids and values, the points deduction and leader-group
 * mode. It recomputes the payable total through PriceCalculator whenever one of these changes.
 * Coupon picks come back from CartCoupon through onActivityResult, and coupon and points rows are
 * added to or removed from two pay-detail lists by matching their label text. Without an access
 * token, submit and add-address open a bottom login popup whose buttons report to onClick.
 */
package com.dorletec.ttmall.mall.groupbuy.gbconfirmorder;

import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.utils.ToastUtils;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorletec.ttmall.R;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.goods.confirmorder.OrderCalculator;
import com.dorletec.ttmall.mall.groupbuy.gbconfirmorder.contract.GBConfirmOrderView;
import com.dorletec.goods.confirmorder.model.bean.DefaultAddressBean;
import com.dorletec.common.adapter.NoticeAdapter;
import com.dorletec.goods.confirmorder.FreeItemAdapter;
import com.dorletec.common.bean.NvsBean;
import com.dorletec.ttmall.mall.groupbuy.gbconfirmorder.model.PriceCalculator;
import com.dorletec.common.bean.FlowableBean;
import com.dorletec.goods.confirmorder.FreeGoodsAdapter;
import com.dorletec.goods.confirmorder.PayDetailAdapter;
import com.dorletec.ttmall.mall.shopping.activity.CartCoupon;
import com.dorletec.ttmall.mall.shopping.activity.MultiGoodsList;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;
import com.dorletec.common.bean.FreeBean;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.common.bean.PayDetailItemBean;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.ttmall.mall.user.CountDownHelper;
import com.dorletec.ttmall.mall.user.activity.NewLoginSelectActivity;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.ttmall.view.popup.BottomPopupWindow;
import com.dorletec.common.widget.togglebutton.ToggleButton;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GBConfrimOrderActivity extends BaseActivity implements View.OnClickListener, GBConfirmOrderView {

    /**
     * Used only for the login screen's startActivityForResult. onActivityResult does not match on
     * this request code: it routes by resultCode alone, so a login result other than 1112, 1113 or
     * 1114 reloads the order data.
     */
    private static final int REQUEST_LOGIN = 0x457;//去到登录页面

    @BindView(R.id.tv_simple_title)
    TextView tvSimpleTitle;
    @BindView(R.id.ll_no_address)
    LinearLayout llNoAddress;
    @BindView(R.id.iv_simple_header_back)
    ImageView ivSimpleHeaderBack;
    @BindView(R.id.ll_has_address)
    LinearLayout llHasAddress;
    @BindView(R.id.ll_leader_address)
    LinearLayout llLeaderAddress;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.ll_login_layout)
    LinearLayout llLoginLayout;
    @BindView(R.id.sv_parent)
    ScrollView svParent;
    @BindView(R.id.ll_bottom_submit)
    LinearLayout llBottomSubmit;
    @BindView(R.id.imageview_order_icon_one_goods)
    SimpleDraweeView imageviewOrderIconOneGoods;
    @BindView(R.id.tv_single_goods_name)
    TextView tvSingleGoodsName;
    @BindView(R.id.textview_order_price_one_goods)
    TextView textviewOrderPriceOneGoods;
    @BindView(R.id.tv_order_count)
    TextView tvOrderCount;
    @BindView(R.id.ll_single_goods)
    LinearLayout llSingleGoods;
    @BindView(R.id.iv_first_goods_img)
    SimpleDraweeView ivFirstGoodsImg;
    @BindView(R.id.tv_first_goods_num)
    TextView tvFirstGoodsNum;
    @BindView(R.id.iv_second_goods_img)
    SimpleDraweeView ivSecondGoodsImg;
    @BindView(R.id.tv_second_goods_num)
    TextView tvSecondGoodsNum;
    @BindView(R.id.iv_third_goods_img)
    SimpleDraweeView ivThirdGoodsImg;
    @BindView(R.id.tv_third_goods_num)
    TextView tvThirdGoodsNum;
    @BindView(R.id.tv_total_goods)
    TextView tvTotalGoods;
    @BindView(R.id.ll_multi_goods)
    LinearLayout llMultiGoods;
    @BindView(R.id.ll_goods_coupon)
    LinearLayout llGoodsCoupon;
    @BindView(R.id.tv_goods_coupon)
    TextView tvGoodsCoupon;
    @BindView(R.id.tv_goods_used_coupon)
    TextView tvGoodsUsedCoupon;
    @BindView(R.id.ll_logistics_coupon)
    LinearLayout llLogisticsCoupon;
    @BindView(R.id.tv_logistics_coupon)
    TextView tvLogisticsCoupon;
    @BindView(R.id.lv_order_pay_info)
    NoScrollListView lvOrderPayInfo;
    @BindView(R.id.lv_order_other_fee)
    NoScrollListView lvOrderOtherFee;
    @BindView(R.id.lv_gb_free)
    NoScrollListView lvGbFree;
    @BindView(R.id.tv_order_sell_price)
    TextView tvOrderSellPrice;
    @BindView(R.id.et_input_scores)
    EditText etInputScores;
    @BindView(R.id.tv_useful_scores)
    TextView tvUsefulScores;
    @BindView(R.id.tg_score_switch)
    ToggleButton tgScoreSwitch;
    @BindView(R.id.ll_use_scores)
    LinearLayout llUseScores;
    @BindView(R.id.tv_scores_roles)
    TextView tvScoresRoles;
    @BindView(R.id.tv_submit_order)
    TextView tvSubmitOrder;
    @BindView(R.id.tv_pre_order_label)
    TextView tvPreOrderLabel;
    @BindView(R.id.pre_order_divider)
    View preOrderDivider;
    @BindView(R.id.tv_pre_order_send_time)
    TextView tvPreOrderSendTime;
    @BindView(R.id.ll_pre_order_layout)
    LinearLayout llPreOrderLayout;
    @BindView(R.id.tv_logistics_used_coupon)
    TextView tvLogisticsUsedCoupon;
    @BindView(R.id.order_pay_detail_divider)
    View orderPayDetailDivider;
    @BindView(R.id.tv_finally_pay)
    TextView tvFinallyPay;
    @BindView(R.id.tv_arrive_time)
    TextView tvArriveTime;
    @BindView(R.id.ll_pick_tip)
    LinearLayout llPickTip;
    @BindView(R.id.tv_receiver)
    TextView tvReceiver;
    @BindView(R.id.tv_receiver_phone)
    TextView tvReceiverPhone;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_add_desc)
    TextView tvAddDesc;
    @BindView(R.id.et_leave_msg)
    EditText etLeaveMsg;
    @BindView(R.id.tv_input_num)
    TextView tvInputNum;
    @BindView(R.id.tv_receiver_id)
    TextView tvReceiverId;
    @BindView(R.id.tv_leader_receiver_id)
    TextView tvLeaderReceiverId;
    @BindView(R.id.tv_leader_receiver)
    TextView tvLeaderReceiver;
    @BindView(R.id.tv_leader_receiver_phone)
    TextView tvLeaderReceiverPhone;
    @BindView(R.id.tv_leader_add)
    TextView tvLeaderAdd;
    @BindView(R.id.tv_remind)
    TextView tvRemind;
    @BindView(R.id.lv_gb_notice)
    NoScrollListView lvGbNotice;
    @BindView(R.id.ll_gb_receive_notice)
    LinearLayout llGbReceiveNotice;
    @BindView(R.id.ll_gb_daishou)
    LinearLayout llGbDaishou;
    @BindView(R.id.tv_gb_receiver)
    TextView tvGbReceiver;
    @BindView(R.id.ll_gb_select_receiver)
    LinearLayout llGbSelectReceiver;
    @BindView(R.id.cb_choose_receiver)
    CheckBox cbChooseReceiver;
    @BindView(R.id.tv_gb_choosed_receiver)
    TextView tvGbChoosedReceiver;
    @BindView(R.id.ll_gb_index)
    LinearLayout llGbIndex;
    @BindView(R.id.lv_zp)
    NoScrollListView lvZp;
    @BindView(R.id.ll_confirm_order_parent)
    LinearLayout llConfirmOrderParent;

    /**
     * Created in onCreate; every click handler and result branch below that calls the presenter
     * relies on it being non-null.
     */
    private GBConfirmOrderPresenter presenter;

    // 无登录弹框
    private BottomPopupWindow noLoginPopup;
    /**
     * phoneEdit and codeEdit stay null until showNoLoginPopup first runs, which is why the submit
     * branch and onClick check them before reading text.
     */
    private EditText phoneEdit;
    private EditText codeEdit;
    /**
     * Created together with the popup and bound to its send-code TextView; startSendCodeTimer and
     * onDestroy check it for null because the popup may never have been built.
     */
    private CountDownHelper sendCodeTimer;

    /**
     * Rows of the main pay-detail list. Coupon and points rows are found again by their label text
     * ("商品优惠券", "积分抵扣"), so a label changed in one place must be changed in every lookup.
     */
    private List<PayDetailItemBean> orderDetails;
    private PayDetailAdapter payInfoAdapter;
    /**
     * Rows of the second fee list, taken from OrderCalculator.filterTaxAndFreight plus an optional
     * "运费优惠券" row. It stays null until showOrderDetails runs, which is why refreshOtherFees and
     * the receiver checkbox check for null.
     */
    private List<PayDetailItemBean> otherFeeDetails;
    private PayDetailAdapter otherFeeAdapter;

    /**
     * Set by showConfirmOrder. The points watchers read getScore, getMyscore and getScorerule from
     * it, and every PriceCalculator call receives it.
     */
    private ConfirmOrderBean confirmOrder;
    /**
     * Always prints two decimals, for example 1.5 gives "1.50" and 10 gives "10.00". DecimalFormat
     * rounds half-even by default, so 0.125 gives "0.12".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * Set by showConfirmOrder and by the 1112 and 1113 results. When true, the freight coupon row
     * and its fee row are dropped, and the notice and receiver rows stay hidden.
     */
    private boolean isLeaderGroup;
    /**
     * Set only by showSingleGoods, from whether a presale start or end time is present.
     * updateArriveTime reads it, so showSingleGoods has to run before the address callbacks for
     * the arrival row to be right.
     */
    private boolean hasPreOrder; // 是否是预售商品

    /**
     * The last coupons CartCoupon returned. goToCartCoupon passes them back under "orderCoupon"
     * and "logisticCouponBean"; null after the picker returns nothing.
     */
    private CouponItemBean orderCoupon;
    private CouponItemBean logisticsCoupon;
    /**
     * A null id and value mean no coupon of that kind is applied. Values are decimal strings that
     * PriceCalculator and the price rows parse as-is. The ids go to presenter.submitOrder.
     */
    private String goodsCouponId;
    private String goodsCouponValue;
    private String logisticsCouponId;
    private String logisticsCouponValue;
    /**
     * The number of coupons flagged iscan "1" in the last list shown; reused in the "[n张可用]" text
     * after a coupon is cleared.
     */
    private int goodsCouponCount = 0;
    private int logisticsCouponCount = 0;
    /**
     * Set to true when CartCoupon returns no coupon, and back to false when it returns one. While
     * true, showGoodsCoupons discards the default coupon it refills instead of showing it as
     * selected.
     */
    private boolean goodsCouponCleared; // 用于标记是否清除了优惠券
    private boolean logisticsCouponCleared; // 用于标记是否清除了物流券
    /**
     * Yuan amount equal to the typed points times scorerule. It is reset to 0 when the points
     * switch is turned off, and added to the pay list by showOrderDetails only when it is above 0.
     */
    private double scoreDeduction = 0.0; // 积分抵扣的金额
    /**
     * Captured once in onCreate, so the estimated arrival date stays the same across refreshes for
     * as long as the screen is open.
     */
    private long startTime;

    /**
     * Set by setNoAddressLeader and never cleared in this class. The receiver checkbox reads it to
     * choose between the no-address and has-address rows when leader receiving is turned off.
     */
    private boolean noAddressLeader; // 没有收货地址的标记

    @Override
    protected void onCreate(@Nullable Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_gb_confrim_order);
        ButterKnife.bind(this);
        // Taken before the presenter starts loading, so that every updateArriveTime call computes
        // from the same base.
        startTime = System.currentTimeMillis();
        tvSimpleTitle.setText("确认订单");
        presenter = new GBConfirmOrderPresenter(this);
        // Starts the load. Everything else on the screen is filled in later by the presenter's
        // calls into the view methods below.
        presenter.loadOrderData();
    }

    /**
     * One handler for the header back button, the submit bar, the goods list, both coupon rows,
     * both address rows and the login link. The popup buttons use onClick instead.
     */
    @OnClick({R.id.tv_submit_order, R.id.tv_total_goods, R.id.ll_goods_coupon, R.id.ll_logistics_coupon, R.id.ll_no_address, R.id.ll_has_address, R.id.iv_simple_header_back, R.id.tv_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_simple_header_back: // 返回
                presenter.onBackPressed();
                break;
            case R.id.tv_submit_order: // 提交订单
                // The analytics event fires before the login check, so taps from logged-out users
                // are counted too.
                MobclickAgent.onEvent(this, "submit_order");
                // 这里做是否登录的判断
                if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
                    // 已经登录
                    String inputScores = etInputScores.getText().toString();
                    String msg = etLeaveMsg.getText().toString();
                    // Passes the raw points text and leave-message text. The coupon ids may be
                    // null when no coupon of that kind is selected.
                    presenter.submitOrder(inputScores, msg, goodsCouponId, logisticsCouponId);
                } else {
                    // 还没登录
                    if (AppCache.user != null) {
                        // There is no token but loginUser is known, so the login popup is shown
                        // again with the phone filled in; in a leader group the phone comes from
                        // userInfo when it has one. This reuses the popup built by
                        // showNoLoginPopup, which is built here first when the add-address row has
                        // not been tapped yet.
                        if (noLoginPopup == null) showNoLoginPopup();
                        if (isLeaderGroup && AppCache.user != null) {
                            if (CommonUtils.isNotEmpty(AppCache.user.getPhone()) && phoneEdit != null) {
                                phoneEdit.setText(AppCache.user.getPhone());
                            }
                        } else {
                            if (phoneEdit != null) {
                                phoneEdit.setText(AppCache.user.getPhone());
                            }
                        }
                        noLoginPopup.showAtLocation(llConfirmOrderParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        noLoginPopup.setBackgroundAlpha(0.7f);
                    } else {
                        // With neither a token nor a known user, only a toast is shown and no
                        // popup opens.
                        ToastUtils.showToast(this, getString(R.string.add_empty_notice));
                    }
                }
                break;
            case R.id.tv_total_goods: // 前往商品列表
                // The presenter decides whether to open the multi-goods list; it uses
                // goToMultiGoodsList below.
                presenter.showGoodsList();
                break;
            case R.id.ll_goods_coupon: // 前往商品优惠券
                // true asks for goods coupons and false for freight coupons, the same split that
                // goToCartCoupon makes with its isGoodsCoupon flag.
                presenter.showCoupons(true);
                break;
            case R.id.ll_logistics_coupon: // 前往物流优惠券
                presenter.showCoupons(false);
                break;
            case R.id.ll_no_address: // 没有地址，添加地址
                if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
                    // false when there is no address yet and true when switching an existing one.
                    // Without a token the login popup opens instead.
                    presenter.chooseAddress(false);
                } else {
                    showNoLoginPopup();
                }
                break;
            case R.id.ll_has_address: // 有地址，切换地址
                presenter.chooseAddress(true);
                break;
            case R.id.tv_login:
                Intent intent = new Intent(this, NewLoginSelectActivity.class);
                // The result comes back through onActivityResult and, with no matching coupon
                // code, either switches leader mode or reloads the order.
                startActivityForResult(intent, REQUEST_LOGIN);
                break;
        }
    }

    /**
     * Each call inflates a fresh popup and replaces phoneEdit, codeEdit, sendCodeTimer and
     * noLoginPopup with the new instances. The close, send-code and login buttons all report to
     * this activity's onClick.
     */
    private void showNoLoginPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.no_login_popwindow, null);
        ImageView close = (ImageView) contentView.findViewById(R.id.imageview_no_login_close);
        phoneEdit = (EditText) contentView.findViewById(R.id.edittext_no_login_phone);
        codeEdit = (EditText) contentView.findViewById(R.id.edittext_no_login_code);
        TextView sendCode = (TextView) contentView.findViewById(R.id.textview_no_login_code);
        TextView login = (TextView) contentView.findViewById(R.id.textview_no_login_login);
        // 初始化倒计时对象
        sendCodeTimer = new CountDownHelper(sendCode, R.string.send_again);
        close.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        login.setOnClickListener(this);
        noLoginPopup = new BottomPopupWindow(this, contentView, 2.7f);
        noLoginPopup.showAtLocation(llConfirmOrderParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        noLoginPopup.setBackgroundAlpha(0.7f);
    }

    @Override
    public RxAppCompatActivity getRxActivity() {
        // Returns the activity itself as the RxAppCompatActivity the view contract asks for. This
        // compiles only because BaseActivity is one.
        return this;
    }

    @Override
    public void showLoginLayout(boolean isLogin) {
        // When logged out, the address area is forced to the no-address state, and the leader
        // address and receive-notice blocks are hidden no matter what they showed before.
        if (isLogin) {
            llLoginLayout.setVisibility(View.GONE);
        } else {
            llLoginLayout.setVisibility(View.VISIBLE);
            llHasAddress.setVisibility(View.GONE);
            llNoAddress.setVisibility(View.VISIBLE);
            llLeaderAddress.setVisibility(View.GONE);
            llGbReceiveNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRemind(boolean isVisible, String remind) {
        // The reminder shows only when isVisible is true and the text is non-empty. An empty
        // remind hides it even if isVisible is true.
        if (isVisible) {
            if (CommonUtils.isNotEmpty(remind)) {
                tvRemind.setVisibility(View.VISIBLE);
                tvRemind.setText(remind);
            } else {
                tvRemind.setVisibility(View.GONE);
            }
        } else {
            tvRemind.setVisibility(View.GONE);
        }
    }

    @Override
    public void setGbIndexVisible(boolean isLeader) {
        if (isLeader) {
            llGbIndex.setVisibility(View.VISIBLE);
        } else {
            llGbIndex.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideContent() {
        // Hides the scroll content and the submit bar. showContent brings back only the scroll
        // view; the bar comes back through showSubmitBar.
        svParent.setVisibility(View.GONE);
        llBottomSubmit.setVisibility(View.GONE);
    }

    @Override
    public void showPickListAddress(PickAddressBean bean) {
        tvReceiverId.setVisibility(View.GONE);
        if (CommonUtils.isNotEmpty(bean.getPickid())) {
            llNoAddress.setVisibility(View.GONE);
            llHasAddress.setVisibility(View.VISIBLE);
            PickAddressBean.PickUserBean user = bean.getUser();
            if (user != null) {
                tvReceiver.setVisibility(View.GONE);
                // Tab separators put the name and the masked phone on one line, for example 提货人：Li
                // followed by three tabs and the masked phone.
                tvReceiverPhone.setText("提货人：" + user.getName() + "\t\t\t" + CommonUtils.maskPhone(user.getPhone()));
                tvAdd.setText(bean.getPickaddress());
                tvAddDesc.setText(R.string.self_pick_des);
            }
            updateArriveTime();
        } else {
            llNoAddress.setVisibility(View.VISIBLE);
            llHasAddress.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideReceiverId() {
        tvReceiverId.setVisibility(View.GONE);
    }

    @Override
    public void showPickAddress(PickAddressBean address) {
        llHasAddress.setVisibility(View.VISIBLE);
        llNoAddress.setVisibility(View.GONE);
        tvReceiver.setVisibility(View.GONE);
        tvReceiverPhone.setText("提货人：" + address.getName() + "\t\t\t" + CommonUtils.maskPhone(address.getPhone()));
        tvAdd.setText(address.getPickaddress());
        tvAddDesc.setText(R.string.self_pick_des);
        updateArriveTime();
    }

    @Override
    public void setNoAddressLeader() {
        // Hides both filled address layouts, and remembers the flag so that unchecking leader
        // receiving later shows the no-address row again.
        noAddressLeader = true;
        llHasAddress.setVisibility(View.GONE);
        llLeaderAddress.setVisibility(View.GONE);
        llNoAddress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAddress(AddressBean address, boolean isLeaderAddress) {
        if (isLeaderAddress) {
            tvLeaderReceiverId.setVisibility(View.GONE);
            llHasAddress.setVisibility(View.GONE);
            llNoAddress.setVisibility(View.GONE);
            llLeaderAddress.setVisibility(View.VISIBLE);
            tvLeaderReceiver.setText(address.getName());
            tvLeaderReceiverPhone.setText(CommonUtils.maskPhone(address.getPhone()));
            tvLeaderAdd.setText(address.getAddr());
            llPickTip.setVisibility(View.GONE);
        } else {
            llHasAddress.setVisibility(View.VISIBLE);
            llNoAddress.setVisibility(View.GONE);
            llLeaderAddress.setVisibility(View.GONE);
            tvReceiver.setVisibility(View.VISIBLE);
            tvReceiver.setText(address.getName());
            tvReceiverPhone.setText(CommonUtils.maskPhone(address.getPhone()));
            tvAdd.setText(address.getAddr());
            if (CommonUtils.isNotEmpty(address.getIdcard())) {
                tvReceiverId.setVisibility(View.VISIBLE);
                tvReceiverId.setText(CommonUtils.maskIdCard(address.getIdcard()));
            } else {
                tvReceiverId.setVisibility(View.GONE);
            }
            tvAddDesc.setText(R.string.receive_goods_notice);
            llPickTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void startSendCodeTimer() {
        // No-op when the popup was never built, because the timer is created together with it.
        if (sendCodeTimer != null) sendCodeTimer.start();
    }

    @Override
    public void dismissNoLoginPopup() {
        // Safe to call before any popup exists.
        if (noLoginPopup != null) noLoginPopup.dismiss();
    }

    @Override
    public void showSingleGoods(CartChildItemBean goodsDetail) {
        llSingleGoods.setVisibility(View.VISIBLE);
        llMultiGoods.setVisibility(View.GONE);
        ImageLoader.display(goodsDetail.getGoodsurl(), imageviewOrderIconOneGoods);
        tvSingleGoodsName.setText(goodsDetail.getGoodsname());
        tvOrderCount.setText("x " + goodsDetail.getPurchasenum());
        String predictPrice = goodsDetail.getPredictprice();
        textviewOrderPriceOneGoods.setText(CommonUtils.sizedText(this, getString(R.string.rmb), 15));
        if (CommonUtils.isNotEmpty(predictPrice)) {
            if (predictPrice.equals(goodsDetail.getSellprice())) {
                tvPreOrderLabel.setVisibility(View.GONE);
                textviewOrderPriceOneGoods.append(CommonUtils.buildPriceSpan(this, 12, predictPrice, 15, 11));
            } else {
                // 预售
                tvPreOrderLabel.setVisibility(View.VISIBLE);
                textviewOrderPriceOneGoods.append(CommonUtils.buildPriceSpan(this, 12, predictPrice, 15, 11));
            }
        } else {
            tvPreOrderLabel.setVisibility(View.GONE);
            textviewOrderPriceOneGoods.append(CommonUtils.buildPriceSpan(this, 12, goodsDetail.getSellprice(), 15, 11));
        }

        String preStartTime = goodsDetail.getPredictstarttime();
        String preEndTime = goodsDetail.getPredictendtime();
        // Presale mode comes from the delivery window alone, not from the price label. Either date
        // being present is enough, and the text joins both dates with "-".
        if(CommonUtils.isNotEmpty(preStartTime) || CommonUtils.isNotEmpty(preEndTime)){
            preOrderDivider.setVisibility(View.VISIBLE);
            llPreOrderLayout.setVisibility(View.VISIBLE);
            tvPreOrderSendTime.setText(preStartTime + "-" + preEndTime);
            hasPreOrder = true;
        } else {
            preOrderDivider.setVisibility(View.GONE);
            llPreOrderLayout.setVisibility(View.GONE);
            hasPreOrder = false;
        }
    }

    @Override
    public void showMultiGoods(List<CartChildItemBean> goodsDetails, int totalGoods) {
        llMultiGoods.setVisibility(View.VISIBLE);
        llSingleGoods.setVisibility(View.GONE);
        tvTotalGoods.setText("...共" + totalGoods + "件商品");
        if (goodsDetails.size() == 2) {
            ivThirdGoodsImg.setVisibility(View.GONE);
            // The quantity badge shows the item's getTotalBuyNum, prefixed with "×" by
            // showGoodsImage.
            showGoodsImage(goodsDetails.get(0).getGoodsurl(), "" + goodsDetails.get(0).getTotalBuyNum(), ivFirstGoodsImg, tvFirstGoodsNum);
            showGoodsImage(goodsDetails.get(1).getGoodsurl(), "" + goodsDetails.get(1).getTotalBuyNum(), ivSecondGoodsImg, tvSecondGoodsNum);
        } else {
            ivThirdGoodsImg.setVisibility(View.VISIBLE);
            showGoodsImage(goodsDetails.get(0).getGoodsurl(), "" + goodsDetails.get(0).getTotalBuyNum(), ivFirstGoodsImg, tvFirstGoodsNum);
            showGoodsImage(goodsDetails.get(1).getGoodsurl(), "" + goodsDetails.get(1).getTotalBuyNum(), ivSecondGoodsImg, tvSecondGoodsNum);
            showGoodsImage(goodsDetails.get(2).getGoodsurl(), "" + goodsDetails.get(2).getTotalBuyNum(), ivThirdGoodsImg, tvThirdGoodsNum);
        }
    }

    @Override
    public void showFreeGifts(List<FreeBean> freeList) {
        // An empty list hides the gift list rather than showing an empty adapter.
        if (freeList.isEmpty()) {
            lvZp.setVisibility(View.GONE);
        } else {
            lvZp.setVisibility(View.VISIBLE);
            lvZp.setAdapter(new FreeGoodsAdapter(this, freeList));
        }
    }

    @Override
    public void showSubmitBar() {
        llBottomSubmit.setVisibility(View.VISIBLE);
        etLeaveMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed text, so "  ab " shows 2.
                String inputText = s.toString().trim();
                int length = inputText.length();
                tvInputNum.setText(length + "");
            }
        });
        // 积分开关监听
        tgScoreSwitch.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                if (on) {
                    // 现在是开的，则添加积分item
                    llUseScores.setVisibility(View.VISIBLE);
                    // The order's score may arrive negative. The leading minus is stripped for
                    // display, so "-200" reads as 200.
                    String score = confirmOrder.getScore();
                    if (!TextUtils.isEmpty(score) && score.startsWith("-")) {
                        score = score.substring(1);
                    }
                    // scoreDeduction is printed as a raw double here, for example "0.0", unlike
                    // the two-decimal text the input watcher writes.
                    tvScoresRoles.setText("积分，抵扣" + scoreDeduction + "元钱，最高可用" + score + "积分");
                    PayDetailItemBean scoreOrderDetail = new PayDetailItemBean();
                    scoreOrderDetail.setLabel("积分抵扣");
                    scoreOrderDetail.setValue("-" + getString(R.string.rmb) + priceFormat.format(scoreDeduction));
                    // 开关打开，添加积分抵扣信息项
                    orderDetails.add(orderDetails.size(), scoreOrderDetail);
                    payInfoAdapter.setList(orderDetails);
                } else {
                    // 现在是关的,则去除积分抵扣item信息 并清空输入框
                    scoreDeduction = 0;
                    // The loop breaks right after remove, so the iterator is never advanced after
                    // the list has changed.
                    for (PayDetailItemBean oi : orderDetails) {
                        if ("积分抵扣".equals(oi.getLabel())) {
                            orderDetails.remove(oi);
                            payInfoAdapter.setList(orderDetails);
                            break;
                        }
                    }
                    llUseScores.setVisibility(View.GONE);
                    // Clearing the field fires the input watcher's empty branch, which resets the
                    // rule text to 0.0 and recomputes the total as well.
                    etInputScores.setText("");
                    // The total is recomputed with the deduction now at zero and the current
                    // coupon values.
                    double payAmount = PriceCalculator.calculatePayAmount(confirmOrder, isLeaderGroup, false,
                            scoreDeduction, goodsCouponValue, logisticsCouponValue);
                    tvFinallyPay.setText(CommonUtils.sizedText(GBConfrimOrderActivity.this, getString(R.string.rmb), 14));
                    tvFinallyPay.append(CommonUtils.buildPriceSpan(GBConfrimOrderActivity.this, 12, priceFormat.format(payAmount), 17, 13));
                }
            }
        });

        // 积分输入框内容监听
        etInputScores.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (CommonUtils.isNotEmpty(s.toString())) {
                    // Any non-empty text is parsed as a number; the points field is expected to
                    // hold digits only.
                    double inputScore = Double.valueOf(s.toString());
                    // 判断积分是否是最高可使用积分
                    if (CommonUtils.isNotEmpty(confirmOrder.getMyscore()) && CommonUtils.isNotEmpty(confirmOrder.getScore())) {
                        // The typed points must not exceed either the user's balance or the
                        // order's maximum, taken as an absolute value. For example, with myscore
                        // "300" and score "-200", typing 150 passes and typing 250 does not.
                        if (inputScore <= Double.valueOf(confirmOrder.getMyscore()) && inputScore <= Math.abs(Double.valueOf(confirmOrder.getScore()))) {
                            double scoreRole = Double.valueOf(confirmOrder.getScorerule());
                            // For example, 150 points with scorerule "0.01" gives a deduction of
                            // 1.5, shown as 1.50.
                            scoreDeduction = inputScore * scoreRole;
                            String score = confirmOrder.getScore();
                            if (!TextUtils.isEmpty(score) && score.startsWith("-")) {
                                score = score.substring(1);
                            }
                            tvScoresRoles.setText("积分，抵扣" + priceFormat.format(scoreDeduction) + "元钱，最高可用" + score + "积分");
                            // 计算应付款
                            double payAmount = PriceCalculator.calculatePayAmount(confirmOrder, isLeaderGroup, false,
                                    scoreDeduction, goodsCouponValue, logisticsCouponValue);
                            tvFinallyPay.setText(CommonUtils.sizedText(GBConfrimOrderActivity.this, getString(R.string.rmb), 14));
                            tvFinallyPay.append(CommonUtils.buildPriceSpan(GBConfrimOrderActivity.this, 12, priceFormat.format(payAmount), 17, 13));
                        } else {
                            // Clamps to the smaller limit; with 300 and -200 that is 200. setText
                            // runs this watcher again with 200, which then passes the check and
                            // computes the deduction.
                            int minScore = Math.min(Integer.valueOf(confirmOrder.getMyscore()), Math.abs(Integer.valueOf(confirmOrder.getScore())));
                            etInputScores.setText(minScore + "");
                            etInputScores.setSelection(etInputScores.getText().toString().length());
                        }
                    } else {
                        // If either limit is missing, the field is cleared, which re-enters the
                        // empty branch below.
                        etInputScores.setText("");
                    }

                    // 更新积分抵扣信息项
                    for (PayDetailItemBean oi : orderDetails) {
                        if ("积分抵扣".equals(oi.getLabel())) {
                            oi.setValue("-" + getString(R.string.rmb) + priceFormat.format(scoreDeduction));
                            payInfoAdapter.setList(orderDetails);
                        }
                    }
                } else {
                    // Empty input means no points are used. The total is recomputed with a 0
                    // deduction, but scoreDeduction itself keeps its last value.
                    String score = confirmOrder.getScore();
                    if (!TextUtils.isEmpty(score) && score.startsWith("-")) {
                        score = score.substring(1);
                    }
                    tvScoresRoles.setText("积分，抵扣" + "0.0" + "元钱，最高可用" + score + "积分");
                    // 计算应付款
                    double payAmount = PriceCalculator.calculatePayAmount(confirmOrder, isLeaderGroup, false,
                            0, goodsCouponValue, logisticsCouponValue);
                    tvFinallyPay.setText(CommonUtils.sizedText(GBConfrimOrderActivity.this, getString(R.string.rmb), 14));
                    tvFinallyPay.append(CommonUtils.buildPriceSpan(GBConfrimOrderActivity.this, 12, priceFormat.format(payAmount), 17, 13));

                    // 积分抵扣信息项清零
                    for (PayDetailItemBean oi : orderDetails) {
                        if ("积分抵扣".equals(oi.getLabel())) {
                            // The row stays in the list and shows zero; only switching the toggle
                            // off removes it.
                            oi.setValue("-" + getString(R.string.rmb) + priceFormat.format(0));
                            payInfoAdapter.setList(orderDetails);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void showContent() {
        svParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void goToMultiGoodsList(ConfirmOrderBean confirmOrder) {
        Intent intent = new Intent(this, MultiGoodsList.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("multiGoodsList", confirmOrder);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showUsefulScores(String scores) {
        if (CommonUtils.isNotEmpty(scores)) {
            tvUsefulScores.setText("[" + scores + "积分可用]");
            tgScoreSwitch.setVisibility(View.VISIBLE);
        } else {
            tvUsefulScores.setText("[0积分可用]");
            tgScoreSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGoodsCoupons(List<CouponItemBean> couponList) {
        goodsCouponCount = 0;
        for (int i = 0; i < couponList.size(); i++) {
            CouponItemBean coupon = couponList.get(i);
            if (TextUtils.equals(coupon.getMaxdiscount(), "1")) {
                if (goodsCouponValue == null) {
                    goodsCouponValue = coupon.getCvalue();
                }
                if (goodsCouponId == null) {
                    goodsCouponId = coupon.getCouponid();
                }
            }
            if (TextUtils.equals(coupon.getIscan(), "1")) {
                goodsCouponCount++;
            }
        }
        tvGoodsCoupon.setText("[" + goodsCouponCount + "张可用]");
        if (goodsCouponCount == 0) {
            // With no usable coupons, the row is disabled rather than hidden, and the "used" text
            // becomes invisible but keeps its space.
            llGoodsCoupon.setEnabled(false);
            tvGoodsUsedCoupon.setVisibility(View.INVISIBLE);
        } else {
            llGoodsCoupon.setEnabled(true);
            // The loop above refills the default coupon on every refresh while nothing is
            // selected. If goodsCouponCleared is true, that default is wiped again instead of
            // being shown as selected. A kept value is parsed as a decimal, so "10" shows as
            // -¥10.00 and "0.5" as -¥0.50.
            tvGoodsUsedCoupon.setVisibility(View.VISIBLE);
            // 这里判断是否是使用状态
            if (CommonUtils.isNotEmpty(goodsCouponValue)) {
                // 使用状态，先看优惠券是否被清空
                if (goodsCouponCleared) {
                    // 如果被清空，则清除之前的优惠券信息
                    if (goodsCouponValue != null) goodsCouponValue = null;
                    if (goodsCouponId != null) goodsCouponId = null;
                    tvGoodsUsedCoupon.setText("未使用");
                    tvGoodsCoupon.setText("[" + goodsCouponCount + "张可用]");
                } else {
                    // 如果没有被清空，则正常添加优惠券信息
                    tvGoodsUsedCoupon.setText("-" + getString(R.string.rmb) + priceFormat.format(Double.parseDouble(goodsCouponValue)));
                    // For example, a held value "10" shows the prefix plus 10.00 and the label
                    // changes to "[已选1张]".
                    tvGoodsCoupon.setText("[已选1张]");
                }
            } else {
                // 未使用状态
                tvGoodsUsedCoupon.setText("未使用");
                tvGoodsCoupon.setText("[" + goodsCouponCount + "张可用]");
            }
        }
    }

    @Override
    public void showLogisticsCoupons(List<CouponItemBean> logisticsCoupons, List<PayDetailItemBean> otherFees) {
        logisticsCouponCount = 0;
        for (int i = 0; i < logisticsCoupons.size(); i++) {
            CouponItemBean coupon = logisticsCoupons.get(i);
            if (TextUtils.equals(coupon.getMaxdiscount(), "1")) {
                if (logisticsCouponValue == null) {
                    logisticsCouponValue = coupon.getCvalue();
                }
                if (logisticsCouponId == null) {
                    logisticsCouponId = coupon.getCouponid();
                }
            }
            if (TextUtils.equals(coupon.getIscan(), "1")) {
                logisticsCouponCount++;
            }
        }
        // 判断是否有运费，如果没有运费，则物流优惠券数量为0
        boolean hasFreight = false;
        // A null or empty fee list counts as having no freight.
        if (otherFees != null && otherFees.size() > 0) {
            for (PayDetailItemBean otherFee : otherFees) {
                if (TextUtils.equals(otherFee.getLabel(), "运费")) {
                    hasFreight = true;
                }
            }
        }
        // Without freight, any default or previously chosen freight coupon is dropped, so
        // PriceCalculator receives a null freight coupon.
        if (!hasFreight) {
            logisticsCouponCount = 0;
            logisticsCouponValue = null;
            logisticsCouponId = null;
        }

        tvLogisticsCoupon.setText("[" + logisticsCouponCount + "张可用]");
        // Hidden when no coupon is usable, and also in leader-group mode even when coupons are
        // available.
        if (logisticsCouponCount == 0) {
            llLogisticsCoupon.setVisibility(View.GONE);
        } else if (isLeaderGroup) {
            llLogisticsCoupon.setVisibility(View.GONE);
        } else {
            // Same rules as for goods coupons: logisticsCouponCleared overrides the default the
            // loop refills, and a kept value is parsed as a decimal.
            llLogisticsCoupon.setVisibility(View.VISIBLE);
            // 这里判断是否是使用状态
            if (CommonUtils.isNotEmpty(logisticsCouponValue)) {
                // 使用状态，先看优惠券是否被清空
                if (logisticsCouponCleared) {
                    // 如果被清空，则清除之前的优惠券信息
                    if (logisticsCouponValue != null) logisticsCouponValue = null;
                    if (logisticsCouponId != null) logisticsCouponId = null;
                    tvLogisticsUsedCoupon.setText("未使用");
                    tvLogisticsCoupon.setText("[" + logisticsCouponCount + "张可用]");
                } else {
                    // 如果没有被清空，则正常添加优惠券信息
                    tvLogisticsUsedCoupon.setText("-" + getString(R.string.rmb) + priceFormat.format(Double.parseDouble(logisticsCouponValue)));
                    tvLogisticsCoupon.setText("[已选1张]");
                }
            } else {
                // 未使用状态
                tvLogisticsUsedCoupon.setText("未使用");
                tvLogisticsCoupon.setText("[" + logisticsCouponCount + "张可用]");
            }
        }
    }

    @Override
    public void showOrderDetails(List<PayDetailItemBean> orderDetails) {
        this.orderDetails = OrderCalculator.excludeTaxAndFreight(orderDetails);
        // 商品优惠券抵扣的钱作为订单支付信息的一部分
        if (CommonUtils.isNotEmpty(goodsCouponValue)) {
            boolean hasGoodsCoupon = false;
            for (PayDetailItemBean oi : this.orderDetails) {
                if (TextUtils.equals(oi.getLabel(), "商品优惠券")) {
                    hasGoodsCoupon = true;
                    break;
                }
            }
            if (!hasGoodsCoupon) {
                PayDetailItemBean oi = new PayDetailItemBean();
                oi.setLabel("商品优惠券");
                // The coupon value is appended unformatted here, so "10" shows as the prefix plus
                // 10, while onActivityResult writes 10.00.
                oi.setValue("-" + getString(R.string.rmb) + goodsCouponValue);
                this.orderDetails.add(oi);
            }
        }

        // 积分也放到支付信息中
        if (scoreDeduction > 0) {
            boolean hasScoreDeduction = false;
            for (PayDetailItemBean oi : this.orderDetails) {
                if (TextUtils.equals(oi.getLabel(), "积分抵扣")) {
                    hasScoreDeduction = true;
                    break;
                }
            }
            if (!hasScoreDeduction) {
                PayDetailItemBean oi = new PayDetailItemBean();
                oi.setLabel("积分抵扣");
                oi.setValue("-" + getString(R.string.rmb) + priceFormat.format(scoreDeduction));
                this.orderDetails.add(this.orderDetails.size(), oi);
            }
        }
        // A new adapter is built on every call for the main list. The other-fee adapter below is
        // built once and then reused through setList.
        payInfoAdapter = new PayDetailAdapter(this, this.orderDetails, false);
        lvOrderPayInfo.setAdapter(payInfoAdapter);

        // Built from the original argument, not from the list already filtered above, so the two
        // lists come from the same server rows.
        otherFeeDetails = OrderCalculator.filterTaxAndFreight(orderDetails);
        // 这里需要做二次处理，添加优惠券信息
        if (isLeaderGroup) {
            // 去除掉otherFeeDetails中的运费优惠券项
            for (PayDetailItemBean fee : otherFeeDetails) {
                if (TextUtils.equals(fee.getLabel(), "运费优惠券")) {
                    // The loop breaks right after remove, so only the first freight coupon row is
                    // dropped and the iterator is not advanced afterwards.
                    otherFeeDetails.remove(fee);
                    break;
                }
            }
        } else if (CommonUtils.isNotEmpty(logisticsCouponValue)) {
            // 只有在使用了物流优惠券的情况下，才增加新的数据项
            boolean hasLogisticsCoupon = false;
            for (PayDetailItemBean oi : otherFeeDetails) {
                if (TextUtils.equals(oi.getLabel(), "运费优惠券")) {
                    hasLogisticsCoupon = true;
                    break;
                }
            }
            // The freight coupon row is added only outside leader mode and only when a coupon
            // value is held.
            if (!hasLogisticsCoupon) {
                PayDetailItemBean oi = new PayDetailItemBean();
                oi.setLabel("运费优惠券");
                oi.setValue("-" + getString(R.string.rmb) + logisticsCouponValue);
                otherFeeDetails.add(oi);
            }
        }

        // The divider and the fee list appear together, and only when at least one fee row
        // remains.
        if (otherFeeDetails.size() > 0) {
            orderPayDetailDivider.setVisibility(View.VISIBLE);
            lvOrderOtherFee.setVisibility(View.VISIBLE);
            if (otherFeeAdapter == null) {
                otherFeeAdapter = new PayDetailAdapter(this, otherFeeDetails, true);
                lvOrderOtherFee.setAdapter(otherFeeAdapter);
            } else {
                otherFeeAdapter.setList(otherFeeDetails);
            }
        } else {
            orderPayDetailDivider.setVisibility(View.GONE);
            lvOrderOtherFee.setVisibility(View.GONE);
        }
    }

    @Override
    public void showConfirmOrder(ConfirmOrderBean confirmOrder, boolean isLeaderGroup) {
        this.confirmOrder = confirmOrder;
        this.isLeaderGroup = isLeaderGroup;
        // 计算应付款
        String payAmount = confirmOrder.getPay();

        tvFinallyPay.setText(CommonUtils.sizedText(this, getString(R.string.rmb), 14));
        if (CommonUtils.isNotEmpty(goodsCouponValue) || CommonUtils.isNotEmpty(logisticsCouponValue) || (scoreDeduction > 0)) {
            // 有优惠券抵扣，重新计算应付款
            double pay = PriceCalculator.calculatePayAmount(confirmOrder, isLeaderGroup, false,
                    scoreDeduction, goodsCouponValue, logisticsCouponValue);
            tvFinallyPay.append(CommonUtils.buildPriceSpan(this, 12, priceFormat.format(pay), 17, 13));
        } else {
            // A missing pay value displays as 0.00 instead of an empty price.
            if (!CommonUtils.isNotEmpty(payAmount)) payAmount = "0.00";
            tvFinallyPay.append(CommonUtils.buildPriceSpan(this, 12, payAmount, 17, 13));
        }
    }

    @Override
    public void goToCartCoupon(ConfirmOrderBean bean, boolean isGoodsCoupon) {
        Intent intent = new Intent(this, CartCoupon.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("couponList", bean);
        if (isGoodsCoupon) {
            bundle.putParcelable("orderCoupon", orderCoupon); // 优惠券对象
            bundle.putString("couponType", "0"); // 优惠券类型
        } else {
            bundle.putParcelable("logisticCouponBean", logisticsCoupon);
            bundle.putString("couponType", "2");
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 6012);
    }

    @Override
    public void hideReceiveNotice() {
        llGbReceiveNotice.setVisibility(View.GONE);
    }

    @Override
    public void hideGbNotice() {
        lvGbNotice.setVisibility(View.GONE);
    }

    @Override
    public void showFlowlabels(final List<FlowableBean> labels) {
        if (isLeaderGroup) {
            lvGbNotice.setVisibility(View.GONE);
        } else {
            if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
                llGbReceiveNotice.setVisibility(View.VISIBLE);
                lvGbNotice.setVisibility(View.VISIBLE);
                lvGbNotice.setAdapter(new NoticeAdapter(this, labels));
                lvGbNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String code = labels.get(position).getCode();
                        String title = labels.get(position).getTitle();
                        // The description comes from the cached "app_label" JSON, keyed by the
                        // label code. The presenter is asked to fetch it only when that cache is
                        // missing.
                        JSONObject jsonObject = DiskCache.getDefault(GBConfrimOrderActivity.this).getJson("app_label");
                        if (jsonObject != null) {
                            try {
                                // org.json's getString throws JSONException for an absent code.
                                // That exception is caught below, so no dialog opens for that tap.
                                String des = jsonObject.getString(code);
                                if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(title)) {
                                    Intent intent = new Intent(GBConfrimOrderActivity.this, NoticeDialog.class);
                                    // The dialog title is the fixed 团长代收 text, not the label's own
                                    // title; the title only has to be non-empty for the dialog to
                                    // open.
                                    intent.putExtra("title", "团长代收");
                                    intent.putExtra("des", des);
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 如果没有，则请求
                            presenter.openNotice(title, code);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showLeaderNotice(String title, String des) {
        Intent intent = new Intent(this, NoticeDialog.class);
        intent.putExtra("title", "团长代收");
        intent.putExtra("des", des);
        startActivity(intent);
    }


    @Override
    public void showLeaderReceiver(final String isWillDai, String leaderName, final String leaderAddress) {
        if (isLeaderGroup) {
            llGbDaishou.setVisibility(View.GONE);
            llGbSelectReceiver.setVisibility(View.GONE);
        } else {
            if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
                llGbReceiveNotice.setVisibility(View.VISIBLE);
                if (TextUtils.equals(isWillDai, "1")) {
                    if (TextUtils.isEmpty(leaderAddress)) {
                        llGbDaishou.setVisibility(View.GONE);
                        llGbSelectReceiver.setVisibility(View.GONE);
                    } else {
                        llGbDaishou.setVisibility(View.GONE);
                        llGbSelectReceiver.setVisibility(View.VISIBLE);
                        tvGbChoosedReceiver.setText("团长：" + leaderName);
                        // Replaces any earlier listener, so the checkbox always reports to this
                        // screen's latest state.
                        cbChooseReceiver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    // Checking hands the switch to the presenter. Unchecking
                                    // restores the buyer's own address rows locally and then asks
                                    // the presenter to reset.
                                    presenter.selectReceiver(false);
                                } else {
                                    // The divider stays visible when the fee list is null and is
                                    // hidden only when the list exists and is empty.
                                    if (otherFeeDetails != null && otherFeeDetails.isEmpty()) {
                                        orderPayDetailDivider.setVisibility(View.GONE);
                                    } else {
                                        orderPayDetailDivider.setVisibility(View.VISIBLE);
                                    }
                                    llLeaderAddress.setVisibility(View.GONE);
                                    if (noAddressLeader) {
                                        llHasAddress.setVisibility(View.GONE);
                                        llNoAddress.setVisibility(View.VISIBLE);
                                    } else {
                                        llHasAddress.setVisibility(View.VISIBLE);
                                        llNoAddress.setVisibility(View.GONE);
                                    }
                                    presenter.resetReceiver();
                                }
                            }
                        });
                    }
                } else if (TextUtils.equals(isWillDai, "2")) {
                    if (TextUtils.isEmpty(leaderAddress)) {
                        llGbDaishou.setVisibility(View.GONE);
                        llGbSelectReceiver.setVisibility(View.GONE);
                    } else {
                        llGbDaishou.setVisibility(View.VISIBLE);
                        llGbSelectReceiver.setVisibility(View.GONE);
                        tvGbReceiver.setText("团长：" + leaderName);
                        // In mode "2" the leader is selected without any user action, as soon as
                        // the row is shown.
                        presenter.selectReceiver(true);
                    }
                } else {
                    llGbDaishou.setVisibility(View.GONE);
                    llGbSelectReceiver.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setChooseReceiver(boolean isCheck) {
        // setChecked fires the listener from showLeaderReceiver when the state actually changes,
        // so a check here calls selectReceiver(false) and an uncheck restores the address rows.
        cbChooseReceiver.setChecked(isCheck);
    }

    @Override
    public void refreshOtherFees() {
        llLogisticsCoupon.setVisibility(View.GONE);
        // 先去除运费优惠券和运费信息，然后刷新otherFees
        if (otherFeeDetails != null) {
            // A CopyOnWriteArrayList iterator walks a snapshot, so rows can be removed inside the
            // for-each without a ConcurrentModificationException, and every matching row is
            // dropped.
            List<PayDetailItemBean> otherFees = new CopyOnWriteArrayList<PayDetailItemBean>(otherFeeDetails);
            if (!otherFees.isEmpty()) {
                for (PayDetailItemBean oi : otherFees) {
                    String label = oi.getLabel();
                    if (TextUtils.equals(label, "运费优惠券") || TextUtils.equals(label, "运费")) {
                        otherFees.remove(oi);
                    }
                }
            }
            if (otherFees.isEmpty()) {
                orderPayDetailDivider.setVisibility(View.GONE);
            } else {
                orderPayDetailDivider.setVisibility(View.VISIBLE);
            }
            if (otherFeeAdapter != null) otherFeeAdapter.setList(otherFees);

            // The total is computed with leader mode passed as false, the third flag set to true
            // and no freight coupon, whatever the stored values are.
            double payAmount = PriceCalculator.calculatePayAmount(confirmOrder, false, true, scoreDeduction, goodsCouponValue, null);
            tvFinallyPay.setText(CommonUtils.sizedText(this, getString(R.string.rmb), 14));
            tvFinallyPay.append(CommonUtils.buildPriceSpan(this, 12, priceFormat.format(payAmount), 17, 13));
        }
    }

    @Override
    public void hideFreeNotice() {
        lvGbFree.setVisibility(View.GONE);
    }

    @Override
    public void showNvsList(final List<NvsBean> nvsList) {
        lvGbFree.setVisibility(View.VISIBLE);
        lvGbFree.setAdapter(new FreeItemAdapter(this, nvsList));
        lvGbFree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String code = nvsList.get(position).getCode();
                String title = nvsList.get(position).getTitle();
                JSONObject jsonObject = DiskCache.getDefault(GBConfrimOrderActivity.this).getJson("app_label");
                if (jsonObject != null) {
                    try {
                        String des = jsonObject.getString(code);
                        if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(title)) {
                            Intent intent = new Intent(GBConfrimOrderActivity.this, NoticeDialog.class);
                            intent.putExtra("title", title);
                            intent.putExtra("des", des);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 如果没有，则请求
                    presenter.openNotice(title, code);
                }
            }
        });
    }

    @Override
    public void showDefaultPickAddress(DefaultAddressBean.InfoBean infoBean) {
        hideReceiverId();
        llHasAddress.setVisibility(View.VISIBLE);
        llNoAddress.setVisibility(View.GONE);
        tvReceiver.setVisibility(View.GONE);
        tvReceiverPhone.setText("提货电话：" + CommonUtils.maskPhone(infoBean.getPhone()));
        tvAdd.setText(infoBean.getAddress());
        tvAddDesc.setText(R.string.self_pick_des);
        updateArriveTime();

        presenter.refreshOrder(true, true);
    }

    @Override
    public void showReceiverChanged(boolean isLeader) {
        // Only the toast text differs; no layout changes are made here.
        if (isLeader) {
            ToastUtils.showToast(this, "拼团商品统一由团长收货， 收货人已切换成团长");
        } else {
            ToastUtils.showToast(this, "收货人已切换成团长");
        }
    }

    /**
     * An empty count hides the badge; the image loads either way.
     */
    private void showGoodsImage(String imgUrl, String total, SimpleDraweeView image, TextView label) {
        ImageLoader.display(imgUrl, image);
        if (CommonUtils.isNotEmpty(total)) {
            label.setVisibility(View.VISIBLE);
            label.setText("×" + total);
        } else {
            label.setVisibility(View.GONE);
        }
    }

    private void updateArriveTime() {
        if (hasPreOrder) { // 预售商品不显示预计送达时间栏
            llPickTip.setVisibility(View.GONE);
        } else {
            llPickTip.setVisibility(View.VISIBLE);
            // 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, which is two days and fits in an int,
            // added to the onCreate time.
            long deliveryTime = startTime + 2 * 24 * 60 * 60 * 1000; // 2天后的长整型
            String format = TimeUtils.formatDate(deliveryTime);
            tvArriveTime.setText("预计送达时间  " + format + "（以实际短信通知为准）");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6012 && resultCode == 6013) {
            double coupon = 0.0;
            // A reply without extras keeps the previous orderCoupon, so whatever coupon was last
            // picked is applied again.
            if (data.getExtras() != null) {
                orderCoupon = (CouponItemBean) data.getExtras().getParcelable("orderCoupon");
            }
            // A null coupon means the user cleared the choice. The flag is set so that
            // showGoodsCoupons will not reapply the default coupon on the next refresh.
            if (orderCoupon == null) {
                // 清空了优惠券，使用到的商品优惠券相关属性都置null
                goodsCouponCleared = true;
                tvGoodsUsedCoupon.setText("未使用");
                tvGoodsCoupon.setText("[" + goodsCouponCount + "张可用]");
                goodsCouponValue = null;
                goodsCouponId = null;
                // The loop breaks after removing the row, so the list is never iterated after it
                // has changed.
                for (PayDetailItemBean oi : orderDetails) {
                    if ("商品优惠券".equals(oi.getLabel())) {
                        // 去除商品优惠券item数据
                        orderDetails.remove(oi);
                        payInfoAdapter.setList(orderDetails);
                        break;
                    }
                }
                // 计算应付款
                double couponPayAmount = PriceCalculator.calculatePayAmount(confirmOrder, isLeaderGroup, false,
                        scoreDeduction, null, logisticsCouponValue);
                tvFinallyPay.setText(CommonUtils.sizedText(this, getString(R.string.rmb), 14));
                tvFinallyPay.append(CommonUtils.buildPriceSpan(this, 12, priceFormat.format(couponPayAmount), 17, 13));
                // Returns early because the total was already drawn above; falling through would
                // only repeat the same calculation.
                return;
            } else {
                goodsCouponCleared = false;
                if (!TextUtils.isEmpty(orderCoupon.getCvalue())) {
                    try {
                        // A value that does not parse leaves the local at 0.0 for the label, but
                        // the raw string is still stored and later parsed again by Double.valueOf
                        // and PriceCalculator.
                        coupon = Double.parseDouble(orderCoupon.getCvalue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    goodsCouponValue = orderCoupon.getCvalue();
                    goodsCouponId = orderCoupon.getCouponid();

                    tvGoodsUsedCoupon.setText("-" + getString(R.string.rmb) + priceFormat.format(coupon));
                    tvGoodsCoupon.setText("[已选1张]");
                    // 更新已有的商品优惠券信息项，没有则添加
                    boolean hasGoodsCoupon = false;
                    // Updates the existing row in place, or appends a new one at the end below, so
                    // there is never more than one goods coupon row.
                    for (PayDetailItemBean oi : orderDetails) {
                        if ("商品优惠券".equals(oi.getLabel())) {
                            oi.setValue("-" + getString(R.string.rmb) + priceFormat.format(Double.valueOf(goodsCouponValue)));
                            payInfoAdapter.setList(orderDetails);
                            hasGoodsCoupon = true;
                            break;
                        }
                    }
                    if (!hasGoodsCoupon) {
                        PayDetailItemBean oi = new PayDetailItemBean();
                        oi.setLabel("商品优惠券");
                        oi.setValue("-" + getString(R.string.rmb) + priceFormat.format(Double.valueOf(goodsCouponValue)));
                        this.orderDetails.add(orderDetails.size(), oi);
                        payInfoAdapter.setList(orderDetails);
                    }
                } else {
                    // A coupon with an empty value is treated the same as clearing it, except that
                    // goodsCouponCleared stays false.
                    tvGoodsUsedCoupon.setText("未使用");
                    tvGoodsCoupon.setText("[" + goodsCouponCount + "张可用]");
                    goodsCouponValue = null;
                    goodsCouponId = null;
                    for (PayDetailItemBean oi : orderDetails) {
                        if ("商品优惠券".equals(oi.getLabel())) {
                            orderDetails.remove(oi);
                            payInfoAdapter.setList(orderDetails);
                            break;
                        }
                    }
                }
            }
            // 计算应付款
            double payAmount = PriceCalculator.calculatePayAmount(confirmOrder, isLeaderGroup, false,
                    scoreDeduction, goodsCouponValue, logisticsCouponValue);
            tvFinallyPay.setText(CommonUtils.sizedText(this, getString(R.string.rmb), 14));
            tvFinallyPay.append(CommonUtils.buildPriceSpan(this, 12, priceFormat.format(payAmount), 17, 13));
        } else if (requestCode == 6012 && resultCode == 6014) {
            // 处理物流优惠券
            double logisticsCouponValue = 0.0;
            if (data.getExtras() != null) {
                logisticsCoupon = (CouponItemBean) data.getExtras().getParcelable("logisticCouponBean");
            }

            // Same flow as the goods coupon: a null reply marks the freight coupon as cleared so
            // that showLogisticsCoupons drops its default.
            if (logisticsCoupon == null) {
                // 清空了优惠券，使用到的运费优惠券相关属性都置null
                logisticsCouponCleared = true;
                tvLogisticsUsedCoupon.setText("未使用");
                tvLogisticsCoupon.setText("[" + logisticsCouponCount + "张可用]");
                this.logisticsCouponValue = null;
                logisticsCouponId = null;
                // Relies on otherFeeDetails and otherFeeAdapter already being set. That holds when
                // showOrderDetails built the adapter, which happens only when fee rows existed.
                for (PayDetailItemBean oi : otherFeeDetails) {
                    if ("运费优惠券".equals(oi.getLabel())) {
                        // 去除运费优惠券item数据
                        otherFeeDetails.remove(oi);
                        otherFeeAdapter.setList(otherFeeDetails);
                        break;
                    }
                }
                // 计算应付款
                double couponPayAmount = PriceCalculator.calculatePayAmount(confirmOrder, isLeaderGroup, false,
                        scoreDeduction, goodsCouponValue, null);
                tvFinallyPay.setText(CommonUtils.sizedText(this, getString(R.string.rmb), 14));
                tvFinallyPay.append(CommonUtils.buildPriceSpan(this, 12, priceFormat.format(couponPayAmount), 17, 13));
                return;
            } else {
                logisticsCouponCleared = false;
                if (!TextUtils.isEmpty(logisticsCoupon.getCvalue())) {
                    try {
                        logisticsCouponValue = Double.parseDouble(logisticsCoupon.getCvalue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.logisticsCouponValue = logisticsCoupon.getCvalue();
                    logisticsCouponId = logisticsCoupon.getCouponid();

                    // Shows the parsed number, for example "5" becomes 5.00, or 0.00 when parsing
                    // failed.
                    tvLogisticsUsedCoupon.setText("-" + getString(R.string.rmb) + priceFormat.format(logisticsCouponValue));
                    tvLogisticsCoupon.setText("[已选1张]");
                    // 更新已有的运费优惠券信息项，没有则添加
                    boolean hasLogisticsCoupon = false;
                    for (PayDetailItemBean oi : otherFeeDetails) {
                        if ("运费优惠券".equals(oi.getLabel())) {
                            hasLogisticsCoupon = true;
                            oi.setValue("-" + getString(R.string.rmb) + priceFormat.format(Double.valueOf(this.logisticsCouponValue)));
                            otherFeeAdapter.setList(otherFeeDetails);
                            break;
                        }
                    }
                    if (!hasLogisticsCoupon) { // 代表没有运费优惠券项
                        PayDetailItemBean oi = new PayDetailItemBean();
                        oi.setLabel("运费优惠券");
                        oi.setValue("-" + getString(R.string.rmb) + priceFormat.format(Double.valueOf(this.logisticsCouponValue)));
                        // add at index size appends, which puts the freight coupon row after the
                        // fee rows.
                        this.otherFeeDetails.add(otherFeeDetails.size(), oi);
                        otherFeeAdapter.setList(otherFeeDetails);
                    }
                } else {
                    tvLogisticsUsedCoupon.setText("未使用");
                    tvLogisticsCoupon.setText("[" + logisticsCouponCount + "张可用]");
                    this.logisticsCouponValue = null;
                    logisticsCouponId = null;
                    for (PayDetailItemBean oi : otherFeeDetails) {
                        if ("运费优惠券".equals(oi.getLabel())) {
                            otherFeeDetails.remove(oi);
                            otherFeeAdapter.setList(otherFeeDetails);
                            break;
                        }
                    }
                }
            }
            // 计算应付款
            double payAmount = PriceCalculator.calculatePayAmount(confirmOrder, isLeaderGroup, false,
                    scoreDeduction, goodsCouponValue, this.logisticsCouponValue);
            tvFinallyPay.setText(CommonUtils.sizedText(this, getString(R.string.rmb), 14));
            tvFinallyPay.append(CommonUtils.buildPriceSpan(this, 12, priceFormat.format(payAmount), 17, 13));
        } else if (resultCode == 1112) {
            // The local flag changes first, so that the coupon and fee logic matches the
            // presenter's new mode before the refresh reaches the view.
            isLeaderGroup = true;
            presenter.setLeaderGroup(true);
            presenter.refreshOrder(true, false);
        } else if(resultCode == 1113){
            isLeaderGroup = false;
            presenter.setLeaderGroup(false);
            presenter.refreshOrder(true, false);
        } else if (resultCode != 1114) {
            // Covers any other returns, including login and address screens, by reloading
            // everything. Coupon selections already held in fields are kept and reapplied by the
            // show methods.
            presenter.loadOrderData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_no_login_close:
                if (noLoginPopup != null) noLoginPopup.dismiss();
                break;
            case R.id.textview_no_login_code:
                // 获取验证码按钮，需要验证手机号是否正确，发送获取验证码请求
                if (phoneEdit != null) {
                    String inputPhone = phoneEdit.getText().toString();
                    if (CommonUtils.isNotEmpty(inputPhone)) {
                        // The code request goes out only for a non-empty phone that ValidateUtils
                        // accepts; otherwise a toast explains what is missing.
                        if (ValidateUtils.isValidPhone(inputPhone)) {
                            presenter.sendCode(inputPhone);
                        } else {
                            ToastUtils.showToast(this, "请输入正确格式的手机号");
                        }
                    } else {
                        ToastUtils.showToast(this, "请输入手机号");
                    }
                }
                break;
            case R.id.textview_no_login_login:
                // 登录按钮，判断输入的手机号和验证码是否都有值，如果有，发送登录请求，否则吐司提示
                if (phoneEdit != null && codeEdit != null) {
                    String inputPhone = phoneEdit.getText().toString();
                    String inputCode = codeEdit.getText().toString();
                    if (CommonUtils.isNotEmpty(inputPhone)) {
                        if (CommonUtils.isNotEmpty(inputCode)) {
                            // Both fields must be non-empty before the presenter logs in; the
                            // code's format is not checked here.
                            presenter.login(inputPhone, inputCode);
                        } else {
                            ToastUtils.showToast(this, "请填写验证码");
                        }
                    } else {
                        ToastUtils.showToast(this, "请输入手机号");
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) presenter.onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before the activity is torn down, so it no longer updates the
        // popup's TextView.
        if (sendCodeTimer != null) sendCodeTimer.cancel();
        super.onDestroy();
    }
}
