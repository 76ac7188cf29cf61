/*
 * Shows the commission details of one order. onCreate reads the "orderId" intent extra, creates
 * the presenter with this view, binds every widget and then asks the presenter to load. The
 * presenter answers through showDetails, showEmpty or showError. Each of these makes exactly one
 * of three views visible: the details scroll view, the empty layout or the network-error layout.
 * The reload button on the error layout repeats the load with the same orderId. getHostActivity
 * hands this activity to the presenter as the RxAppCompatActivity it needs.
 */
package com.dorletec.main.user.commission.commissiondetails;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.PaymentBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.main.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

@Route(path = "/main/CommissionDetailsActivity")
public class CommissionDetailsActivity extends BaseActivity implements CommissionDetailsContract.CommissionDetailsView{

    /**
     * Holds this activity as a Context for the status bar helper, price spans, toasts, the network
     * check and adapter inflation.
     */
    private Context mContext;
    private TextView statusText;
    private TextView moneyText;
    private TextView typeText;
    private TextView returnTimeText;
    private TextView orderIdText;
    private TextView accountText;
    private TextView orderTimeText;
    private TextView doneTimeText;
    private TextView orderStatusText;
    private TextView orderMoneyText;
    private TextView goodsPriceText;
    private TextView remarkText;
    private NoScrollListView paymentListView;
    private LinearLayout doneTimeLayout;
    private LinearLayout returnTimeLayout;
    private LinearLayout paymentLayout;
    private LinearLayout netErrorLayout;
    private LinearLayout emptyLayout;
    private TextView reloadText;
    private TextView emptyText;
    private CommissionDetailsPresenter presenter;
    private ScrollView scrollView;

    /**
     * Taken from the "orderId" intent extra and left unchanged afterwards, so every reload asks
     * for the same order; it is null when the extra is missing.
     */
    private String orderId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_details);
        mContext = this;
        orderId = getIntent().getStringExtra("orderId");
        // initViews runs before loadCommissionDetails so that every field touched by showDetails,
        // showEmpty and showError is already bound when a result comes back.
        presenter = new CommissionDetailsPresenter(this);
        initViews();
        presenter.loadCommissionDetails(orderId);
    }

    public void initViews() {
        View statusView = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusView);
        ImageView backView = (ImageView) findViewById(R.id.iv_header_back);
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText("返佣详情");
        statusText = (TextView) findViewById(R.id.tv_commission_details_status);
        moneyText = (TextView) findViewById(R.id.tv_commission_details_money);
        typeText = (TextView) findViewById(R.id.tv_commission_details_type);
        returnTimeLayout = (LinearLayout) findViewById(R.id.ll_commission_details_time);
        returnTimeText = (TextView) findViewById(R.id.tv_commission_details_time);
        orderIdText = (TextView) findViewById(R.id.tv_commission_details_orderid);
        accountText = (TextView) findViewById(R.id.tv_commission_detail_account);
        orderTimeText = (TextView) findViewById(R.id.tv_commission_detail_order_time);
        doneTimeLayout = (LinearLayout) findViewById(R.id.ll_commission_detail_order_time_done);
        doneTimeText = (TextView) findViewById(R.id.tv_commission_detail_order_time_done);
        orderStatusText = (TextView) findViewById(R.id.tv_commission_detail_order_status);
        orderMoneyText = (TextView) findViewById(R.id.tv_commission_detail_order_money);
        paymentLayout = (LinearLayout) findViewById(R.id.ll_commission_details_order_details);
        paymentListView = (NoScrollListView) findViewById(R.id.lv_commission_details_order_details);
        goodsPriceText = (TextView) findViewById(R.id.tv_commission_detail_goods_price);
        remarkText = (TextView) findViewById(R.id.tv_commission_detail_remark);
        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error_init_gone);
        reloadText = (TextView) findViewById(R.id.tv_net_reload);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty_des);
        scrollView = (ScrollView) findViewById(R.id.sv_commission_details);

        // The back arrow only finishes the activity; no request is cancelled here.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Hides both the details and the empty state before showing the error panel.
     * setOnClickListener replaces any earlier listener, so repeated errors never stack reload
     * handlers. A reload tap checks connectivity first: with a network it reloads the same
     * orderId, and without one it only shows a toast while the panel stays up.
     */
    @Override
    public void showError() {
        scrollView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);

        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    presenter.loadCommissionDetails(orderId);
                } else {
                    ToastUtils.showToast(mContext, "网络异常");
                }
            }
        });
    }

    /**
     * Mirrors showError with the empty layout as the only visible view, and sets a fixed message
     * meaning that no commission details exist yet.
     */
    @Override
    public void showEmpty() {
        netErrorLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText("暂时没有返佣详情");
    }

    /**
     * Switches to the scroll view, then sets the text or visibility of every row. A later call
     * with another bean therefore overwrites everything an earlier call showed.
     */
    @Override
    public void showDetails(CommissionDetailsBean bean) {
        scrollView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);

        String statusStr;
        // Status "5" maps to pending, "10" to paid and "20" to cancelled, and any other value
        // leaves the label blank. The switch needs a non-null status, because switching on a null
        // String throws NullPointerException.
        switch (bean.getStatus()) {
            case "5":
                statusStr = "待返佣";
                break;
            case "10":
                statusStr = "已返佣";
                break;
            case "20":
                statusStr = "已取消";
                break;
            default:
                statusStr = "";
        }
        statusText.setText(statusStr);

        CharSequence moneyStr;
        // An empty return amount is replaced by "0.00" so that the row always shows the currency
        // icon and a number. For example, a missing return_money renders as the icon followed by
        // 0.00.
        if (EmptyCheck.isEmpty(bean.getReturn_money())) {
            moneyStr = TextUtils.concat("返佣金额：", CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, "0.00", 9, 12, 12));
        } else {
            moneyStr = TextUtils.concat("返佣金额：", CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, bean.getReturn_money(), 9, 12, 12));
        }
        moneyText.setText(moneyStr);

        String typeStr;
        // Only the exact value "10" counts as direct commission. Any other value, including null,
        // shows indirect, because TextUtils.equals is null-safe.
        if (TextUtils.equals(bean.getType(), "10")) {
            typeStr = "返佣方式：直接返佣";
        } else {
            typeStr = "返佣方式：间接返佣";
        }
        typeText.setText(typeStr);
        // The return-time row is hidden entirely when return_date is empty rather than showing an
        // empty date.
        if (EmptyCheck.isEmpty(bean.getReturn_date())) {
            returnTimeLayout.setVisibility(View.GONE);
        } else {
            returnTimeLayout.setVisibility(View.VISIBLE);
            String returnTimeStr = "返佣时间：" + TimeUtils.formatCompactDateTime(bean.getReturn_date());
            returnTimeText.setText(returnTimeStr);
        }
        String orderidStr =  "订单号：" + bean.getOrderid();
        orderIdText.setText(orderidStr);
        // The buyer value goes through CommonUtils.maskPhone before it is shown.
        String accountStr =  "购买用户：" + CommonUtils.maskPhone(bean.getBuyer());
        accountText.setText(accountStr);

        String orderTimeStr = "下单时间：" + TimeUtils.formatCompactDateTime(bean.getC_order_date());
        orderTimeText.setText(orderTimeStr);
        // The completion-time row depends on the commission status being "10", not on whether
        // f_order_date is set. A paid order with no f_order_date still shows the row.
        if (TextUtils.equals(bean.getStatus(), "10")) {
            doneTimeLayout.setVisibility(View.VISIBLE);
            String doneTimeStr = "完成时间：" + TimeUtils.formatCompactDateTime(bean.getF_order_date());
            doneTimeText.setText(doneTimeStr);
        } else {
            doneTimeLayout.setVisibility(View.GONE);
        }

        // The presenter turns the order_status code into display text, so that mapping is kept out
        // of this view.
        orderStatusText.setText(presenter.getStatusText(bean.getOrder_status()));

        CharSequence orderMoneyStr;
        // Uses the same "0.00" fallback as the return amount, but with the size arguments 11, 15
        // and 15 instead of 9, 12 and 12.
        if (EmptyCheck.isEmpty(bean.getOrder_money())) {
            orderMoneyStr = TextUtils.concat("订单金额：", CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, "0.00", 11, 15, 15));
        } else {
            orderMoneyStr = TextUtils.concat("订单金额：", CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, bean.getOrder_money(), 11, 15, 15));
        }
        orderMoneyText.setText(orderMoneyStr);

        // Unlike the order amount, the goods price is set without a label prefix; only the span is
        // set.
        if (EmptyCheck.isEmpty(bean.getProducts_money())) {
            goodsPriceText.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, "0.00", 11, 15, 15));
        } else {
            goodsPriceText.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black, bean.getProducts_money(), 11, 15, 15));
        }

        // An empty remark is shown as "无" (none) rather than leaving the field blank.
        if (EmptyCheck.isEmpty(bean.getRemark())) {
            remarkText.setText("无");
        } else {
            remarkText.setText(bean.getRemark());
        }

        List<PaymentBean> payments = bean.getPayment();
        // A null and an empty payment list are treated alike and hide the whole section. Otherwise
        // a new adapter is built over the bean's own list on every call.
        if (payments == null || payments.isEmpty()) {
            paymentLayout.setVisibility(View.GONE);
        } else {
            paymentLayout.setVisibility(View.VISIBLE);
            paymentListView.setAdapter(new PaymentAdapter(mContext, payments));
        }
    }

    /**
     * Returns this activity, whose RxAppCompatActivity type is what the presenter asks for.
     */
    @Override
    public RxAppCompatActivity getHostActivity() {
        return this;
    }
}
