/*
 * Shows one withdrawal record, looked up by the "orderId" intent extra, in one of three exclusive
 * states: a network-error panel with a reload button, an empty panel, or a scrolling detail view.
 * onCreate binds the views and then asks the presenter to load the record. The presenter answers
 * through showNetError, showEmpty or showDetails, and each of these hides the other two panels.
 * The order id kept in a field is reused for retries and shown as the withdrawal number.
 */
package com.dorletec.main.user.commission.withdraw.withdrawdetails;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 明细详情
 */
@Route(path = "/main/WithdrawDetailsActivity")
public class WithdrawDetailsActivity extends BaseActivity implements
	WithdrawDetailsContract.WithdrawDetailsView {
	/**
	 * Set to this activity in onCreate; used for the status-bar layout, network checks, toasts and
	 * building the price text.
	 */
	private Context mContext;
	/**
	 * Taken from the intent extra and passed to the presenter as is, including on every retry; it
	 * may be null if the extra is missing.
	 */
	private String orderId;
	private WithdrawDetailsPresenter presenter;

	private LinearLayout errorLayout,
		emptyLayout;
	private TextView reloadText,
		emptyText,
		orderIdText,
		orderStatusText,
		withdrawManText,
		timeText,
		failReasonText,
		moneyText,
		typeText,
		receiverText,
		accountText;
	private ScrollView scrollView;
	private LinearLayout failReasonLayout;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_details);
		mContext = this;
		orderId = getIntent().getStringExtra("orderId");

		// The presenter calls getActivity() in its constructor to build its model, which works
		// here because this activity already exists inside onCreate.
		presenter = new WithdrawDetailsPresenter(this);

		// Views must be bound before loading starts, because the presenter's callbacks write
		// straight into these fields.
		initViews();

		presenter.loadDetails(orderId);
	}

	/**
	 * 初始化title和views
	 */
	public void initViews() {
		View statusBar = findViewById(R.id.top_status_bar);
		DisplayUtils.setStatusBarLayout(mContext, statusBar);
		ImageView backIcon = (ImageView) findViewById(R.id.iv_header_back);
		TextView headerTitle = (TextView) findViewById(R.id.tv_header_title);
		headerTitle.setText("提现详情");

		errorLayout = (LinearLayout) findViewById(R.id.ll_net_error_init_gone);
		reloadText = (TextView) findViewById(R.id.tv_net_reload);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
		emptyText = (TextView) findViewById(R.id.tv_empty_des);
		scrollView = (ScrollView) findViewById(R.id.sv_withdraw_details);
		orderIdText = (TextView) findViewById(R.id.tv_withdraw_detail_order_id);
		orderStatusText = (TextView) findViewById(R.id.tv_withdraw_detail_order_status);
		withdrawManText = (TextView) findViewById(R.id.tv_withdraw_detail_withdraw_man);
		timeText = (TextView) findViewById(R.id.tv_withdraw_detail_time);
		failReasonLayout = (LinearLayout) findViewById(R.id.ll_withdraw_detail_fail_reason);
		failReasonText = (TextView) findViewById(R.id.tv_withdraw_detail_fail_reason);
		moneyText = (TextView) findViewById(R.id.tv_withdraw_detail_money);
		typeText = (TextView) findViewById(R.id.tv_withdraw_detail_type);
		receiverText = (TextView) findViewById(R.id.tv_withdraw_detail_receiver);
		accountText = (TextView) findViewById(R.id.tv_withdraw_detail_account);

		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void showNetError() {
		emptyLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		// A new listener replaces the previous one on each call. A retry first checks connectivity
		// and reloads the same order id only when a network is available; otherwise it just shows
		// a toast and leaves the error panel in place.
		reloadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (NetworkUtils.isNetworkAvailable(mContext)) {
					presenter.loadDetails(orderId);
				} else {
					ToastUtils.showToast(mContext, "网络异常");
				}
			}
		});
	}

	@Override
	public void showEmpty() {
		errorLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyText.setText("暂无提现详情");
	}

	@Override
	public void showDetails(WithdrawDetailsBean detailsBean) {
		emptyLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);

		String status = "";
		// The presenter calls this only when the status is not empty. For "20" the extra row shows
		// the failure reason. For "30" the same row is reused to show the review time. For any
		// other code the status text stays blank and the row keeps whatever visibility it had
		// before.
		switch (detailsBean.getStatus()) {
			case "10":
				//审核中
				status = "审核中";
				failReasonLayout.setVisibility(View.GONE);
				break;
			case "20":
				//提现失败
				status = "提现失败";
				failReasonLayout.setVisibility(View.VISIBLE);
				String failReason = "失败原因：" + detailsBean.getFail_reason();
				failReasonText.setText(failReason);
				break;
			case "30":
				//提现成功
				status = "提现成功";
				failReasonLayout.setVisibility(View.VISIBLE);
				String time = "审核时间：" + TimeUtils.formatCompactDateTime(detailsBean.getCheck_date());
				failReasonText.setText(time);
				break;
			default:
				break;
		}
		String orderIDStr = "提现单号：";
		// The number shown comes from the intent extra, not from the loaded record.
		orderIdText.setText(orderIDStr.concat(EmptyCheck.isEmpty(orderId) ? "" : orderId));
		orderStatusText.setText(status);
		String withdrawMan = "体现用户：" + CommonUtils.maskPhone(detailsBean.getWithdraw_user());
		withdrawManText.setText(withdrawMan);
		String time = "申请时间：" + TimeUtils.formatCompactDateTime(detailsBean.getApply_date());
		timeText.setText(time);
		// An amount that EmptyCheck treats as empty is shown as "0.00", so the price text always
		// has a value.
		if (EmptyCheck.isEmpty(detailsBean.getWithdraw_money())) {
			moneyText.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black,
				"0.00", 12, 15, 15));
		} else {
			moneyText.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_black,
				detailsBean.getWithdraw_money(), 12, 15, 15));
		}
		String type = "提现方式：" + detailsBean.getWithdraw_type();
		typeText.setText(type);
		String receiver = "收款人：" + CommonUtils.maskName(detailsBean.getWithdraw_name());
		receiverText.setText(receiver);
		String account = "收款账号：" + CommonUtils.maskContact(detailsBean.getWithdraw_idnum());
		accountText.setText(account);
	}

	/**
	 * The presenter uses this as the lifecycle-aware activity for building its model and showing
	 * toasts.
	 */
	@Override
	public RxAppCompatActivity getActivity() {
		return this;
	}
}
