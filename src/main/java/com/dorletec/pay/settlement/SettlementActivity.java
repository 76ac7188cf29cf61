/*
 * The settlement screen. It shows the amount and the order breakdown for a submitted order, and
 * lets the user pay with Alipay or WeChat. It reads its order and flags from the launch intent and
 * passes them to SettlementPresenter. It also serves as the presenter's view: the presenter calls
 * back to hide or show content, switch between the pay rows and the paid notice, fill in the
 * totals, or open the result page. WeChat results arrive as an ErrorCodeEvent on the EventBus and
 * are forwarded to the presenter. Back navigation depends on source and on the isGbBuy flag.
 */
package com.dorletec.pay.settlement;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.event.ErrorCodeEvent;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.WxApiChecker;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.pay.R;
import com.dorletec.pay.payresult.PayResultActivity;
import com.dorletec.pay.settlement.model.SettlementBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 结算台
 */
@Route(path = "/pay/SettlementActivity")
public class SettlementActivity extends BaseActivity implements View.OnClickListener, SettlementContract.SettlementView {
    private Context mContext;
    private ImageView ivHeaderBack;
    private TextView tvHeaderTitle;
    private FrameLayout flHeaderRight;
    private ImageView ivHeaderRight;
    private TextView tvRemindMsg;
    private TextView tvTotalMoney;
    private TextView tvOrderDetails;
    private NoScrollListView lvOrderDetails;
    private TextView tvPaySuccess;
    private LinearLayout llPayLayout;
    private LinearLayout llAlipay;
    private LinearLayout llWechatPay;
    /**
     * Read from the isGBBuy extra. It shows the remind message, picks which order list the back
     * action opens, and is passed to the result page as isGBOrder.
     */
    private boolean isGbBuy;
    private String source;//来源，为"2"时返回只关闭本页
    private ScrollView contentScroll;
    /**
     * Parcelable read from the launch intent. It is null when the extra is missing, and it is
     * passed unchanged to the first load and to every refresh.
     */
    private SubmitOrderBean submitOrderBean;
    private SettlementPresenter presenter;
    /**
     * Starts false, so the detail list begins collapsed. Each tap on the details label flips it
     * and swaps the arrow icon.
     */
    private boolean detailsExpanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);
        // Set first because initViews and the click handlers use it as the Context.
        mContext = this;
        // Registration is needed before any WeChat result can reach wxPayResult. onDestroy undoes
        // it.
        EventBus.getDefault().register(this);//注册EventBus
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isGbBuy = extras.getBoolean("isGBBuy", false);
            source = extras.getString("source", "");
            submitOrderBean = extras.getParcelable("submitOrderBean");
            if (submitOrderBean != null) {
                // Copies the submitted items into the shared AppCache field. This is skipped when
                // no bean was passed.
                AppCache.orderItems = submitOrderBean.getList();
            }
        }
        // The presenter must exist before initData, which starts the first load through it.
        presenter = new SettlementPresenter(this);
        // initViews must run before initData and initListeners, because both dereference the view
        // fields it fills.
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        View topStatusBar = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, topStatusBar);
        ivHeaderBack = findViewById(R.id.iv_header_back);
        tvHeaderTitle = findViewById(R.id.tv_header_title);
        flHeaderRight = findViewById(R.id.fl_header_right);
        ivHeaderRight = findViewById(R.id.iv_header_right);
        tvRemindMsg = findViewById(R.id.tv_remind_msg);
        tvTotalMoney = findViewById(R.id.tv_order_total_money);
        tvOrderDetails = findViewById(R.id.tv_order_details);
        lvOrderDetails = findViewById(R.id.lv_order_details_list);
        tvPaySuccess = findViewById(R.id.tv_pay_success);
        llPayLayout = findViewById(R.id.ll_pay_layout);
        llAlipay = findViewById(R.id.ll_alipay);
        llWechatPay = findViewById(R.id.ll_wechat_pay);
        contentScroll = findViewById(R.id.sv_settlement);
    }

    private void initData() {
        // Both pay rows start enabled. A tap disables the tapped row until an error or reset
        // callback enables it again.
        llAlipay.setEnabled(true);
        llWechatPay.setEnabled(true);
        tvHeaderTitle.setText("结算台");
        flHeaderRight.setVisibility(View.VISIBLE);
        ivHeaderRight.setVisibility(View.VISIBLE);
        // The header's right slot becomes a refresh icon. Tapping it repeats loadSettlement with
        // the same source and order.
        ivHeaderRight.setImageResource(R.mipmap.icon_refresh_black);
        if (isGbBuy) {
            tvRemindMsg.setVisibility(View.VISIBLE);
        } else {
            tvRemindMsg.setVisibility(View.GONE);
        }
        // First load. The presenter's callbacks decide which parts of the screen become visible.
        presenter.loadSettlement(source, submitOrderBean);
    }

    private void initListeners() {
        ivHeaderBack.setOnClickListener(this);
        ivHeaderRight.setOnClickListener(this);
        tvOrderDetails.setOnClickListener(this);
        llAlipay.setOnClickListener(this);
        llWechatPay.setOnClickListener(this);
    }

    /**
     * Hides the whole scroll area when loading fails or returns nothing. Shows it again once a
     * settlement arrives.
     */
    @Override
    public void setContentHidden(boolean hidden) {
        if (hidden) {
            contentScroll.setVisibility(View.GONE);
        } else {
            contentScroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true shows the pay rows and enables them again while hiding the paid notice. false does the
     * reverse; the presenter uses it when paystatus is "0".
     */
    @Override
    public void setPayLayoutVisible(boolean visible) {
        if (visible) {
            tvPaySuccess.setVisibility(View.GONE);
            llPayLayout.setVisibility(View.VISIBLE);
            llAlipay.setEnabled(true);
            llWechatPay.setEnabled(true);
        } else {
            tvPaySuccess.setVisibility(View.VISIBLE);
            llPayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter on every call, so a refresh replaces the detail rows instead of
     * appending to them.
     */
    @Override
    public void showSettlement(SettlementBean settlement) {
        //金额
        tvTotalMoney.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red,
                settlement.getTotal(), 12, 16, 13));
        //订单详情
        lvOrderDetails.setAdapter(new SettlementDetailAdapter(mContext, settlement.getDetail()));
    }

    /**
     * The hasError argument is not read. Both rows are enabled again in every case.
     */
    @Override
    public void onAlipayError(boolean hasError) {
        llAlipay.setEnabled(true);
        llWechatPay.setEnabled(true);
    }

    @Override
    public void resetPayButtons() {
        llAlipay.setEnabled(true);
        llWechatPay.setEnabled(true);
    }

    /**
     * needIDCard is always sent as false from here. finish() removes this screen, so back from the
     * result page does not return to settlement.
     */
    @Override
    public void navigateToPayResult(boolean paySuccess) {
        Intent intent = new Intent(mContext, PayResultActivity.class);
        intent.putExtra("paySuccess", paySuccess);
        intent.putExtra("isGBOrder", isGbBuy);
        intent.putExtra("needIDCard", false);
        startActivity(intent);
        finish();
    }

    @Override
    public void onWechatError(boolean hasError) {
        llAlipay.setEnabled(true);
        llWechatPay.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Same branching as onBackPressed: source "2" just closes the screen; otherwise ARouter
        // opens one of the two order lists by path before closing.
        if (v.getId() == R.id.iv_header_back) {
            if (TextUtils.equals(source, "2")) {
                finish();
            } else {
                if (isGbBuy) {
                    ARouter.getInstance().build("/order/GBOrderListActivity").navigation();
                } else {
                    ARouter.getInstance().build("/order/OrderListActivity").navigation();
                }
                finish();
            }
        } else if (v.getId() == R.id.iv_header_right) {
            //重试
            presenter.loadSettlement(source, submitOrderBean);
        } else if (v.getId() == R.id.tv_order_details) {
            // Toggles the detail list and the arrow icon on the label's right side. The list view
            // is the one filled by showSettlement.
            if (detailsExpanded) {
                detailsExpanded = false;
                lvOrderDetails.setVisibility(View.GONE);
                Drawable rightDrawable = getResources().getDrawable(R.mipmap.icon_arrow_down_red);
                // setCompoundDrawables draws with the drawable's current bounds. Without setBounds
                // the arrow would have zero size and not show.
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tvOrderDetails.setCompoundDrawables(null, null, rightDrawable, null);
            } else {
                detailsExpanded = true;
                lvOrderDetails.setVisibility(View.VISIBLE);
                Drawable rightDrawable = getResources().getDrawable(R.mipmap.icon_arrow_up_red);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tvOrderDetails.setCompoundDrawables(null, null, rightDrawable, null);
            }
        } else if (v.getId() == R.id.ll_alipay) {
            //发起支付宝支付
            llAlipay.setEnabled(false);
            // The row was disabled just above so that repeated taps cannot start a second Alipay
            // request. onAlipayError, resetPayButtons or setPayLayoutVisible(true) enables it
            // again.
            presenter.payAlipay();
        } else if (v.getId() == R.id.ll_wechat_pay) {
            // When WeChat is not available, the tap is ignored and both rows stay enabled.
            if (!WxApiChecker.isWxAvailable(mContext)) {
                return;
            }
            //微信支付
            llWechatPay.setEnabled(false);
            // The row stays disabled until onWechatError fires, or until the result event leads to
            // navigateToPayResult, which closes this screen.
            presenter.payWechat();
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then the same source and isGbBuy branching as the
        // header back button.
        super.onBackPressed();
        if (TextUtils.equals(source, "2")) {
            finish();
        } else {
            if (isGbBuy) {
                ARouter.getInstance().build("/order/GBOrderListActivity").navigation();
            } else {
                ARouter.getInstance().build("/order/OrderListActivity").navigation();
            }
            finish();
        }
    }

    /**
     * Called on the main thread for every ErrorCodeEvent posted while this screen is registered.
     * Only the error code is passed on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(ErrorCodeEvent event) {
        int errorCode = event.getErrorCode();
        presenter.onWechatResult(errorCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing first discards any queued Alipay result, so no callback reaches the views of a
        // destroyed screen.
        presenter.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public RxAppCompatActivity getLifecycleActivity() {
        // Gives the presenter and model this activity to use as the lifecycle owner, the Context
        // for toasts, and the launcher for new screens.
        return this;
    }
}
