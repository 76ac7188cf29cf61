/*
 * Shows the user's commission account and opens its related screens: invite records, commission
 * logs filtered by status, withdrawal logs, withdrawal setup and invite pages. Two independent
 * requests fill the page. The invite groups are fetched once when the views are built, and the
 * account figures are fetched again on every resume. Both responses set the visibility of the main
 * data block from the other button's current visibility, so the final layout depends on which
 * response arrives last. Inviting either opens a detail page directly or lists the groups in a
 * bottom popup, whose close button and items call back into this activity.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.main.user.userinvite.InviteRecordActivity;
import com.dorletec.common.utils.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.FingerprintPrefs;
import com.dorletec.ttmall.mall.user.adapter.InviteAdapter;
import com.dorletec.ttmall.mall.user.bean.CommissionAccountBean;
import com.dorletec.ttmall.mall.user.bean.InviteGroupBean;
import com.dorletec.common.bean.WithdrawInfoBean;
import com.dorletec.ttmall.view.popup.BottomPopupWindow;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for every button in the layout and the popup, and as the invite
 * adapter's item listener.
 */
public class UserCommission extends BaseActivity implements View.OnClickListener, InviteAdapter.OnInviteItemClickListener {

    /** 主布局*/
    private LinearLayout parentLayout;
    /** 提现余额*/
    private TextView withdrawBalanceView;
    /** 冻结余额*/
    private TextView frozenBalanceView;
    /** 待返佣*/
    private TextView pendingRebateView;
    /** 累计反佣*/
    private TextView totalRebateView;
    /** 邀请会员数*/
    private TextView inviteCountView;
    /** 反佣订单数*/
    private TextView orderCountView;
    /** 邀请会员*/
    private TextView inviteButton;
    /** 提现*/
    private TextView withdrawButton;
    /** 账户数据主体*/
    private LinearLayout mainLayout;
    /** 待反馈*/
    private LinearLayout waitFeedbackLayout;
    /** 累计反馈*/
    private LinearLayout totalFeedbackLayout;
    /** 邀请vip*/
    private LinearLayout invitedVipLayout;
    /** 反馈订单*/
    private LinearLayout feedbackOrderLayout;

    /** inflater*/
    private LayoutInflater inflater;
    /** 邀请码*/
    private String inviteCode;
    /** 邀请选择弹窗*/
    private BottomPopupWindow popupWindow;
    /** 弹窗父布局*/
    private View popupView;

    /** 邀请产品列表*/
    private List<InviteGroupBean.InviteGroupItem> inviteGroups;

    /** context*/
    private Context context;
    /**
     * Formats amounts with exactly two decimals, so "12.5" shows as 12.50 and "3" as 3.00.
     */
    DecimalFormat moneyFormat = new DecimalFormat("0.00");

    /**
     * Holds the "loginInfo" preferences; only loginName is read from them, as the key for the
     * saved withdrawal info.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_commission);

        Intent intent = getIntent();
        // The invite code passed in is attached to whichever invite item is opened.
        inviteCode = intent.getStringExtra("inviteCode");
        context = this;
        inflater = LayoutInflater.from(context);
        // Opened once here so that openWithdraw can read the login name on each tap.
        prefs = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);

        initViews();
    }

    //初始化视图
    private void initViews() {
        //返回
        ImageView backImageView = (ImageView) findViewById(R.id.user_commission_back);
        //主布局
        parentLayout = (LinearLayout) findViewById(R.id.user_commission_parent);
        //提现余额
        withdrawBalanceView = (TextView) findViewById(R.id.user_commission_ti_xian_yu_e);
        //冻结余额
        frozenBalanceView = (TextView) findViewById(R.id.user_commission_dong_jie_yu_e);
        //待返佣
        pendingRebateView = (TextView) findViewById(R.id.user_commission_dai_fan_yong);
        //邀请会员
        inviteCountView = (TextView) findViewById(R.id.user_commission_yao_qing_hui_yuan);
        //累计反佣
        totalRebateView = (TextView) findViewById(R.id.user_commission_lei_ji_fan_yong);
        //反佣订单数
        orderCountView = (TextView) findViewById(R.id.user_commission_fan_yong_ding_dan);
        //邀请记录
        LinearLayout inviteLogLayout = (LinearLayout) findViewById(R.id.user_commission_hui_yuan_yao_qing_log);
        //反佣订单记录
        LinearLayout rebateOrderLogLayout = (LinearLayout) findViewById(R.id.user_commission_fan_yong_ding_dan_log);
        //提现记录
        LinearLayout withdrawLogLayout = (LinearLayout) findViewById(R.id.user_commission_ti_xian_log);
        //邀请会员
        inviteButton = (TextView) findViewById(R.id.user_commission_yao_qing);
        //提现
        withdrawButton = (TextView) findViewById(R.id.user_commission_ti_xian);
        //账户数据
        mainLayout = (LinearLayout) findViewById(R.id.user_commission_main);
        //待反馈
        waitFeedbackLayout = (LinearLayout) findViewById(R.id.ll_wait_feedback);
        //累计反馈
        totalFeedbackLayout = (LinearLayout) findViewById(R.id.ll_total_feedback);
        //邀请会员
        invitedVipLayout = (LinearLayout) findViewById(R.id.ll_invited_vip);
        //反馈订单
        feedbackOrderLayout = (LinearLayout) findViewById(R.id.ll_feedback_order);

        backImageView.setOnClickListener(this);
        inviteLogLayout.setOnClickListener(this);
        rebateOrderLogLayout.setOnClickListener(this);
        withdrawLogLayout.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        waitFeedbackLayout.setOnClickListener(this);
        totalFeedbackLayout.setOnClickListener(this);
        invitedVipLayout.setOnClickListener(this);
        feedbackOrderLayout.setOnClickListener(this);

        // The invite groups load only here, while the account data loads in onResume, so the two
        // responses can arrive in either order.
        loadInviteGroups();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the balances are fetched again when the user returns from a
        // screen opened here.
        loadAccount();
    }

    //加载账户数据
    public void loadAccount() {
        // A failed request is ignored and the figures already on screen stay as they are.
        ApiClient.getApi().getCommissionAccount("3")
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        JSONObject body = response.body();
                        if (body != null) {
                            try {
                                // Only code 1100 is parsed into CommissionAccountBean; any other
                                // code shows msg as a toast.
                                if (1100 == body.getInt("code")) {
                                    JSONObject dataObject = body.getJSONObject("data");
                                    CommissionAccountBean account = new Gson().fromJson(dataObject.toString(), CommissionAccountBean.class);

                                    showAccount(account);
                                }else {
                                    ToastUtils.showToast(context, body.getString("msg"));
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

    //显示账户数据
    private void showAccount(CommissionAccountBean body) {
        // A null bean hides the whole page.
        if (body != null) {
            parentLayout.setVisibility(View.VISIBLE);
            // Only the string "1" counts as withdrawable; any other value, including null, takes
            // the else branch.
            if ("1".equals(body.getCan_withdraw())) {
                mainLayout.setVisibility(View.VISIBLE);
                withdrawButton.setVisibility(View.VISIBLE);
                inviteButton.setBackgroundColor(getResources().getColor(R.color.gb_auto_scroll_item_name ));
            }else {
                inviteButton.setBackgroundColor(getResources().getColor(R.color.main_color_red));
                // The data block is hidden only when both buttons are gone. Withdraw is hidden in
                // this branch, so the result depends on whether the invite-groups response has
                // already hidden the invite button. If that response arrives later, it repeats the
                // same check from its side.
                if (inviteButton.getVisibility() == View.GONE) {
                    mainLayout.setVisibility(View.GONE);
                }else {
                    mainLayout.setVisibility(View.VISIBLE);
                }
                withdrawButton.setVisibility(View.GONE);
            }
            // Empty amounts show "0.00". Otherwise the string is parsed as a double and formatted,
            // so "8" becomes 8.00.
            withdrawBalanceView.setText(CommonUtils.isNotEmpty(body.getCan_withdraw_money()) ? moneyFormat.format(Double.valueOf(body.getCan_withdraw_money())) : "0.00");
            frozenBalanceView.setText(CommonUtils.isNotEmpty(body.getWithdrawing()) ? moneyFormat.format(Double.valueOf(body.getWithdrawing())) : "0.00");
            pendingRebateView.setText(CommonUtils.isNotEmpty(body.getWait()) ? moneyFormat.format(Double.valueOf(body.getWait())) : "0.00");
            totalRebateView.setText(CommonUtils.isNotEmpty(body.getEdtotal()) ? moneyFormat.format(Double.valueOf(body.getEdtotal())) : "0.00");
            // The counts are shown as received, without formatting.
            inviteCountView.setText(body.getInvite_count());
            orderCountView.setText(body.getOrder_count());
        }else {
            parentLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //邀请会员记录
            case R.id.user_commission_hui_yuan_yao_qing_log:
            case R.id.ll_invited_vip:
                startActivity(new Intent(this, InviteRecordActivity.class));
                break;
            //反佣订单记录、反馈订单
            case R.id.user_commission_fan_yong_ding_dan_log:
            case R.id.ll_feedback_order:
                startActivity(new Intent(this, CommissionLog.class));
                break;
            // Both summary panels open CommissionLog with a status extra: the waiting panel passes
            // "5" and the total panel "10". The plain log entries above open it without one.
            case R.id.ll_wait_feedback:
                intent = new Intent(this, CommissionLog.class);
                intent.putExtra("status", "5");
                startActivity(intent);
                break;
            case R.id.ll_total_feedback:
                intent = new Intent(this, CommissionLog.class);
                intent.putExtra("status", "10");
                startActivity(intent);
                break;
            //提现记录
            case R.id.user_commission_ti_xian_log:
                startActivity(new Intent(this, WithdrawLog.class));
                break;
            //返回
            case R.id.user_commission_back:
                finish();
                break;
            //邀请会员，1打开，2，3显示列表
            case R.id.user_commission_yao_qing:
                // Nothing happens while the groups are still loading or have failed to load, when
                // the list is empty, or when it holds more than three groups.
                if (inviteGroups != null) {
                    switch (inviteGroups.size()) {
                        case 0:
                            break;
                        case 1:
                            openInviteDetail(inviteGroups.get(0));
                            break;
                        case 2:
                        case 3:
                            showInvitePopup(inviteGroups);
                            break;
                        default:
                            break;
                    }
                }
                break;
            //提现
            case R.id.user_commission_ti_xian:
                openWithdraw();
                break;
            //关闭邀请弹窗
            case R.id.imageview_invite_close:
                // The close button lives in the popup view and reports here; it dismisses the
                // popup created by the latest showInvitePopup.
                popupWindow.dismiss();
                break;
        }
    }

    //提现操作
    private void openWithdraw() {
        // Saved withdrawal info is looked up per login name. Without it the user is sent to
        // WithdrawInfo first; otherwise they go straight to WithdrawType.
        String loginName = prefs.getString("loginName", "");
        WithdrawInfoBean withdrawInfoBean = FingerprintPrefs.getObject(context, "com.dorletec.ttmall.withdraw_sp_name", loginName, WithdrawInfoBean.class);
        if (withdrawInfoBean == null) {
            startActivity(new Intent(context, WithdrawInfo.class));
        }else {
            startActivity(new Intent(context, WithdrawType.class));
        }
    }

    //加载邀请产品
    private void loadInviteGroups() {
        ApiClient.getApi().getInviteGroups()
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        JSONObject body = response.body();
                        if (body != null) {
                            try {
                                // Other codes and a null bean change nothing. A null list clears
                                // inviteGroups but leaves the buttons as they were.
                                if (1100 == body.getInt("code")) {
                                    JSONObject dataObject = body.getJSONObject("data");
                                    InviteGroupBean inviteGroupBean = new Gson().fromJson(dataObject.toString(), InviteGroupBean.class);
                                    if (inviteGroupBean != null) {
                                        inviteGroups = inviteGroupBean.getList();
                                        if (inviteGroups != null) {
                                            // An empty list hides the invite button. The data
                                            // block then stays visible only if the account
                                            // response has already shown the withdraw button.
                                            if (inviteGroups.size() == 0) {
                                                inviteButton.setVisibility(View.GONE);
                                                if (withdrawButton.getVisibility() == View.GONE) {
                                                    mainLayout.setVisibility(View.GONE);
                                                }else {
                                                    mainLayout.setVisibility(View.VISIBLE);
                                                }
                                            }else {
                                                // Any groups make both the invite button and the
                                                // data block visible, whatever the withdraw state
                                                // is.
                                                mainLayout.setVisibility(View.VISIBLE);
                                                inviteButton.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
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

    //打开邀请详情页
    private void openInviteDetail(InviteGroupBean.InviteGroupItem inviteItem) {
        // The code is written into the shared list item itself before the item is sent as the
        // "inviteItem" extra.
        inviteItem.setInviteCode(inviteCode);
        Intent intent = new Intent(context, WebUserInviteActivity.class);
        intent.putExtra("inviteItem", inviteItem);
        startActivity(intent);
    }

    //显示邀请列表弹窗
    private void showInvitePopup(List<InviteGroupBean.InviteGroupItem> items) {
        // The popup layout is inflated once and reused, while the layout manager, adapter and
        // popup window are created anew on each call.
        if (popupView == null) {
            popupView = inflater.inflate(R.layout.layout_invite_view, null);
        }
        ImageView closeImageView = (ImageView) popupView.findViewById(R.id.imageview_invite_close);
        RecyclerView inviteRecyclerView = (RecyclerView) popupView.findViewById(R.id.recycler_view_invite);
        inviteRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        InviteAdapter adapter = new InviteAdapter(items, context);
        adapter.setOnInviteItemClickListener(this);
        inviteRecyclerView.setAdapter(adapter);

        closeImageView.setOnClickListener(this);

        popupWindow = new BottomPopupWindow(context, popupView);
        // The popup is anchored to the page's root layout, at the bottom and centred.
        popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setBackgroundAlpha(0.7f);
    }

    @Override
    public void onItemClick(View view, int viewType, Object itemData) {
        // Item clicks come from the popup list, so the popup is dismissed before the chosen
        // group's page opens; itemData is cast to an invite item.
        popupWindow.dismiss();
        openInviteDetail((InviteGroupBean.InviteGroupItem) itemData);
    }
}
