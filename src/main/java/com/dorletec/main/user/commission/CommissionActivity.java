/*
 * Shows the commission account: available, frozen, pending and total amounts, invite and order
 * counts, and the buttons for inviting and withdrawing. The presenter reloads data on every
 * onResume and calls showCommission, which fills the texts, picks which bottom buttons are visible
 * from the withdraw flag and the invite list, and only then attaches the click listeners for the
 * rows and buttons. Clicks on rows open order, invite or withdraw-record screens directly, while
 * the invite and withdraw buttons are handed back to the presenter.
 */
package com.dorletec.main.user.commission;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.CommissionBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.main.R;
import com.dorletec.main.user.InvitePopupWindow;
import com.dorletec.main.user.UserInviteItemBean;
import com.dorletec.main.user.commission.commissionorder.CommissionOrderActivity;
import com.dorletec.main.user.commission.withdraw.withdrawrecord.WithdrawRecordActivity;
import com.dorletec.main.user.userinvite.InviteRecordActivity;
import com.dorletec.main.user.userinvite.UserInviteActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 返佣金账户
 *
 */

public class CommissionActivity extends BaseActivity implements View.OnClickListener, CommissionContract.CommissionView{

	private Context mContext;
	private CommissionPresenter presenter;
	/**
	 * Formats amounts with exactly two decimals, e.g. "12.5" becomes "12.50" and "3" becomes
	 * "3.00".
	 */
	private DecimalFormat moneyFormat = new DecimalFormat("0.00");
	private LinearLayout parentLayout;
	private TextView waitCommissionView;
	private TextView totalCommissionView;
	private TextView invitedVipView;
	private LinearLayout inviteRecordLayout;
	private TextView commissionOrderView;
	private LinearLayout commissionOrderRecordLayout;
	private TextView inviteView;
	private TextView withdrawView;
	private LinearLayout withdrawRecordLayout;
	private TextView availableMoneyView;
	private TextView frozenMoneyView;
	private LinearLayout waitCommissionLayout;
	private LinearLayout totalCommissionLayout;
	private LinearLayout invitedVipLayout;
	private LinearLayout commissionOrderLayout;
	private LinearLayout bottomButtonLayout;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission);
		mContext = this;
		// Creating the presenter before initViews works because nothing is loaded until onResume
		// calls refreshData, by which time every view field is bound.
		presenter = new CommissionPresenter(this);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, including the first one after onCreate, so data
		// is requested again each time a screen opened from here is closed.
		presenter.refreshData();
	}

	public void initViews(){
		ImageView back = (ImageView) findViewById(R.id.iv_header_back);
		TextView title = (TextView) findViewById(R.id.tv_header_title);
		title.setTextColor(getResources().getColor(R.color.white));
		title.setText("我的返佣账户");
		availableMoneyView = (TextView) findViewById(R.id.tv_commission_available_money);
		frozenMoneyView = (TextView) findViewById(R.id.tv_commission_frozen_money);
		waitCommissionLayout = (LinearLayout) findViewById(R.id.ll_wait_commission);
		waitCommissionView = (TextView) findViewById(R.id.tv_wait_commission);
		totalCommissionLayout = (LinearLayout) findViewById(R.id.ll_total_commission);
		totalCommissionView = (TextView) findViewById(R.id.tv_total_commission);
		invitedVipLayout = (LinearLayout) findViewById(R.id.ll_invited_vip);
		invitedVipView = (TextView) findViewById(R.id.tv_invited_vip);
		commissionOrderLayout = (LinearLayout) findViewById(R.id.ll_commission_order);
		commissionOrderView = (TextView) findViewById(R.id.tv_commission_order);
		inviteRecordLayout = (LinearLayout) findViewById(R.id.ll_invite_record);
		commissionOrderRecordLayout = (LinearLayout) findViewById(R.id.ll_commission_order_record);
		withdrawRecordLayout = (LinearLayout) findViewById(R.id.ll_withdraw_record);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_commission_bottom_btn_layout);
		inviteView = (TextView) findViewById(R.id.tv_commission_invite);
		withdrawView= (TextView) findViewById(R.id.tv_commission_withdraw);
		parentLayout= (LinearLayout) findViewById(R.id.ll_commission_parent);
		FrameLayout topLayout = (FrameLayout) findViewById(R.id.fl_commission_header);

		// Only the back button is wired here; the other listeners are added in showCommission, so
		// those rows do nothing until the first data has been shown.
		back.setOnClickListener(this);
		int statusBarHeight = DisplayUtils.getStatusBarHeight(mContext);
		// From KitKat on, the header gets top padding equal to the status bar height; on older
		// versions it gets none.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			topLayout.setPadding(0, statusBarHeight, 0, 0);
		}else{
			topLayout.setPadding(0,0, 0, 0);
		}

	}

	@Override
	public void showCommission(CommissionBean commissionBean, List<UserInviteItemBean> inviteList){
		// An empty amount string shows "0.00"; otherwise it is parsed as a double and formatted,
		// so the text must be numeric.
		availableMoneyView.setText(!EmptyCheck.isEmpty(commissionBean.getCan_withdraw_money())?moneyFormat.format(Double.valueOf(commissionBean.getCan_withdraw_money())):"0.00");
		frozenMoneyView.setText(!EmptyCheck.isEmpty(commissionBean.getWithdrawing())?moneyFormat.format(Double.valueOf(commissionBean.getWithdrawing())):"0.00");
		waitCommissionView.setText(!EmptyCheck.isEmpty(commissionBean.getWait())?moneyFormat.format(Double.valueOf(commissionBean.getWait())):"0.00");
		totalCommissionView.setText(!EmptyCheck.isEmpty(commissionBean.getEdtotal())?moneyFormat.format(Double.valueOf(commissionBean.getEdtotal())):"0.00");
		// The counts are set as received, with no formatting.
		invitedVipView.setText(commissionBean.getInvite_count());
		commissionOrderView.setText(commissionBean.getOrder_count());

		//是否可以提现
		if(TextUtils.equals(commissionBean.getCan_withdraw(),"1")){
			// A withdraw flag of "1" always shows the bottom bar and the withdraw button; the
			// invite button is added, on a light black background, only when there are invite
			// options.
			bottomButtonLayout.setVisibility(View.VISIBLE);
			withdrawView.setVisibility(View.VISIBLE);
			if(inviteList!=null && !inviteList.isEmpty()){
				inviteView.setBackgroundColor(getResources().getColor(R.color.color_light_black));
				inviteView.setVisibility(View.VISIBLE);
			}else{
				inviteView.setVisibility(View.GONE);
			}
		}else {
			//是否隐藏提现按钮
			withdrawView.setVisibility(View.GONE);
			// Without the withdraw flag the bar is shown only for the invite button, here on dark
			// red; with no invite options the whole bar is hidden.
			if(inviteList!=null && !inviteList.isEmpty()){
				bottomButtonLayout.setVisibility(View.VISIBLE);
				inviteView.setVisibility(View.VISIBLE);
				inviteView.setBackgroundColor(getResources().getColor(R.color.color_dark_red));
			}else{
				inviteView.setVisibility(View.GONE);
				bottomButtonLayout.setVisibility(View.GONE);
			}
			

		}

		// Listeners are set on each call; setting one again replaces the previous one, so repeated
		// refreshes do not stack handlers.
		waitCommissionLayout.setOnClickListener(this);
		totalCommissionLayout.setOnClickListener(this);
		invitedVipLayout.setOnClickListener(this);
		commissionOrderLayout.setOnClickListener(this);
		inviteRecordLayout.setOnClickListener(this);
		commissionOrderRecordLayout.setOnClickListener(this);
		withdrawRecordLayout.setOnClickListener(this);
		inviteView.setOnClickListener(this);
		withdrawView.setOnClickListener(this);
	}

	@Override
	public void showInviteDialog(final InvitePopupWindow invitePopupWindow){
		// The popup is anchored to the bottom centre of the parent layout with no offset.
		invitePopupWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Selecting an option closes the popup and opens the invite screen with the chosen item
		// under "inviteBean", the same key the presenter uses when there is only one option.
		invitePopupWindow.setOnInviteSelectListener(new InvitePopupWindow.OnInviteSelectListener() {
			@Override
			public void onInviteSelected(UserInviteItemBean item) {
				invitePopupWindow.dismiss();

				Intent intent = new Intent(mContext, UserInviteActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("inviteBean", item);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each view id picks a destination; both the invited-VIP row and the invite-record row
		// open the invite record list, and both the order row and the order-record row pass
		// AppCache.unusedLabel as status.
		if(v.getId() == R.id.iv_header_back){
			finish();
		}else if(v.getId() == R.id.ll_wait_commission){
			//待返利
			Intent intent = new Intent(mContext,CommissionOrderActivity.class);
			// The order list is opened with status "5" here and "10" for the total row.
			intent.putExtra("status","5");
			startActivity(intent);
		}else if(v.getId() == R.id.ll_total_commission){
			//累计返利
			Intent intent = new Intent(mContext,CommissionOrderActivity.class);
			intent.putExtra("status","10");
			startActivity(intent);

		}else if(v.getId() == R.id.ll_invited_vip || v.getId() == R.id.ll_invite_record){
			//邀请记录
			startActivity(new Intent(mContext, InviteRecordActivity.class));
		}else if(v.getId() == R.id.ll_commission_order || v.getId() == R.id.ll_commission_order_record){
			//返利记录
			Intent intent = new Intent(mContext,CommissionOrderActivity.class);
			intent.putExtra("status", AppCache.unusedLabel);
			startActivity(intent);
		}else if(v.getId() == R.id.ll_withdraw_record){
			//提现记录
			startActivity(new Intent(mContext, WithdrawRecordActivity.class));
		}else if(v.getId() == R.id.tv_commission_invite){
			//邀请VIP
			presenter.onInviteClick();
		}else if(v.getId() == R.id.tv_commission_withdraw){
			//去提现
			presenter.onWithdrawClick();
		}

	}

	@Override
	public RxAppCompatActivity getContext() {
		// The activity itself is the RxAppCompatActivity the presenter and its requests use.
		return this;
	}
}
