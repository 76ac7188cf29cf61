/*
 * Shows the shipment trace for one order. onCreate builds the presenter, which reads the order id
 * and number from the launching intent, and then asks it to load. The presenter calls back
 * showLogistic, showEmpty or showNetError, and each of these makes exactly one of the scroll view,
 * the empty layout and the network-error layout visible. The header back icon finishes the screen,
 * and the reload text retries the load only when the network is reachable. initViews must find the
 * views before updateNetworkState, bindListeners or any presenter callback touches them.
 */
package com.dorletec.order.logistic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.LogisticTraceBean;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.noscroll.NoScrollRecyclerview;
import com.dorletec.order.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

/**
 * 物流信息界面
 */
@Route(path = "/order/LogisticTraceActivity")
public class LogisticTraceActivity extends BaseActivity implements View.OnClickListener, LogisticTraceContract.View2 {

    /**
     * Set to this activity in onCreate; used for toasts, dp conversion, connectivity checks and
     * the adapter.
     */
    private Context mContext;
    private LogisticTracePresenter presenter;

    /**
     * Holds the order details and is hidden whenever the empty or error layout is shown.
     */
    private ScrollView scrollView;

    private LinearLayout emptyLayout;
    private TextView emptyText;
    private LinearLayout netErrorLayout;
    private ImageView backIcon;
    private TextView reloadText;

    //具体的详细信息
    private TextView orderNumText;
    private TextView carrierText;
    private TextView expressIdText;
    private NoScrollRecyclerview recordList;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistic_trace);

        mContext = this;
        // The presenter constructor reads the intent extras through getActivity, so it is created
        // after super.onCreate and before loadLogistics.
        presenter = new LogisticTracePresenter(this);

        initViews();
        // Sets the first layout from a connectivity check only. The load below starts even when
        // offline, so a later callback can change the layout again.
        updateNetworkState();
        bindListeners();

        // The outcome arrives later through the presenter's callback, not as a return value.
        presenter.loadLogistics();
    }

    public void initViews() {
        //设置沉浸式状态栏
        View statusBar = (View) findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext,statusBar);

        backIcon = (ImageView) findViewById(R.id.iv_header_back);
        ((TextView)findViewById(R.id.tv_header_title)).setText("追踪物流");

        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error_init_gone);
        reloadText = (TextView) findViewById(R.id.tv_net_reload);

        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty_des);

        //主体细节部分本页
        scrollView = (ScrollView) findViewById(R.id.sv_logistic);

        orderNumText = (TextView) findViewById(R.id.tv_show_order_num);
        carrierText = (TextView) findViewById(R.id.tv_logistics_carrier);
        expressIdText = (TextView) findViewById(R.id.tv_logistics_trace_express_id);
        recordList = (NoScrollRecyclerview) findViewById(R.id.lv_logistic_record);
    }

    /**
     * 更新网络状态相关布局
     */
    private void updateNetworkState() {
        // The empty layout is hidden in both branches; only the error layout depends on
        // connectivity, and the scroll view is not touched here.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            emptyLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        reloadText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tv_net_reload) {
            // Retrying while offline only shows a toast and leaves the current layout as it is.
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                presenter.loadLogistics();
            } else {
                ToastUtils.showToast(mContext, "网络异常");
            }
        }
    }

    @Override
    public void showNetError() {
        scrollView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        scrollView.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText("暂无物流信息");
    }

    @Override
    public void showLogistic(LogisticTraceBean logisticTraceBean, String orderNumber) {
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        // When EmptyCheck reports a value empty, only the bare label is shown, so each line always
        // starts with its label.
        orderNumText.setText("订单号："+(EmptyCheck.isEmpty(orderNumber)?"":orderNumber));
        carrierText.setText("承运人："+(EmptyCheck.isEmpty(logisticTraceBean.getKdsj())?"":logisticTraceBean.getKdsj()));
        expressIdText.setText("快递单号："+(EmptyCheck.isEmpty(logisticTraceBean.getKddh())?"":logisticTraceBean.getKddh()));
        List<LogisticTraceBean.WljlBean> recordBeanList = logisticTraceBean.getWljl();
        // A null record list hides the list. A non-null empty list still gets an adapter, with
        // zero rows.
        if (recordBeanList == null) {
            recordList.setVisibility(View.GONE);
        } else {
            recordList.setVisibility(View.VISIBLE);
            // Every call sets a new layout manager and adapter, so a reload replaces the earlier
            // records instead of updating them.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
            recordList.setLayoutManager(layoutManager);
            recordList.setAdapter(new LogisticTraceAdapter(mContext,recordBeanList));
        }

    }

    /**
     * Lets the presenter read this activity's intent and pass the activity into the request.
     */
    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }

}
