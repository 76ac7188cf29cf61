/*
 * Runs the order confirmation screen. It binds every view, registers with EventBus, and starts
 * loading through a presenter, which calls back through the ConfirmOrderView methods to fill in
 * the address, goods, coupons, points, fee lists and payable total. The chosen coupon values and
 * IDs, the points discount, the order bean and the group flag are state shared by all callbacks
 * and listeners. Each change to that state edits the pay detail lists and recomputes the total
 * with OrderCalculator.calcPayAmount. Coupon choices, login and pick-mode changes arrive as
 * EventBus events, and returning from any activity reloads the mall config.
 */
package com.dorletec.goods.confirmorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.adapter.NoticeAdapter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.common.bean.FlowableBean;
import com.dorletec.common.bean.FreeBean;
import com.dorletec.common.bean.NvsBean;
import com.dorletec.common.bean.PayDetailItemBean;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.event.CouponEvent;
import com.dorletec.common.event.LoginEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.StatusBarUtils;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.common.widget.togglebutton.ToggleButton;
import com.dorletec.goods.R;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;
import com.dorletec.goods.confirmorder.model.bean.DefaultAddressBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under this route path, so other screens can open it by path through ARouter, just as
 * onClick opens the login screen.
 */
@Route(path = "/goods/ConfirmOrderActivity")
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener, ConfirmOrderContract.ConfirmOrderView {
    /**
     * Assigned in onCreate after the views are bound. Click handlers and event subscribers use it
     * without a null check.
     */
    private ConfirmOrderPresenter presenter;
    /**
     * Built by presenter.createOrderHelper, either in showAddressPopup, which always rebuilds it,
     * or on submit while it is still null. hideEmpty dismisses it only if it exists.
     */
    private NoLoginPopupWindow addressPopup;
    /**
     * Wall-clock milliseconds taken once in onCreate. updateArriveTime adds two days to it, so the
     * estimated arrival does not drift while the screen stays open.
     */
    private long enterTime;
    /**
     * Formats every amount shown on this screen with exactly two decimals; for example 3 becomes
     * "3.00" and 0.5 becomes "0.50".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Only showCartChildItem sets this, so with several goods it keeps its initial false.
     * updateArriveTime hides the arrival tip whenever it is true.
     */
    private boolean hasPreOrderTime = false;
    /**
     * Reset and recounted in showCoupons. refreshCoupon reuses it for the "N available" text when
     * the goods coupon is cleared.
     */
    private int goodsCouponCount = 0;
    /**
     * Recounted in showCouponsAndPayDetails and forced to 0 when the pay rows hold no freight row.
     */
    private int logisticsCouponCount = 0;

    /**
     * The address, leader address and no-address layouts are shown one at a time. Each callback
     * that shows one of them sets the others to GONE.
     */
    private LinearLayout rootLayout,//根布局
            gbIndexLayout,           //团长代收UI
            loginLayout,              //登陆按钮布局
            noAddressLayout,          //无地址布局
            hasAddressLayout,         //地址布局
            singleGoodsLayout,        //单个商品UI
            multiGoodsLayout,         //多个商品UI
            goodsCouponLayout,        //商品优惠券
            logisticsCouponLayout,    //物流优惠券
            useScoresLayout,          //积分抵扣布局
            gbReceiveNoticeLayout,    //团长代收通知布局
            gbAgentLayout,            //团长代收布局
            selectReceiverLayout,     //可选择团长代收布局
            leaderAddressLayout,      //团长地址布局
            pickTipLayout,            //自提提示
            bottomSubmitLayout,        //底部提交和费用信息布局
            preOrderLayout;          //预售时间
    private ImageView backIcon,                         //返回按钮
            singleGoodsIcon,                    //单个商品图标
            firstGoodsImage,                    //第一个商品图标
            secondGoodsImage,                   //第二个商品图标
            thirdGoodsImage;                   //第三个商品图标
    /**
     * In self-pick mode receiverText is hidden and receiverPhoneText carries both the pick-up name
     * and the masked phone on one line.
     */
    private TextView loginText,                 //登陆文案
            remindText,                   //提醒文案
            receiverText,                //收件人
            receiverPhoneText,           //收件人电话
            receiverIdText,              //收件人身份证编号
            addressText,                 //收件地址
            addressDescText,             //收件地址说明
            singleGoodsNameText,        //单个商品名称
            singleGoodsPriceText,       //单个商品价格
            orderCountText,             //商品件数
            firstGoodsNumText,          //第一个商品数量
            secondGoodsNumText,         //第二个商品数量
            thirdGoodsNumText,         //第三个商品数量
            totalGoodsText,            //多个商品总数
            goodsCouponText,           //商品优惠券数量
            logisticsCouponText,       //物流优惠券数量
            usefulScoresText,          //可用积分
            scoresRulesText,           //积分抵扣规则
            leaderReceiverText,          //团长收货人
            leaderPhoneText,             //团长收货电话
            leaderAddressText,           //团长收货地址
            leaderIdText,                //团长收件人身份证编号
            finalPayText,              //实际支付
            arriveTimeText,             //预计送达时间
            inputNumText,               //输入备注的数量
            preOrderTimeText,           //预售时间数值
            preOrderLabelText,           //预售标签文案
            goodsUsedCouponText,         //商品金额抵扣
            logisticsUsedCouponText,     //物流金额抵扣
            gbReceiverText,              //团长收件人信息
            chosenReceiverText,          //团长待收件人信息
            submitOrderText;            //底部提交
    /**
     * scoreEdit holds the points typed by the user. Submit sends its raw text, and its watcher in
     * showSubmitting rewrites values above the allowed maximum.
     */
    private EditText leaveMsgEdit,      //备注内容
            scoreEdit;               //输入积分
    /**
     * freeListView is filled by showNvsItems. setFreeSectionVisible and refreshPage only toggle
     * its visibility.
     */
    private NoScrollListView noticeListView,               //团长代收通知
            freeListView,                 //固定区域
            giftListView,                 //赠品
            payInfoListView,              //基本支付信息，包含商品费用、合计、优惠券等
            otherFeeListView;             //其他费用，如包邮、运费、积分等
    /**
     * Its listener, installed in showSubmitting, appends a points row to payDetailList when turned
     * on, and removes that row and zeroes scoreDiscount when turned off.
     */
    private ToggleButton scoreSwitch;           //积分抵扣开关
    /**
     * payDetailDivider separates the basic pay list from the other-fee list and is shown only
     * while other fee rows remain.
     */
    private View payDetailDivider, preOrderDivider;
    private ScrollView parentScrollView;      //订单信息布局
    private CheckBox chooseReceiverCheck;      //是否选择团长收货
    /**
     * Both lists are CopyOnWriteArrayList, so the for-each loops below can remove a matching row
     * mid-iteration without a ConcurrentModificationException. showPayDetails replaces both lists
     * on every call.
     */
    private CopyOnWriteArrayList<PayDetailItemBean> payDetailList, otherFeeList;//商品费用清单,多余费用清单
    /**
     * payInfoAdapter is recreated on every showPayDetails. otherFeeAdapter is created once, for
     * the first non-empty fee list, and later receives new lists through setList.
     */
    private PayDetailAdapter payInfoAdapter, otherFeeAdapter;       //费用适配器

    /**
     * Raw face-value strings taken from coupon beans. Null or empty means no coupon applies, and
     * they go as-is to calcPayAmount.
     */
    private String goodsCouponValue, logisticsCouponValue;      //商品优惠券、物流优惠券面值
    /**
     * Sent with submitOrder and may be null. Every place in this class that clears a coupon value
     * also clears its ID.
     */
    private String goodsCouponId, logisticsCouponId;                    //商品优惠券、物流优惠券ID,用于提交订单使用
    /**
     * Set by showConfirmOrderState. The points watcher, the switch and the coupon events all read
     * it, so they depend on that callback having run first.
     */
    private ConfirmOrderBean orderBean;             //订单实体bean
    /**
     * Set by showConfirmOrderState and by the ToggleState event. When true it hides the freight
     * coupon row, the leader-receive choices and the notice list.
     */
    private boolean isGroupOrder;                  //是否是团购订单
    /**
     * The two coupon flags record a removal made through a CouponEvent, so a later coupon reload
     * does not reapply the max-discount coupon. addressCleared is set only by showEmpty and is
     * never set back to false in this class.
     */
    private boolean goodsCouponCleared, logisticsCouponCleared,        //商品优惠券
            addressCleared, hasPredictPrice;    //是否清除、地址是否被清除、是否是预约价格
    /**
     * Money value of the entered points, computed as points times scorerule; for example 200
     * points with a rule of 0.01 give 2.0. The switch-off path resets it to 0.
     */
    private double scoreDiscount = 0; // 积分抵扣

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // Unregistered in onDestroy. All three @Subscribe handlers run on the main thread, so they
        // may touch views directly.
        EventBus.getDefault().register(this);
        initViews();
        // Captured before loading starts, so the arrival estimate is based on when the screen
        // opened, not on when the address arrived.
        enterTime = System.currentTimeMillis();
        //创建presenter
        presenter = new ConfirmOrderPresenter(this);
        // Starts the whole loading chain. The same call is repeated after login and after any
        // activity result to refresh the page.
        presenter.loadMallConfig();

        // Clicks are bound only after presenter is assigned, because onClick calls into it.
        bindClicks();
    }

    /**
     * 初始化View
     */
    public void initViews() {
        StatusBarUtils.setStatusBarColor(this, -10197916);
        //控件初始化
        noticeListView = (NoScrollListView) findViewById(R.id.lv_gb_notice);
        freeListView = (NoScrollListView) findViewById(R.id.lv_gb_free);
        leaderReceiverText = (TextView) findViewById(R.id.tv_leader_receiver);
        leaderPhoneText = (TextView) findViewById(R.id.tv_leader_receiver_phone);
        leaderAddressText = (TextView) findViewById(R.id.tv_leader_add);
        leaderIdText = (TextView) findViewById(R.id.tv_leader_receiver_id);
        leaderAddressLayout = (LinearLayout) findViewById(R.id.ll_leader_address);
        backIcon = (ImageView) findViewById(R.id.iv_header_back);
        TextView orderTitleText = (TextView) findViewById(R.id.tv_header_title);
        orderTitleText.setText("确认订单");
        loginText = (TextView) findViewById(R.id.tv_login);
        loginLayout = (LinearLayout) findViewById(R.id.ll_login_layout);
        remindText = (TextView) findViewById(R.id.tv_remind);
        noAddressLayout = (LinearLayout) findViewById(R.id.ll_no_address);
        receiverText = (TextView) findViewById(R.id.tv_receiver);
        receiverPhoneText = (TextView) findViewById(R.id.tv_receiver_phone);
        addressText = (TextView) findViewById(R.id.tv_add);
        receiverIdText = (TextView) findViewById(R.id.tv_receiver_id);
        addressDescText = (TextView) findViewById(R.id.tv_add_desc);
        hasAddressLayout = (LinearLayout) findViewById(R.id.ll_has_address);
        gbReceiveNoticeLayout = (LinearLayout) findViewById(R.id.ll_gb_receive_notice);
        singleGoodsIcon = (ImageView) findViewById(R.id.iv_order_icon_one_goods);
        singleGoodsNameText = (TextView) findViewById(R.id.tv_single_goods_name);
        preOrderLabelText = (TextView) findViewById(R.id.tv_pre_order_label);
        singleGoodsPriceText = (TextView) findViewById(R.id.tv_order_price_one_goods);
        orderCountText = (TextView) findViewById(R.id.tv_order_count);
        preOrderDivider = (View) findViewById(R.id.pre_order_divider);
        preOrderTimeText = (TextView) findViewById(R.id.tv_pre_order_send_time);
        preOrderLayout = (LinearLayout) findViewById(R.id.ll_pre_order_layout);
        singleGoodsLayout = (LinearLayout) findViewById(R.id.ll_single_goods);
        firstGoodsImage = (ImageView) findViewById(R.id.iv_first_goods_img);
        firstGoodsNumText = (TextView) findViewById(R.id.tv_first_goods_num);
        secondGoodsImage = (ImageView) findViewById(R.id.iv_second_goods_img);
        secondGoodsNumText = (TextView) findViewById(R.id.tv_second_goods_num);
        thirdGoodsImage = (ImageView) findViewById(R.id.iv_third_goods_img);
        thirdGoodsNumText = (TextView) findViewById(R.id.tv_third_goods_num);
        totalGoodsText = (TextView) findViewById(R.id.tv_total_goods);
        multiGoodsLayout = (LinearLayout) findViewById(R.id.ll_multi_goods);
        giftListView = (NoScrollListView) findViewById(R.id.lv_zp);
        arriveTimeText = (TextView) findViewById(R.id.tv_arrive_time);
        pickTipLayout = (LinearLayout) findViewById(R.id.ll_pick_tip);
        inputNumText = (TextView) findViewById(R.id.tv_input_num);
        leaveMsgEdit = (EditText) findViewById(R.id.et_leave_msg);
        goodsCouponText = (TextView) findViewById(R.id.tv_goods_coupon);
        logisticsCouponText = (TextView) findViewById(R.id.tv_logistics_coupon);
        usefulScoresText = (TextView) findViewById(R.id.tv_useful_scores);
        scoreSwitch = (ToggleButton) findViewById(R.id.tg_score_switch);
        scoreEdit = (EditText) findViewById(R.id.et_input_scores);
        scoresRulesText = (TextView) findViewById(R.id.tv_scores_roles);
        useScoresLayout = (LinearLayout) findViewById(R.id.ll_use_scores);
        payInfoListView = (NoScrollListView) findViewById(R.id.lv_order_pay_info);
        payDetailDivider = (View) findViewById(R.id.order_pay_detail_divider);
        otherFeeListView = (NoScrollListView) findViewById(R.id.lv_order_other_fee);
        finalPayText = (TextView) findViewById(R.id.tv_finally_pay);
        submitOrderText = (TextView) findViewById(R.id.tv_submit_order);
        gbIndexLayout = (LinearLayout) findViewById(R.id.ll_gb_index);
        parentScrollView = (ScrollView) findViewById(R.id.sv_parent);
        rootLayout = (LinearLayout) findViewById(R.id.ll_confirm_order_parent);
        gbReceiverText = (TextView) findViewById(R.id.tv_gb_receiver);
        gbAgentLayout = (LinearLayout) findViewById(R.id.ll_gb_daishou);
        chooseReceiverCheck = (CheckBox) findViewById(R.id.cb_choose_receiver);
        chosenReceiverText = (TextView) findViewById(R.id.tv_gb_choosed_receiver);
        selectReceiverLayout = (LinearLayout) findViewById(R.id.ll_gb_select_receiver);
        goodsCouponLayout = (LinearLayout) findViewById(R.id.ll_goods_coupon);
        logisticsCouponLayout = (LinearLayout) findViewById(R.id.ll_logistics_coupon);
        bottomSubmitLayout = (LinearLayout) findViewById(R.id.ll_bottom_submit);
        goodsUsedCouponText = (TextView) findViewById(R.id.tv_goods_used_coupon);
        logisticsUsedCouponText = (TextView) findViewById(R.id.tv_logistics_used_coupon);
    }

    /**
     * 事件绑定
     */
    private void bindClicks() {
        // Only these eight views use this activity as their click listener. The switch, both edit
        // texts, the checkbox and the list items get their own listeners in showSubmitting,
        // showDetail, showFlowables and showNvsItems.
        backIcon.setOnClickListener(this);
        loginText.setOnClickListener(this);
        noAddressLayout.setOnClickListener(this);
        hasAddressLayout.setOnClickListener(this);
        totalGoodsText.setOnClickListener(this);
        goodsCouponLayout.setOnClickListener(this);
        logisticsCouponLayout.setOnClickListener(this);
        submitOrderText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Only the ids bound in bindClicks reach this method.
        int id = v.getId();
        if (id == R.id.iv_header_back) {
            // The header back icon and the hardware back key both show the abandon dialog instead
            // of finishing directly.
            presenter.showAbandonDialog();
        } else if (id == R.id.tv_login) {//登录
            ARouter.getInstance().build("/account/LoginSelectActivity").navigation();
        } else if (id == R.id.ll_no_address) {//无收货地址
            // An empty AppCache.accessToken is treated as logged out. In that case the presenter's
            // address popup is shown instead of the address picker.
            if (!EmptyCheck.isEmpty(AppCache.accessToken)) {//若已经登陆，进入添加地址流程
                presenter.openSelectAddress(false);
            } else {//未登陆，选择收货人地址
                showAddressPopup();
            }
        } else if (id == R.id.ll_has_address) {//有收货地址
            // Passes true here and false from the no-address branch. That flag is the only
            // difference between the two address entry points.
            presenter.openSelectAddress(true);
        } else if (id == R.id.tv_total_goods) {
            presenter.showOrderDetail();
        } else if (id == R.id.ll_goods_coupon) {//商品优惠券
            // The goods coupon row passes true and the freight row passes false.
            // updateConfirmOrder takes the same kind of flag and maps true to coupon type "0" and
            // false to "2".
            presenter.refreshView(true);
        } else if (id == R.id.ll_logistics_coupon) {//物流优惠券
            presenter.refreshView(false);
        } else if (id == R.id.tv_submit_order) {
            // Logged in: both field texts go to the presenter with the current coupon IDs. Logged
            // out: the address popup is shown if AppCache.address is set, otherwise a toast asks
            // for an address.
            if (!EmptyCheck.isEmpty(AppCache.accessToken)) {
                // Read at submit time, so any rewriting done by the points watcher is already in
                // the text.
                String scoreStr = scoreEdit.getText().toString();
                String leaveMsgStr = leaveMsgEdit.getText().toString();
                presenter.submitOrder(scoreStr, leaveMsgStr, goodsCouponId, logisticsCouponId);
            } else {
                // addressPopup is created here when showAddressPopup has not run yet.
                if (AppCache.address != null) {
                    if (addressPopup == null) {
                        addressPopup = presenter.createOrderHelper();
                    }
                    addressPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    ToastUtils.showToast(this, getString(R.string.add_empty_notice));
                }
            }
        }
    }

    /**
     * 弹框
     */
    private void showAddressPopup() {
        // Creates a fresh popup on every call, replacing any earlier one, and anchors it at the
        // bottom center of rootLayout with zero offsets.
        addressPopup = presenter.createOrderHelper();
        addressPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void setCouponSectionVisible(boolean isVisible) {
        // false resets the page to the logged-out look: login bar shown, the filled address and
        // leader address hidden, the no-address prompt shown, and the leader notice hidden. true
        // only hides the login bar.
        if (isVisible) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            hasAddressLayout.setVisibility(View.GONE);
            noAddressLayout.setVisibility(View.VISIBLE);
            leaderAddressLayout.setVisibility(View.GONE);
            gbReceiveNoticeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(boolean isVisible, String message) {
        // remindText is visible only when isVisible is true and message is non-empty. Every other
        // combination hides it.
        if (isVisible) {
            if (!EmptyCheck.isEmpty(message)) {
                remindText.setVisibility(View.VISIBLE);
                remindText.setText(message);
            } else {
                remindText.setVisibility(View.GONE);
            }
        } else {
            remindText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPayDetailSectionVisible(boolean isVisible) {
        // Maps the flag straight onto gbIndexLayout.
        if (isVisible) {
            gbIndexLayout.setVisibility(View.VISIBLE);
        } else {
            gbIndexLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // Hides the scroll content and the submit bar. hideSubmitting restores the scroll view and
        // showSubmitting the bottom bar, so both must run to show the full page again.
        parentScrollView.setVisibility(View.GONE);
        bottomSubmitLayout.setVisibility(View.GONE);
    }

    /**
     * 显示自提收货人信息
     *
     * @param pickAddressBean 自提收货人地址
     */
    @Override
    public void showPickAddress(PickAddressBean pickAddressBean) {
        // The ID line never shows for a pick-up address.
        receiverIdText.setVisibility(View.GONE);
        // A non-empty pick id picks the filled layout. If the pick user is null, that layout is
        // shown with whatever texts it last held, and the arrival tip is still updated.
        if (!EmptyCheck.isEmpty(pickAddressBean.getPickid())) {
            noAddressLayout.setVisibility(View.GONE);
            hasAddressLayout.setVisibility(View.VISIBLE);
            PickAddressBean.PickUserBean pickUserBean = pickAddressBean.getUser();
            if (pickUserBean != null) {
                receiverText.setVisibility(View.GONE);
                // receiverText is hidden in pick mode, so the name and masked phone share one line
                // separated by three tabs.
                receiverPhoneText.setText("提货人：" + pickUserBean.getName() + "\t\t\t" + CommonUtils.maskPhone(pickUserBean.getPhone()));
                addressText.setText(pickAddressBean.getPickaddress());
                addressDescText.setText(R.string.self_pick_des);
            }
            // Updated after the address texts so the tip matches the current presale state.
            updateArriveTime();
        } else {
            //无收货地址
            noAddressLayout.setVisibility(View.VISIBLE);
            hasAddressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        // Despite the name, this only hides the ID line. showDefaultAddress calls it before
        // filling in a pick-up address.
        receiverIdText.setVisibility(View.GONE);
    }

    @Override
    public void updatePickAddress(PickAddressBean pickAddressBean) {
        // Same display as the pick branch of showPickAddress, but name and phone come from the
        // bean itself and there is no empty-id check.
        hasAddressLayout.setVisibility(View.VISIBLE);
        noAddressLayout.setVisibility(View.GONE);
        receiverText.setVisibility(View.GONE);
        receiverPhoneText.setText("提货人：" + pickAddressBean.getName() + "\t\t\t" + CommonUtils.maskPhone(pickAddressBean.getPhone()));
        addressText.setText(pickAddressBean.getPickaddress());
        addressDescText.setText(R.string.self_pick_des);
        updateArriveTime();
    }

    @Override
    public void showEmpty() {
        // The leader-receive checkbox handler in showDetail reads this flag to bring back the
        // no-address prompt instead of the filled address.
        addressCleared = true;
        hasAddressLayout.setVisibility(View.GONE);
        leaderAddressLayout.setVisibility(View.GONE);
        noAddressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAddress(AddressBean addressBean, boolean isGroup) {
        // Group orders show the address in the leader block with no ID line. Other orders use the
        // normal receiver block and show the masked ID card only when the bean has one. Both paths
        // hide the pick-up tip.
        if (isGroup) {//若是团购，显示团长自提地址
            leaderIdText.setVisibility(View.GONE);
            hasAddressLayout.setVisibility(View.GONE);
            noAddressLayout.setVisibility(View.GONE);
            leaderAddressLayout.setVisibility(View.VISIBLE);
            leaderReceiverText.setText(addressBean.getName());
            leaderPhoneText.setText(CommonUtils.maskPhone(addressBean.getPhone()));
            leaderAddressText.setText(addressBean.getAddr());
            pickTipLayout.setVisibility(View.GONE);
        } else {
            hasAddressLayout.setVisibility(View.VISIBLE);
            noAddressLayout.setVisibility(View.GONE);
            leaderAddressLayout.setVisibility(View.GONE);
            receiverText.setVisibility(View.VISIBLE);
            receiverText.setText(addressBean.getName());
            receiverPhoneText.setText(CommonUtils.maskPhone(addressBean.getPhone()));
            addressText.setText(addressBean.getAddr());
            if (!EmptyCheck.isEmpty(addressBean.getIdcard())) {
                receiverIdText.setVisibility(View.VISIBLE);
                receiverIdText.setText(CommonUtils.maskIdCard(addressBean.getIdcard()));
            } else {
                receiverIdText.setVisibility(View.GONE);
            }
            addressDescText.setText(R.string.receive_goods_notice);
            pickTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideEmpty() {
        // The popup exists only if it was opened earlier from a click. Otherwise there is nothing
        // to dismiss.
        if (addressPopup != null) {
            addressPopup.dismiss();
        }
    }

    /**
     * 显示单个商品
     *
     * @param detailItemBean 购物车商品子项实体
     */
    @Override
    public void showCartChildItem(CartChildItemBean detailItemBean) {
        // Switches to the single-goods layout. Glide uses the default image both as placeholder
        // and on load error.
        singleGoodsLayout.setVisibility(View.VISIBLE);//显示单个商品
        multiGoodsLayout.setVisibility(View.GONE);
        GlideUtil.with(this).load(detailItemBean.getGoodsurl()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(singleGoodsIcon);
        singleGoodsNameText.setText(detailItemBean.getGoodsname());
        orderCountText.setText("x " + detailItemBean.getPurchasenum());
        //若是预售订单集
        String predictPrice = detailItemBean.getPredictprice();
        // The presale label appears only when predictprice is non-empty and differs from sellprice
        // as a string; for example "9.90" and "9.9" count as different. The price shown is
        // predictprice whenever it is non-empty.
        if (!EmptyCheck.isEmpty(predictPrice)) {
            if (predictPrice.equals(detailItemBean.getSellprice())) {//若预售价与零售价相等，为非预售
                preOrderLabelText.setVisibility(View.GONE);
                hasPredictPrice = false;
            } else {
                preOrderLabelText.setVisibility(View.VISIBLE);
                hasPredictPrice = true;
            }
            singleGoodsPriceText.setText(CommonUtils.buildPriceWithIcon(this, R.mipmap.icon_rmb_red, predictPrice, 10, 15, 11));
        } else {
            preOrderLabelText.setVisibility(View.GONE);
            hasPredictPrice = false;
            singleGoodsPriceText.setText(CommonUtils.buildPriceWithIcon(this, R.mipmap.icon_rmb_red, detailItemBean.getSellprice(), 10, 15, 11));
        }
        String preOrderStart = detailItemBean.getPredictstarttime();
        String preOrderEnd = detailItemBean.getPredictendtime();
        // The presale row is shown when at least one of the start and end times is non-empty, with
        // the text start + "-" + end. hasPreOrderTime records this choice for updateArriveTime.
        if (EmptyCheck.isEmpty(preOrderStart) && EmptyCheck.isEmpty(preOrderEnd)) {
            preOrderDivider.setVisibility(View.GONE);
            preOrderLayout.setVisibility(View.GONE);
            hasPreOrderTime = false;
        } else {
            preOrderDivider.setVisibility(View.VISIBLE);
            preOrderLayout.setVisibility(View.VISIBLE);
            preOrderTimeText.setText(preOrderStart + "-" + preOrderEnd);
            hasPreOrderTime = true;
        }
    }

    /**
     * 显示多个商品
     *
     * @param detailItemBeanList 购物车子项目商品数组
     * @param pickGoodsCount     合计数量
     */
    @Override
    public void showCartItemsAt(List<CartChildItemBean> detailItemBeanList, int pickGoodsCount) {
        // The count text uses pickGoodsCount, not the list size. With exactly two items, two slots
        // are filled and the third image is hidden. Any other size fills all three slots, so that
        // branch needs at least three entries.
        multiGoodsLayout.setVisibility(View.VISIBLE);
        singleGoodsLayout.setVisibility(View.GONE);
        totalGoodsText.setText("...共" + pickGoodsCount + "件商品");
        if (detailItemBeanList.size() == 2) {
            thirdGoodsImage.setVisibility(View.GONE);
            bindGoodsImage(detailItemBeanList
                    .get(0).getGoodsurl(), "" + detailItemBeanList.get(0).getTotalBuyNum(), firstGoodsImage, firstGoodsNumText);
            bindGoodsImage(detailItemBeanList
                    .get(1).getGoodsurl(), "" + detailItemBeanList.get(1).getTotalBuyNum(), secondGoodsImage, secondGoodsNumText);
        } else {
            thirdGoodsImage.setVisibility(View.VISIBLE);
            bindGoodsImage(detailItemBeanList.get(0).getGoodsurl(), "" + detailItemBeanList.get(0).getTotalBuyNum(), firstGoodsImage, firstGoodsNumText);
            bindGoodsImage(detailItemBeanList.get(1).getGoodsurl(), "" + detailItemBeanList.get(1).getTotalBuyNum(), secondGoodsImage, secondGoodsNumText);
            bindGoodsImage(detailItemBeanList.get(2).getGoodsurl(), "" + detailItemBeanList.get(2).getTotalBuyNum(), thirdGoodsImage, thirdGoodsNumText);
        }
    }

    /**
     * 显示平台赠品
     *
     * @param freeBeanList 免费赠品
     */
    @Override
    public void showFreeGifts(List<FreeBean> freeBeanList) {
        // An empty list hides the gift list. Otherwise a new FreeGoodsAdapter is set on every
        // call.
        if (freeBeanList.isEmpty()) {
            giftListView.setVisibility(View.GONE);
        } else {
            giftListView.setVisibility(View.VISIBLE);
            giftListView.setAdapter(new FreeGoodsAdapter(this, freeBeanList));
        }
    }

    @Override
    public void showSubmitting() {
        // Listeners are added here, not replaced, so every call adds one more TextWatcher to each
        // edit text. The switch listener is set again on each call.
        bottomSubmitLayout.setVisibility(View.VISIBLE);
        //订单备注输入监听
        leaveMsgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length, so spaces at either end are not counted;
                // for example "  hi " shows 2.
                int num = s.toString().trim().length();
                inputNumText.setText(num + "");
            }
        });
        //开关，切换抵扣状态
        scoreSwitch.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                if (!on) {//关闭开关，扣用品归零，删除布局
                    scoreDiscount = 0;
                    // Removes only the first points row. The copy-on-write list allows removing it
                    // inside the for-each.
                    for (PayDetailItemBean payDetailItemBean : payDetailList) {
                        if ("积分抵扣".equals(payDetailItemBean.getLabel())) {
                            payDetailList.remove(payDetailItemBean);
                            payInfoAdapter.setList(payDetailList);
                            break;
                        }
                    }
                    useScoresLayout.setVisibility(View.GONE);//隐藏积分区域
                    scoreEdit.setText("");
                    // Recomputed after scoreDiscount has been zeroed, so the total no longer
                    // includes points.
                    double payFee = OrderCalculator.calcPayAmount(orderBean, hasPredictPrice, isGroupOrder,
                            false, scoreDiscount, goodsCouponValue, logisticsCouponValue);
                    finalPayText.setText(CommonUtils.buildPriceWithIcon(ConfirmOrderActivity.this, R.mipmap.icon_rmb_red, priceFormat.format(payFee), 12, 17, 13));
                } else {//开启开关时，增加抵扣布局
                    useScoresLayout.setVisibility(View.VISIBLE);//显示积分区域
                    // The order's maximum points may arrive negative. One leading minus is
                    // stripped for display, so "-500" shows as 500.
                    String score = orderBean.getScore();
                    if (!TextUtils.isEmpty(score) && score.startsWith("-")) {
                        score = score.substring(1);
                    }
                    // scoreDiscount is concatenated unformatted here, so 0 prints as "0.0". The
                    // watcher below uses two decimals.
                    scoresRulesText.setText("积分，抵扣" + scoreDiscount + "元钱，最高可用" + score + "积分");
                    //创建useful布局
                    PayDetailItemBean usefulScoreBean = new PayDetailItemBean();
                    usefulScoreBean.setLabel("积分抵扣");
                    usefulScoreBean.setValue("-" + getString(R.string.rmb) + priceFormat.format(scoreDiscount));
                    // Appended at the end of payDetailList. This needs showPayDetails to have
                    // built the list and payInfoAdapter first.
                    payDetailList.add(payDetailList.size(), usefulScoreBean);
                    payInfoAdapter.setList(payDetailList);
                }
            }
        });
        scoreEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including those made by the setText calls below, which
                // re-enter this watcher.
                if (!EmptyCheck.isEmpty(s.toString())) {
                    double score = Double.valueOf(s.toString());
                    if (!EmptyCheck.isEmpty(orderBean.getMyscore()) && !EmptyCheck.isEmpty(orderBean.getScore())) {
                        // Accepted only when the input is at most both the user's own points
                        // (myscore) and the absolute order maximum (score). Example: myscore 300,
                        // score "-500", rule 0.01 and input 200 give scoreDiscount 2.0 and the
                        // text "2.00".
                        if (score <= Double.valueOf(orderBean.getMyscore()) && score <= Math.abs(Double.valueOf(orderBean.getScore()))) {
                            //先计算抵扣金额
                            double scoreRule = Double.valueOf(orderBean.getScorerule());
                            scoreDiscount = score * scoreRule;
                            String score_value = orderBean.getScore();
                            if (!TextUtils.isEmpty(score_value) && score_value.startsWith("-")) {
                                score_value = score_value.substring(1);
                            }
                            scoresRulesText.setText("积分，抵扣" + priceFormat.format(scoreDiscount) + "元钱，最高可用" + score_value + "积分");
                            double payFee = OrderCalculator.calcPayAmount(orderBean, hasPredictPrice, isGroupOrder,
                                    false, scoreDiscount, goodsCouponValue, logisticsCouponValue);
                            finalPayText.setText(CommonUtils.buildPriceWithIcon(ConfirmOrderActivity.this, R.mipmap.icon_rmb_red, priceFormat.format(payFee), 12, 17, 13));
                        } else {//当输入的值大于最大输入值时
                            // Over the limit, the field is rewritten to the smaller limit; for
                            // example input 400 with myscore 300 and score "-500" becomes 300.
                            // That setText re-enters the accepted branch. Both values are parsed
                            // with Integer.valueOf here, so they must be whole-number strings.
                            int score_data = Math.min(Integer.valueOf(orderBean.getMyscore()), Math.abs(Integer.valueOf(orderBean.getScore())));
                            scoreEdit.setText(score_data + "");
                            scoreEdit.setSelection(scoreEdit.getText().toString().length());
                        }
                    } else {
                        // If either limit is missing, the input is cleared, which re-enters this
                        // watcher through the empty branch.
                        scoreEdit.setText("");
                    }
                    //每输入一次更新积分抵扣的钱
                    for (PayDetailItemBean payDetailItemBean : payDetailList) {
                        if ("积分抵扣".equals(payDetailItemBean.getLabel())) {
                            payDetailItemBean.setValue("-" + getString(R.string.rmb) + priceFormat.format(scoreDiscount));
                            payInfoAdapter.setList(payDetailList);
                        }
                    }
                } else {//无输入
                    // Empty input: the total is recomputed with 0 points and the points row shows
                    // 0.00.
                    String score_value = orderBean.getScore();
                    if (!TextUtils.isEmpty(score_value) && score_value.startsWith("-")) {
                        score_value = score_value.substring(1);
                    }
                    scoresRulesText.setText("积分，抵扣0.0元钱，最高可用" + score_value + "积分");
                    //计算支付金额
                    double payFee = OrderCalculator.calcPayAmount(orderBean, hasPredictPrice, isGroupOrder,
                            false, 0, goodsCouponValue, logisticsCouponValue);
                    finalPayText.setText(CommonUtils.buildPriceWithIcon(ConfirmOrderActivity.this, R.mipmap.icon_rmb_red, priceFormat.format(payFee), 12, 17, 13));
                    for (PayDetailItemBean payDetailItemBean : payDetailList) {
                        if ("积分抵扣".equals(payDetailItemBean.getLabel())) {
                            payDetailItemBean.setValue("-" + getString(R.string.rmb) + priceFormat.format(0));
                            payInfoAdapter.setList(payDetailList);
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
    public void hideSubmitting() {
        // Counterpart of showLoading for the scroll content only. The submit bar comes back in
        // showSubmitting.
        parentScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * 渠道确认订单信息
     *
     * @param confirmOrderBean 确认订单实体
     */
    @Override
    public void showConfirmOrder(ConfirmOrderBean confirmOrderBean) {
        // The whole bean goes in as the extra "multiGoodsList". putExtra accepts it only if
        // ConfirmOrderBean is Serializable or Parcelable.
        Intent intent = new Intent(this, MultiGoodsListActivity.class);
        intent.putExtra("multiGoodsList", confirmOrderBean);
        startActivity(intent);
    }

    /**
     * 显示可用积分
     *
     * @param errorRemainScores 可用积分
     */
    @Override
    public void showErrorMessage(String errorRemainScores) {
        // A null or empty value shows 0 available points and hides the switch, so points cannot be
        // turned on.
        if (!EmptyCheck.isEmpty(errorRemainScores)) {
            usefulScoresText.setText("[" + errorRemainScores + "积分可用]");
            scoreSwitch.setVisibility(View.VISIBLE);
        } else {
            usefulScoresText.setText("[0积分可用]");
            scoreSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCoupons(List<CouponItemBean> couponItemBeanList) {
        // The count is reset each time, but the value and ID are filled only while null. The first
        // max-discount coupon wins, and a value chosen earlier survives a reload. Coupons count as
        // usable when iscan is "1".
        goodsCouponCount = 0;
        for (int i = 0; i < couponItemBeanList.size(); i++) {
            CouponItemBean couponItemBean = couponItemBeanList.get(i);
            //获取最大额度优惠券
            String isMax = couponItemBean.getMaxdiscount();//是否是最大额度
            if (TextUtils.equals(isMax, "1")) {
                if (goodsCouponValue == null) {
                    goodsCouponValue = couponItemBean.getCvalue();
                }
                if (goodsCouponId == null) {
                    goodsCouponId = couponItemBean.getCouponid();
                }
            }
            String isCan = couponItemBean.getIscan();       //是否可用
            if (TextUtils.equals(isCan, "1")) {
                goodsCouponCount += 1;
            }
        }
        goodsCouponText.setText("[" + goodsCouponCount + "张可用]");
        // With no usable coupon the row is disabled and the used-amount text becomes INVISIBLE,
        // which keeps its space in the layout.
        if (goodsCouponCount == 0) {
            goodsCouponLayout.setEnabled(false);
            goodsUsedCouponText.setVisibility(View.INVISIBLE);
        } else {
            goodsCouponLayout.setEnabled(true);
            goodsUsedCouponText.setVisibility(View.VISIBLE);
            if (!EmptyCheck.isEmpty(goodsCouponValue)) {
                //若优惠券被清除
                if (goodsCouponCleared) {
                    if (goodsCouponValue != null) {
                        goodsCouponValue = null;
                    }
                    if (goodsCouponId != null) {
                        goodsCouponId = null;
                    }
                    goodsUsedCouponText.setText("未使用");
                    goodsCouponText.setText("[" + goodsCouponCount + "张可用]");
                } else {
                    // Double.parseDouble needs goodsCouponValue to be a numeric string here. For
                    // example, "10" shows as the rmb sign followed by "10.00".
                    goodsUsedCouponText.setText("-" + getString(R.string.rmb) + priceFormat.format(Double.parseDouble(goodsCouponValue)));
                    goodsCouponText.setText("[已选1张]");
                }
            } else {
                goodsUsedCouponText.setText("未使用");
                goodsCouponText.setText("[" + goodsCouponCount + "张可用]");
            }
        }
    }

    @Override
    public void showCouponsAndPayDetails(List<CouponItemBean> couponItemList, List<PayDetailItemBean> payDetailItemList) {
        // Mirrors showCoupons for freight coupons, taking the first max-discount coupon only while
        // the value and ID are null.
        logisticsCouponCount = 0;
        for (int i = 0; i < couponItemList.size(); i++) {
            CouponItemBean couponItemBean = couponItemList.get(i);
            //获取最大额度优惠券
            String isMax = couponItemBean.getMaxdiscount();//是否是最大额度
            if (TextUtils.equals(isMax, "1")) {
                if (logisticsCouponValue == null) {
                    logisticsCouponValue = couponItemBean.getCvalue();
                }
                if (logisticsCouponId == null) {
                    logisticsCouponId = couponItemBean.getCouponid();
                }
            }
            String isCan = couponItemBean.getIscan();       //是否可用
            if (TextUtils.equals(isCan, "1")) {
                logisticsCouponCount += 1;
            }
        }

        // Freight coupons count only when a pay row is labelled 运费. Otherwise the count, value and
        // ID are reset, so a null or empty row list always leaves zero freight coupons.
        boolean hasFreight = false;
        if (payDetailItemList != null && payDetailItemList.size() > 0) {
            //看是否有运费支付如果有运费，那么显示优惠券信息，否则不显示
            for (PayDetailItemBean detailItemBean : payDetailItemList) {
                if (TextUtils.equals(detailItemBean.getLabel(), "运费")) {
                    hasFreight = true;
                }
            }
        }
        if (!hasFreight) {
            logisticsCouponCount = 0;
            logisticsCouponValue = null;
            logisticsCouponId = null;
        }

        logisticsCouponText.setText("[" + logisticsCouponCount + "张可用]");
        if (logisticsCouponCount == 0) {
            logisticsCouponLayout.setVisibility(View.GONE);
        } else {
            // Group orders never show the freight coupon row, even with usable coupons, although
            // the value and ID picked above stay set.
            if (isGroupOrder) {
                logisticsCouponLayout.setVisibility(View.GONE);
            } else {
                logisticsCouponLayout.setVisibility(View.VISIBLE);
                if (!EmptyCheck.isEmpty(logisticsCouponValue)) {
                    //若优惠券被清除
                    if (logisticsCouponCleared) {
                        if (logisticsCouponValue != null) {
                            logisticsCouponValue = null;
                        }
                        if (logisticsCouponId != null) {
                            logisticsCouponId = null;
                        }
                        logisticsUsedCouponText.setText("未使用");
                        logisticsCouponText.setText("[" + logisticsCouponCount + "张可用]");
                    } else {
                        // Double.parseDouble needs logisticsCouponValue to be a numeric string,
                        // the same rule as for the goods coupon.
                        logisticsUsedCouponText.setText("-" + getString(R.string.rmb) + priceFormat.format(Double.parseDouble(logisticsCouponValue)));
                        logisticsCouponText.setText("[已选1张]");
                    }
                } else {
                    logisticsUsedCouponText.setText("未使用");
                    logisticsCouponText.setText("[" + logisticsCouponCount + "张可用]");
                }
            }
        }
    }

    @Override
    public void showPayDetails(List<PayDetailItemBean> payDetailItemBeanList) {
        // payDetailList is rebuilt from the server rows on every call. The goods coupon and points
        // rows are then added back only if filterTaxAndFreight did not already produce a row with that
        // label.
        payDetailList = OrderCalculator.filterTaxAndFreight(payDetailItemBeanList);
        //若商品优惠券不为空，添加商品优惠券信息
        if (!EmptyCheck.isEmpty(goodsCouponValue)) {
            // Added with the raw coupon string and no two-decimal formatting, unlike the row built
            // in refreshCoupon. It is added only if filterTaxAndFreight produced no row with that
            // label.
            boolean isExistGoodsCoupon = false;
            for (PayDetailItemBean payDetailItemBean : payDetailList) {
                if (TextUtils.equals(payDetailItemBean.getLabel(), "商品优惠券")) {
                    isExistGoodsCoupon = true;
                }
            }
            if (!isExistGoodsCoupon) {
                PayDetailItemBean payDetailItemBean = new PayDetailItemBean();
                payDetailItemBean.setLabel("商品优惠券");
                payDetailItemBean.setValue("-" + getString(R.string.rmb) + goodsCouponValue);
                payDetailList.add(payDetailItemBean);
            }
        }
        //若积分抵扣不为0，添加积分
        if (scoreDiscount > 0) {
            // Re-adds the points row after the rebuild so a points deduction already entered still
            // shows.
            boolean isExistScoreDiscount = false;
            for (PayDetailItemBean payDetailItemBean : payDetailList) {
                if (TextUtils.equals(payDetailItemBean.getLabel(), "积分抵扣")) {
                    isExistScoreDiscount = true;
                }
            }
            if (!isExistScoreDiscount) {
                //添加积分抵扣布局
                PayDetailItemBean scoreItemBean = new PayDetailItemBean();
                scoreItemBean.setLabel("积分抵扣");
                scoreItemBean.setValue("-" + getString(R.string.rmb) + priceFormat.format(scoreDiscount));
                payDetailList.add(payDetailList.size(), scoreItemBean);
            }
        }
        // A new adapter on every call, because payDetailList was just replaced.
        payInfoAdapter = new PayDetailAdapter(this, payDetailList, false);
        payInfoListView.setAdapter(payInfoAdapter);//商品基本支付信息

        //其它费用
        otherFeeList = OrderCalculator.excludeTaxAndFreight(payDetailItemBeanList);
        // Group orders drop the first freight coupon row. Other orders append one when a freight
        // coupon value exists and no such row is present.
        if (isGroupOrder) {
            for (PayDetailItemBean logisticsItemBean : otherFeeList) {
                if (TextUtils.equals(logisticsItemBean.getLabel(), "运费优惠券")) {
                    otherFeeList.remove(logisticsItemBean);
                    break;
                }
            }
        } else {
            if (!EmptyCheck.isEmpty(logisticsCouponValue)) {
                //查看是否已经添加运费优惠券
                boolean isExistLogistics = false;
                for (PayDetailItemBean payDetailItemBean : otherFeeList) {
                    if (TextUtils.equals(payDetailItemBean.getLabel(), "运费优惠券")) {
                        isExistLogistics = true;
                    }
                }
                if (!isExistLogistics) {
                    PayDetailItemBean logisticsItemBean = new PayDetailItemBean();
                    logisticsItemBean.setLabel("运费优惠券");
                    logisticsItemBean.setValue("-" + getString(R.string.rmb) + logisticsCouponValue);
                    otherFeeList.add(logisticsItemBean);
                }
            }
        }

        // An empty fee list hides both the divider and the list, and keeps any existing adapter as
        // it is.
        if (otherFeeList.size() > 0) {
            payDetailDivider.setVisibility(View.VISIBLE);
            otherFeeListView.setVisibility(View.VISIBLE);
            if (otherFeeAdapter == null) {
                otherFeeAdapter = new PayDetailAdapter(this, otherFeeList, true);
                otherFeeListView.setAdapter(otherFeeAdapter);
            } else {
                otherFeeAdapter.setList(otherFeeList);
            }
        } else {
            payDetailDivider.setVisibility(View.GONE);
            otherFeeListView.setVisibility(View.GONE);
        }
    }


    @Override
    public void showConfirmOrderState(ConfirmOrderBean confirmOrderBean, boolean isGroupOrder) {
        // Stored for the listeners and event handlers, which compute totals from this bean and
        // flag.
        this.orderBean = confirmOrderBean;
        this.isGroupOrder = isGroupOrder;
        String payFee = confirmOrderBean.getPay();
        //若优惠券为空，显示支付金额，若优惠券不为空，则减去优惠券值作为实际支付
        if (EmptyCheck.isEmpty(goodsCouponValue) && EmptyCheck.isEmpty(logisticsCouponValue) && !(scoreDiscount > 0)) {
            finalPayText.setText(CommonUtils.buildPriceWithIcon(this, R.mipmap.icon_rmb_red,
                    EmptyCheck.isEmpty(payFee) ? "0.00" : payFee, 12, 17, 13));
        } else {
            double price = OrderCalculator.calcPayAmount(confirmOrderBean, hasPredictPrice, isGroupOrder,
                    false, scoreDiscount, goodsCouponValue, logisticsCouponValue);
            finalPayText.setText(CommonUtils.buildPriceWithIcon(this, R.mipmap.icon_rmb_red, priceFormat.format(price), 12, 17, 13));
        }
    }

    @Override
    public void updateConfirmOrder(ConfirmOrderBean confirmOrderBean, boolean isGoodsCoupon) {
        // splitCoupons is called on the bean's coupon list before the coupon screen opens. Its
        // return value is not used here.
        OrderCalculator.splitCoupons(confirmOrderBean.getCouponlist());

        Intent intent = new Intent(this, OrderCouponActivity.class);
        if (isGoodsCoupon) {//商品优惠券
            intent.putExtra("couponType", "0");
        } else {//物流优惠券
            intent.putExtra("couponType", "2");
        }
        startActivity(intent);
    }

    @Override
    public void onOrderSubmitted() {
        // Only hides the leader-receive notice layout.
        gbReceiveNoticeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onOrderFailed() {
        // Only hides the notice list itself.
        noticeListView.setVisibility(View.GONE);
    }

    @Override
    public void showFlowables(final List<FlowableBean> flowables) {
        // Group orders only hide the list. Logged-in other orders get the notice items. Logged-out
        // other orders change nothing.
        if (isGroupOrder) {
            noticeListView.setVisibility(View.GONE);
        } else {
            if (!EmptyCheck.isEmpty(AppCache.accessToken)) {
                gbReceiveNoticeLayout.setVisibility(View.VISIBLE);
                noticeListView.setVisibility(View.VISIBLE);
                noticeListView.setAdapter(new NoticeAdapter(this, flowables));
                noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        final String label_code = flowables.get(position).getCode();
                        final String code_title = flowables.get(position).getTitle();
                        DiskCache cache = DiskCache.getDefault(ConfirmOrderActivity.this);
                        // The explanation comes from the cached "app_label" JSON keyed by the
                        // item's code. A dialog opens only when both that text and the item title
                        // are non-empty.
                        JSONObject data = cache.getJson("app_label");
                        if (data != null) {
                            try {
                                // getString throws JSONException when the key is absent, and that
                                // exception is only logged, so no dialog appears.
                                String labelInfo = data.getString(label_code);
                                if (!TextUtils.isEmpty(labelInfo) && !TextUtils.isEmpty(code_title)) {
                                    DialogHelper.getInstance().showConfirmDialog(ConfirmOrderActivity.this, "团长代收", labelInfo, "知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogHelper.getInstance().dismissDialog(ConfirmOrderActivity.this);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Without the cached object, the presenter is asked to fetch the
                            // label, given the item's title and code.
                            presenter.fetchAppLabel(code_title, label_code);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showStatus(String status, String title) {
        // status is not used here. title becomes the dialog body under a fixed heading and button.
        DialogHelper.getInstance().showConfirmDialog(ConfirmOrderActivity.this, "团长代收", title, "知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().dismissDialog(ConfirmOrderActivity.this);
            }
        });
    }

    @Override
    public void showDetail(final String status, String title, final String groupLeader) {
        // Status "1" with a title offers an optional leader-receive checkbox. Status "2" with a
        // title forces leader receipt and fetches the leader address with true. Any other status
        // or an empty title hides both leader blocks.
        if (isGroupOrder) {//团购订单，团长自提，显示，收件人为团长
            //团长代收
            gbAgentLayout.setVisibility(View.GONE);
            //可选择团长代收
            selectReceiverLayout.setVisibility(View.GONE);
        } else {
            // Logged-out non-group orders leave every leader view as it was.
            if (!EmptyCheck.isEmpty(AppCache.accessToken)) {
                gbReceiveNoticeLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals(status, "1")) {
                    if (TextUtils.isEmpty(title)) {
                        //团长代收
                        gbAgentLayout.setVisibility(View.GONE);
                        //可选择团长代收
                        selectReceiverLayout.setVisibility(View.GONE);
                    } else {
                        //团长代收
                        gbAgentLayout.setVisibility(View.GONE);
                        //可选择团长代收
                        selectReceiverLayout.setVisibility(View.VISIBLE);
                        //显示团长收货信息
                        chosenReceiverText.setText("团长：" + groupLeader);

                        // The listener is set on every status "1" call with a title, replacing any
                        // earlier one. Checking the box fetches the leader address with false.
                        chooseReceiverCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {//选择团长代收
                                    //获取团长收获地址
                                    presenter.fetchGroupLeaderAddress(false);
                                } else {
                                    //看是否存在其他支付项目，或者是否获取了服务端数据
                                    if ((otherFeeList != null && otherFeeList.isEmpty())) {
                                        payDetailDivider.setVisibility(View.GONE);
                                    } else {
                                        payDetailDivider.setVisibility(View.VISIBLE);
                                    }
                                    leaderAddressLayout.setVisibility(View.GONE);
                                    // Brings back whichever address layout applied before leader
                                    // receipt: the prompt when showEmpty has run, otherwise the
                                    // filled address.
                                    if (addressCleared) {
                                        hasAddressLayout.setVisibility(View.GONE);
                                        noAddressLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        hasAddressLayout.setVisibility(View.VISIBLE);
                                        noAddressLayout.setVisibility(View.GONE);
                                    }
                                    //获取之前用户的地址
                                    presenter.restoreAddress();
                                }
                            }
                        });
                    }
                } else if (TextUtils.equals(status, "2")) {
                    if (TextUtils.isEmpty(title)) {
                        //团长代收
                        gbAgentLayout.setVisibility(View.GONE);
                        //可选择团长代收
                        selectReceiverLayout.setVisibility(View.GONE);
                    } else {
                        gbAgentLayout.setVisibility(View.VISIBLE);
                        selectReceiverLayout.setVisibility(View.GONE);
                        gbReceiverText.setText("团长：" + groupLeader);
                        //获取团长收货地址
                        presenter.fetchGroupLeaderAddress(true);
                    }
                } else {
                    //团长代收
                    gbAgentLayout.setVisibility(View.GONE);
                    //可选择团长代收
                    selectReceiverLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setAddressSectionVisible(boolean isVisible) {
        // setChecked fires the checkbox listener when the state changes, so this can start a
        // leader-address fetch or an address restore.
        chooseReceiverCheck.setChecked(isVisible);
    }

    @Override
    public void setFreeSectionVisible(boolean isVisible) {
        freeListView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAddressEmpty() {
        // Works on a copy of otherFeeList, so the stored list keeps its freight rows. Rows
        // labelled 运费优惠券 or 运费 are removed from the copy, and the copy drives the divider and
        // adapter. When otherFeeList is null, only the freight coupon row is hidden.
        logisticsCouponLayout.setVisibility(View.GONE);
        if (otherFeeList != null) {
            CopyOnWriteArrayList<PayDetailItemBean> payDetailItemBeanList = new CopyOnWriteArrayList<PayDetailItemBean>(otherFeeList);
            if (!payDetailItemBeanList.isEmpty()) {
                for (PayDetailItemBean payDetailItemBean : payDetailItemBeanList) {
                    String label = payDetailItemBean.getLabel();
                    if (TextUtils.equals(label, "运费优惠券") || TextUtils.equals(label, "运费")) {
                        payDetailItemBeanList.remove(payDetailItemBean);
                    }
                }
            }
            if (payDetailItemBeanList.isEmpty()) {
                payDetailDivider.setVisibility(View.GONE);
            } else {
                payDetailDivider.setVisibility(View.VISIBLE);
            }
            if (otherFeeAdapter != null) {
                otherFeeAdapter.setList(payDetailItemBeanList);
            }

            // Recomputed with the group flag false, the fourth flag true and no freight coupon,
            // while the goods coupon and points still apply.
            double price = OrderCalculator.calcPayAmount(orderBean, hasPredictPrice, false,
                    true, scoreDiscount, goodsCouponValue, null);
            finalPayText.setText(CommonUtils.buildPriceWithIcon(this, R.mipmap.icon_rmb_red, priceFormat.format(price), 12, 17, 13));
        }
    }

    @Override
    public void refreshPage() {
        // Hides the fixed-area list and leaves its adapter in place.
        freeListView.setVisibility(View.GONE);
    }

    @Override
    public void showNvsItems(final List<NvsBean> nvsItems) {
        freeListView.setVisibility(View.VISIBLE);
        // A new adapter on every call. Item clicks look up the cached "app_label" text the same
        // way as showFlowables, or ask the presenter to fetch it.
        freeListView.setAdapter(new FreeItemAdapter(this, nvsItems));
        freeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final String label_code = nvsItems.get(position).getCode();
                final String code_title = nvsItems.get(position).getTitle();
                DiskCache cache = DiskCache.getDefault(ConfirmOrderActivity.this);
                JSONObject data = cache.getJson("app_label");
                if (data != null) {
                    try {
                        String labelInfo = data.getString(label_code);
                        if (!TextUtils.isEmpty(labelInfo) && !TextUtils.isEmpty(code_title)) {
                            DialogHelper.getInstance().showConfirmDialog(ConfirmOrderActivity.this, "团长代收", labelInfo, "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.getInstance().dismissDialog(ConfirmOrderActivity.this);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    presenter.fetchAppLabel(code_title, label_code);
                }
            }
        });
    }

    @Override
    public void showDefaultAddress(DefaultAddressBean.InfoBean pickAddressBean) {
        // Shows the default pick-up point as a self-pick address with phone only and no name, then
        // reloads the order with both flags true.
        hideLoading();
        hasAddressLayout.setVisibility(View.VISIBLE);
        noAddressLayout.setVisibility(View.GONE);
        receiverText.setVisibility(View.GONE);
        receiverPhoneText.setText("提货电话：" + CommonUtils.maskPhone(pickAddressBean.getPhone()));
        addressText.setText(pickAddressBean.getAddress());
        addressDescText.setText(R.string.self_pick_des);
        updateArriveTime();
        presenter.loadConfirmOrder(true, true);
    }

    public void showLeaderReceiverToast(boolean isHide) {
        // true gives the longer message explaining that group goods are received by the leader.
        // false only says the receiver changed.
        if (isHide) {
            ToastUtils.showToast(this, "拼团商品统一由团长收货， 收货人已切换成团长");
        } else {
            ToastUtils.showToast(this, "收货人已切换成团长");
        }

    }

    private void bindGoodsImage(String img, String num, ImageView imageView, TextView textView) {
        GlideUtil.with(this).load(img).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(imageView);
        // An empty count hides the count text. Otherwise it shows "×" + num; for example "3" gives
        // "×3".
        if (!EmptyCheck.isEmpty(num)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("×" + num);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新预计送达时间
     */
    private void updateArriveTime() {
        // With a presale window the tip is hidden, because the presale row already shows the
        // delivery range.
        if (hasPreOrderTime) {
            pickTipLayout.setVisibility(View.GONE);
        } else {
            pickTipLayout.setVisibility(View.VISIBLE);
            // 48 * 60 * 60 * 1000 = 172,800,000 ms, two days after enterTime. The int product fits
            // below 2,147,483,647 and is widened when added to the long.
            String timeStr = TimeUtils.formatDate((enterTime + 48 * 60 * 60 * 1000));
            arriveTimeText.setText("预计送达时间  " + timeStr + "（以实际短信通知为准）");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads regardless of requestCode, resultCode or data.
        presenter.loadMallConfig();
    }

    /**
     * 登录订单更新
     *
     * @param loginEvent 登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEventMethod(LoginEvent loginEvent) {
        // Reloads the whole page after login so the logged-in sections and prices appear.
        presenter.loadMallConfig();
    }

    /**
     * 更新支付信息
     *
     * @param state 更新状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAddressRefresh(ToggleState state) {
        // The event's flag becomes the group flag and is passed to the presenter through setPick
        // before the order is reloaded with (true, false).
        isGroupOrder = state.getEnabled();
        presenter.setPick(isGroupOrder);
        presenter.loadConfirmOrder(true, false);
    }

    /**
     * 更新优惠券状态
     *
     * @param couponEvent 优惠券事件抛送实体类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCoupon(CouponEvent couponEvent) {
        // Result code 6013 is handled as the goods coupon and 6014 as the freight coupon. Any
        // other code is ignored.
        int resultCode = couponEvent.getResultCode();
        if (resultCode == 6013) {//商品优惠券事件
            CouponItemBean bean = couponEvent.getCoupon();
            //若优惠券事件为空，清除优惠券
            if (bean == null) {
                // Recorded so that the next showCoupons does not reapply the max-discount coupon.
                goodsCouponCleared = true;
                goodsUsedCouponText.setText("未使用");
                goodsCouponText.setText("[" + goodsCouponCount + "张可用]");
                goodsCouponValue = null;
                goodsCouponId = null;
                for (final PayDetailItemBean payDetailItemBean : payDetailList) {
                    if ("商品优惠券".equals(payDetailItemBean.getLabel())) {
                        payDetailList.remove(payDetailItemBean);
                        payInfoAdapter.setList(payDetailList);
                        break;
                    }
                }
                double price = OrderCalculator.calcPayAmount(orderBean, hasPredictPrice, isGroupOrder,
                        false, scoreDiscount, null, logisticsCouponValue);
                finalPayText.setText(CommonUtils.buildPriceWithIcon(this, R.mipmap.icon_rmb_red, priceFormat.format(price), 12, 17, 13));
                // Returns early because this branch already computed the total without the goods
                // coupon.
                return;
            } else {//选择了优惠券
                goodsCouponCleared = false;
                // A parse failure is only logged, and the displayed amount falls back to 0.00.
                double doubleValue = 0D;
                if (!TextUtils.isEmpty(bean.getCvalue())) {
                    try {
                        doubleValue = Double.parseDouble(bean.getCvalue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    goodsCouponValue = bean.getCvalue();
                    goodsCouponId = bean.getCouponid();
                    goodsUsedCouponText.setText("-" + getString(R.string.rmb) + priceFormat.format(doubleValue));
                    goodsCouponText.setText("[已选1张]");
                    boolean isCouponChange = false;
                    // Updates the existing goods coupon row in place or appends one, so this path
                    // keeps at most one such row.
                    for (PayDetailItemBean more : payDetailList) {
                        if ("商品优惠券".equals(more.getLabel())) {
                            isCouponChange = true;
                            more.setValue("-" + getString(R.string.rmb) + priceFormat.format(Double.valueOf(goodsCouponValue)));
                            payInfoAdapter.setList(payDetailList);
                            break;
                        }
                    }
                    if (!isCouponChange) {
                        PayDetailItemBean more = new PayDetailItemBean();
                        more.setLabel("商品优惠券");
                        more.setValue("-" + getString(R.string.rmb) + priceFormat.format(Double.valueOf(goodsCouponValue)));
                        payDetailList.add(payDetailList.size(), more);
                        payInfoAdapter.setList(payDetailList);
                    }
                } else {
                    // A coupon with an empty value is treated like no coupon, but the cleared flag
                    // stays false.
                    goodsUsedCouponText.setText("未使用");
                    goodsCouponText.setText("[" + goodsCouponCount + "张可用]");
                    goodsCouponValue = null;
                    goodsCouponId = null;

                    for (PayDetailItemBean more : payDetailList) {
                        if ("商品优惠券".equals(more.getLabel())) {
                            payDetailList.remove(more);
                            payInfoAdapter.setList(payDetailList);
                            break;
                        }
                    }
                }
            }
            // Shared recompute for the non-null paths, using whatever value and ID remain after
            // the branch above.
            double price = OrderCalculator.calcPayAmount(orderBean, hasPredictPrice, isGroupOrder,
                    false, scoreDiscount, goodsCouponValue, logisticsCouponValue);
            finalPayText.setText(CommonUtils.buildPriceWithIcon(this, R.mipmap.icon_rmb_red, priceFormat.format(price), 12, 17, 13));
        } else if (resultCode == 6014) {//运费优惠券事件
            // Mirrors the goods coupon handling, but edits otherFeeList through otherFeeAdapter.
            // Both must exist, so showPayDetails must already have built a non-empty fee list.
            CouponItemBean bean = couponEvent.getCoupon();
            if (bean == null) {//无优惠券事件
                // Recorded so that the next showCouponsAndPayDetails does not reapply the
                // max-discount freight coupon.
                logisticsCouponCleared = true;
                logisticsUsedCouponText.setText("未使用");
                logisticsCouponText.setText("[" + logisticsCouponCount + "张可用]");
                logisticsCouponValue = null;
                logisticsCouponId = null;
                for (PayDetailItemBean more : otherFeeList) {
                    if ("运费优惠券".equals(more.getLabel())) {
                        otherFeeList.remove(more);
                        otherFeeAdapter.setList(otherFeeList);
                        break;
                    }
                }
                double price = OrderCalculator.calcPayAmount(orderBean, hasPredictPrice, isGroupOrder,
                        false, scoreDiscount, goodsCouponValue, null);
                finalPayText.setText(CommonUtils.buildPriceWithIcon(this, R.mipmap.icon_rmb_red, priceFormat.format(price), 12, 17, 13));
                // Returns early because this branch already computed the total without the freight
                // coupon.
                return;
            } else {
                logisticsCouponCleared = false;
                double doubleValue = 0D;
                if (!TextUtils.isEmpty(bean.getCvalue())) {
                    try {
                        doubleValue = Double.parseDouble(bean.getCvalue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    logisticsCouponValue = bean.getCvalue();
                    logisticsCouponId = bean.getCouponid();
                    logisticsUsedCouponText.setText("-" + getString(R.string.rmb) + priceFormat.format(doubleValue));
                    logisticsCouponText.setText("[已选1张]");
                    boolean isOtherUpdate = false;
                    // Updates the existing freight coupon row or appends one at the end of
                    // otherFeeList.
                    for (PayDetailItemBean more : otherFeeList) {
                        if ("运费优惠券".equals(more.getLabel())) {
                            isOtherUpdate = true;
                            more.setValue("-" + getString(R.string.rmb) + priceFormat.format(Double.valueOf(logisticsCouponValue)));
                            otherFeeAdapter.setList(otherFeeList);
                            break;
                        }
                    }
                    if (!isOtherUpdate) {
                        PayDetailItemBean more = new PayDetailItemBean();
                        more.setLabel("运费优惠券");
                        more.setValue("-" + getString(R.string.rmb) + priceFormat.format(Double.valueOf(logisticsCouponValue)));
                        otherFeeList.add(otherFeeList.size(), more);
                        otherFeeAdapter.setList(otherFeeList);
                    }
                } else {
                    logisticsUsedCouponText.setText("未使用");
                    logisticsCouponText.setText("[" + logisticsCouponCount + "张可用]");
                    logisticsCouponValue = null;
                    logisticsCouponId = null;
                    for (PayDetailItemBean more : otherFeeList) {
                        if ("运费优惠券".equals(more.getLabel())) {
                            otherFeeList.remove(more);
                            otherFeeAdapter.setList(otherFeeList);
                            break;
                        }
                    }
                }
            }
            // Shared recompute for the non-null freight paths.
            double price = OrderCalculator.calcPayAmount(orderBean, hasPredictPrice, isGroupOrder,
                    false, scoreDiscount, goodsCouponValue, logisticsCouponValue);
            finalPayText.setText(CommonUtils.buildPriceWithIcon(this, R.mipmap.icon_rmb_red, priceFormat.format(price), 12, 17, 13));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop reaching this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理后退事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the abandon dialog and is consumed. Other keys go on to super.onKeyDown.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            presenter.showAbandonDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
