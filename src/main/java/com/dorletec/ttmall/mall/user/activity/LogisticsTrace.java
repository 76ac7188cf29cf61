/*
 * Shows shipment tracking for one order. start() puts a display order id and a query order id into
 * the intent. onCreate reads them and initViews binds the views, picks an initial layout from
 * network availability and sends the request. requestLogistics drives a loading dialog through the
 * main-thread handler, then on success parses a LogisticsBean and lets bindLogisticsData switch
 * among three layouts: the content scroll view, an error layout with a reload button, and a
 * no-data layout. onDestroy cancels the call in flight and drops pending handler messages.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.user.adapter.LogisticsAdapter;
import com.dorletec.ttmall.mall.user.bean.LogisticsBean;
import com.dorletec.ttmall.view.recyclerview.CustomRecycleView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogisticsTrace extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView orderIdView;
    private TextView carrierView;
    private TextView expressIdView;
    private CustomRecycleView recyclerView;
    private Context context;
    private LogisticsBean logisticsBean;
    private TextView reloadView;

    /**
     * On each path that changes layouts, exactly one of these two layouts or the scroll view is
     * made visible.
     */
    private LinearLayout unnormalLayout, noDataLayout;
    private ScrollView scrollView;
    private String orderIdShow;
    private String orderId;
    /**
     * Kept so onDestroy can cancel it; each reload replaces it with the new call.
     */
    private Call<JSONObject> logisticsCall;

    /**
     * orderIdShow is only displayed; orderId is what the query sends.
     */
    public static void start(Context context, String orderIdShow, String orderId) {
        Intent intent = new Intent(context, LogisticsTrace.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderIdShow", orderIdShow);
        bundle.putString("orderId", orderId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_trace);
        context = this;
        // Without extras initViews is never called, so no view is bound and no request is made.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            orderIdShow = bundle.getString("orderIdShow");
            orderId = bundle.getString("orderId");
            initViews(orderId);
        }
    }

    private void initViews(String orderId) {

        scrollView = (ScrollView) findViewById(R.id.scroll_view_logistics_trace);
        backButton = (ImageView) findViewById(R.id.imageview_logistics_trace_back);
        orderIdView = (TextView) findViewById(R.id.textview_logistics_trace_order_id);
        carrierView = (TextView) findViewById(R.id.textview_logistics_trace_carrier);
        expressIdView = (TextView) findViewById(R.id.textview_logistics_trace_express_id);
        recyclerView = (CustomRecycleView) findViewById(R.id.recyclerview_logistics_trace);
        unnormalLayout = (LinearLayout) findViewById(R.id.ll_unnormal);
        reloadView = (TextView) findViewById(R.id.tv_reload);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        reloadView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // When offline the error layout shows first, yet the request still runs; its failure later
        // keeps the error layout.
        if (NetworkUtils.isNetworkAvailable(context)) {
            unnormalLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            unnormalLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }
        requestLogistics(orderId);
    }

    private void bindLogisticsData() {
        // Set even when the bean is null, so the order number stays visible above the no-data
        // layout.
        orderIdView.setText("订单号: " + orderIdShow);
        if (logisticsBean != null) {
            scrollView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            unnormalLayout.setVisibility(View.GONE);
            carrierView.setText("承运人: " + logisticsBean.getKdsj());
            expressIdView.setText("快递单号: " + logisticsBean.getKddh());
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            // A new adapter is built from the wljl list on every successful load, replacing the
            // old one on a reload.
            recyclerView.setAdapter(new LogisticsAdapter(logisticsBean.getWljl(), context));
        } else {
            scrollView.setVisibility(View.GONE);
            unnormalLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }

    }


    private void requestLogistics(String orderId) {
        // Message 1 shows the loading dialog and message 0 dismisses it; both are handled on the
        // main looper.
        handler.sendEmptyMessage(1);
        // Both arguments come from the same orderId; the first becomes an empty string when
        // orderId is empty.
        logisticsCall = ApiClient.getService().queryLogistics(CommonUtils.isNotEmpty(orderId) ? orderId : "", orderId);
        logisticsCall.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Dismisses the loading dialog before parsing. A null body leaves the layouts as
                // they were.
                handler.sendEmptyMessage(0);
                JSONObject result = response.body();
                if (result != null) {
                    LogUtils.debug("物流追踪", result.toString());
                    try{
                        if (1100 == result.getInt("code")) {
                            JSONObject json = result.getJSONObject("data");
                            logisticsBean = new Gson().fromJson(json.toString(), LogisticsBean.class);
                            bindLogisticsData();
                        } else {
                            // A code other than 1100 only shows the server's msg and leaves the
                            // current layout unchanged.
                            ToastUtils.showToast(context, result.getString("msg"));
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                        // A missing or mistyped field in the reply switches to the error layout.
                        unnormalLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A cancel comes from onDestroy, so this returns before touching the views of a
                // finished activity.
                if (call.isCanceled()) {
                    return;
                }
                handler.sendEmptyMessage(0);
                unnormalLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_logistics_trace_back:
                finish();
                break;
            case R.id.tv_reload:
                // A reload reuses the orderId read from the launch extras.
                requestLogistics(orderId);
                break;
        }
    }

    /**
     * Bound to the main looper so that loading-dialog calls made from network callbacks run on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LoadingDialogUtils.dismiss();
                    break;
                case 1:
                    LoadingDialogUtils.show(context);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logisticsCall != null) {
            logisticsCall.cancel();
        }
        if (handler != null) {
            // A null token removes every pending show or dismiss message, so none runs after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
