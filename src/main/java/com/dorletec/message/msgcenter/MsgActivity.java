package com.dorletec.message.msgcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.event.ClearOperateEvent;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;
import com.dorletec.message.R;
import com.dorletec.message.msgsetting.MsgSettingActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/message/MsgActivity")
public class MsgActivity extends BaseActivity implements View.OnClickListener, Refreshable, MsgCenterContract.MsgCenterView {

    private Context mContext;

    private ImageView headerBackIcon;
    private TextView headerTitle;
    private FrameLayout headerRightLayout;
    private ImageView headerRightIcon;

    private SwipeToLoadLayout swipeLayout;

    private LinearLayout logisticLayout;
    private TextView logisticTime;
    private TextView logisticMsg;
    private TextView logisticNum;

    private LinearLayout promotionLayout;
    private TextView promotionTime;
    private TextView promotionMsg;
    private TextView promotionNum;

    private LinearLayout fundLayout;
    private TextView fundTime;
    private TextView fundMsg;
    private TextView fundNum;

    private LinearLayout sysLayout;
    private TextView sysTime;
    private TextView sysMsg;
    private TextView sysNum;

    private LinearLayout loginLayout;
    private TextView loginText;

    private boolean canRefresh;

    /** 中间控制层 */
    private MsgCenterPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        canRefresh = true;
        mContext = this;
        EventBus.getDefault().register(this);

        presenter = new MsgCenterPresenter(this);
        initViews();
        initHeader();
        presenter.syncPushMessages();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!canRefresh){
            presenter.initNoticeTypes();
        }
        updateLoginState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        canRefresh = false;
    }

    public void initViews() {
        View topBar = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, topBar);
        headerBackIcon = (ImageView) findViewById(R.id.iv_header_back);
        headerTitle  = (TextView) findViewById(R.id.tv_header_title);

        headerRightLayout = (FrameLayout) findViewById(R.id.fl_header_right);
        headerRightIcon = (ImageView) findViewById(R.id.iv_header_right);

        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.msg_swipe_load);
        //物流
        logisticLayout = (LinearLayout) findViewById(R.id.ll_logistic);
        logisticTime = (TextView) findViewById(R.id.tv_logistic_msg_time);
        logisticNum = (TextView) findViewById(R.id.tv_logistic_msg_num);
        logisticMsg = (TextView) findViewById(R.id.tv_logistic_msg);

        //促销
        promotionLayout = (LinearLayout) findViewById(R.id.ll_promotion);
        promotionNum = (TextView) findViewById(R.id.tv_promotion_msg_num);
        promotionTime = (TextView) findViewById(R.id.tv_promotion_msg_time);
        promotionMsg = (TextView) findViewById(R.id.tv_promotion_msg);

        //资金
        fundLayout = (LinearLayout) findViewById(R.id.ll_fund);
        fundNum = (TextView) findViewById(R.id.tv_fund_msg_num);
        fundTime = (TextView) findViewById(R.id.tv_fund_msg_time);
        fundMsg = (TextView) findViewById(R.id.tv_fund_msg);

        //系统
        sysLayout = (LinearLayout) findViewById(R.id.ll_sys_inform);
        sysNum = (TextView) findViewById(R.id.tv_sys_msg_num);
        sysTime = (TextView) findViewById(R.id.tv_sys_mag_time);
        sysMsg = (TextView) findViewById(R.id.tv_sys_msg);

        loginLayout = (LinearLayout) findViewById(R.id.ll_msg_login);
        loginText = (TextView) findViewById(R.id.tv_msg_login);
    }

    private void initHeader() {
        headerTitle.setText("消息中心");
        headerRightLayout.setVisibility(View.VISIBLE);
        headerRightIcon.setImageResource(R.mipmap.icon_user_setting_black);
        headerRightIcon.setVisibility(View.VISIBLE);

        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(false);
    }

    private void initListeners(){
        headerBackIcon.setOnClickListener(this);
        headerRightIcon.setOnClickListener(this);

        logisticLayout.setOnClickListener(this);
        promotionLayout.setOnClickListener(this);
        fundLayout.setOnClickListener(this);
        sysLayout.setOnClickListener(this);

        loginText.setOnClickListener(this);

        swipeLayout.setOnRefreshListener(this);
    }

    private void updateLoginState(){
        if(EmptyCheck.isEmpty(AppCache.accessToken)){
            loginLayout.setVisibility(View.VISIBLE);
            logisticLayout.setVisibility(View.GONE);
            fundLayout.setVisibility(View.GONE);
            sysLayout.setVisibility(View.GONE);
            swipeLayout.setRefreshEnabled(false);
        }else{
            loginLayout.setVisibility(View.GONE);
            logisticLayout.setVisibility(View.VISIBLE);
            sysLayout.setVisibility(View.VISIBLE);
            UserBean userBean = AppCache.user;
            if(userBean != null){
                if(!EmptyCheck.isEmpty(userBean.getShowcommission())){
                    fundLayout.setVisibility(View.VISIBLE);
                }else {
                    fundLayout.setVisibility(View.GONE);
                }
            }else {
                fundLayout.setVisibility(View.GONE);
            }
            swipeLayout.setRefreshEnabled(true);
        }
    }

    @Override
    public void showLogisticMsg(int unReadCount, String lastMessageContent, String updateTime) {
        if (unReadCount > 0) {
            logisticNum.setVisibility(View.VISIBLE);
            if (unReadCount > 9) {
                logisticNum.setText("9+");
            } else {
                logisticNum.setText(String.valueOf(unReadCount));
            }
        } else {
            logisticNum.setVisibility(View.GONE);
        }
        logisticMsg.setText(EmptyCheck.isEmpty(lastMessageContent)?"暂无消息":lastMessageContent);
        String strDate = EmptyCheck.isEmpty(updateTime)?"":TimeUtils.formatShortDateTimeFromString(updateTime);
        logisticTime.setText(strDate);
    }

    @Override
    public void showFundMsg(int unReadCount, String lastMessageContent, String updateTime) {
        if (unReadCount > 0) {
            fundNum.setVisibility(View.VISIBLE);
            if (unReadCount > 9) {
                fundNum.setText("9+");
            } else {
                fundNum.setText(String.valueOf(unReadCount));
            }
        } else {
            fundNum.setVisibility(View.GONE);
        }
        fundMsg.setText(EmptyCheck.isEmpty(lastMessageContent)?"暂无消息":lastMessageContent);
        String strDate = EmptyCheck.isEmpty(updateTime)?"":TimeUtils.formatShortDateTimeFromString(updateTime);
        fundTime.setText(strDate);
    }

    @Override
    public void showSysMsg(int unReadCount, String lastMessageContent, String updateTime) {
        if (unReadCount > 0) {
            sysNum.setVisibility(View.VISIBLE);
            if (unReadCount > 9) {
                sysNum.setText("9+");
            } else {
                sysNum.setText(String.valueOf(unReadCount));
            }
        } else {
            sysNum.setVisibility(View.GONE);
        }
        sysMsg.setText(EmptyCheck.isEmpty(lastMessageContent)?"暂无消息":lastMessageContent);
        String strDate = EmptyCheck.isEmpty(updateTime)?"":TimeUtils.formatShortDateTimeFromString(updateTime);
        sysTime.setText(strDate);
    }

    @Override
    public void showPromotionMsg(int unReadCount, String lastMessageContent, String updateTime) {
        if (unReadCount > 0) {
            promotionNum.setVisibility(View.VISIBLE);
            if (unReadCount > 9) {
                promotionNum.setText("9+");
            } else {
                promotionNum.setText(String.valueOf(unReadCount));
            }
        } else {
            promotionNum.setVisibility(View.GONE);
        }
        promotionMsg.setText(EmptyCheck.isEmpty(lastMessageContent)?"暂无消息":lastMessageContent);
        String strDate = EmptyCheck.isEmpty(updateTime)?"":TimeUtils.formatShortDateTimeFromString(updateTime);
        promotionTime.setText(strDate);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.iv_header_right) {
            startActivity(new Intent(mContext, MsgSettingActivity.class));

        }else if(v.getId() == R.id.ll_logistic){
            presenter.openLogisticMessages();

        }else if(v.getId() == R.id.ll_promotion){
            presenter.openPromotionMessages();

        }else if(v.getId() == R.id.ll_fund){
            presenter.openFundMessages();

        }else if (v.getId() == R.id.ll_sys_inform) {
            presenter.openSysMessages();

        }else if(v.getId() == R.id.tv_msg_login) {
            ARouter.getInstance().build("/account/LoginSelectActivity").navigation(this, 100);
        }
    }

    @Override
    public void startRefreshing() {
        if(NetworkUtils.isNetworkAvailable(mContext)){
            presenter.syncPushMessages();
            swipeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            },2000L);
        }else{
            ToastUtils.showToast(mContext,"网络异常");
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100 && !EmptyCheck.isEmpty(AppCache.accessToken)){
            presenter.initNoticeTypes();
            presenter.syncPushMessages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearOperate(ClearOperateEvent event){
        presenter.refreshUnreadCounts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public RxAppCompatActivity getLifecycleActivity() {
        return this;
    }

}
