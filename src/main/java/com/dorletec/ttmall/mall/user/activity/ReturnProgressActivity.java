/*
 * Shows the refund progress of one order as a list of label and time entries, with pull-to-refresh
 * and no load-more. The order id comes from the "orderid" extra. fetchProgress requests the steps,
 * rebuilds the items list from the response and calls refreshList, which binds the adapter on the
 * first call and only notifies it afterwards. A pull-to-refresh reruns the same request.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.user.adapter.ProgressAdapter;
import com.dorletec.order.orderdetails.model.ReturnProgressBean;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户中心-退款：退货进度
 */
public class ReturnProgressActivity extends BaseActivity {
    private Activity activity;
    private ImageView backIcon;
    private TextView titleText;
    private ListView listView;
    private SwipeToLoadLayout swipeLayout;
    /* 业务数据请求 */
    private String orderId;
    // 退换货进度信息列表集合
    private List<ReturnProgressBean.ReturnProgressItemBean> items = new ArrayList<>();
    // 退换货进度列表适配器
    private ProgressAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_progress);
        activity = this;
        // May be null if the extra is missing; it is passed unchanged to the progress request.
        orderId = getIntent().getStringExtra("orderid");
        
        initViews();
        initTitle();
        loadProgress();
        bindRefresh();
    }
    
    /***********************************************************************************************
     布局初始化
     ***********************************************************************************************/
    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_header_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        listView = (ListView) findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeLayout);
        // Only pull-to-refresh is enabled; the progress list is not paged.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setRefreshEnabled(true);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    // 初始化标题栏
    private void initTitle() {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("退款进度");
    }
    
    // 加载进度数据
    private void loadProgress() {
        fetchProgress();
    }
    
    // 请求数据
    private void fetchProgress() {
        LoadingDialogUtils.show(activity);
        // The order id is passed twice, once for each call argument.
        ApiClient.getService().getReturnProgress(orderId, orderId).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    LogUtils.debug("退款进度", response.body().toString());
                    try {
                        // Only code 1100 changes the list; other codes, a null body and a network
                        // failure keep what is already shown. On success the items are cleared
                        // first, so a refresh replaces the steps instead of adding duplicates.
                        if (response.body().getInt("code") == 1100) {
                            items.clear();
                            JSONObject obj = response.body().getJSONObject("data");
                            if (obj != null) {
                                // Each entry of data.list needs the string fields label and time.
                                // org.json's getters throw JSONException when a key is missing,
                                // and the catch below then ends parsing without refreshing the
                                // view.
                                JSONArray array = obj.getJSONArray("list");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject itemObject = array.getJSONObject(i);
                                        ReturnProgressBean.ReturnProgressItemBean bean = new ReturnProgressBean.ReturnProgressItemBean();
                                        bean.setLabel(itemObject.getString("label"));
                                        bean.setTime(itemObject.getString("time"));
                                        items.add(bean);
                                    }
                                }
                                // Called even when the array is empty, so an empty result clears
                                // rows that were already shown.
                                refreshList();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
            }
        });
    }
    
    // 刷新列表
    private void refreshList() {
        // items is cleared and refilled in place rather than replaced, so the adapter built with
        // it on the first call is only notified afterwards.
        if (adapter == null) {
            adapter = new ProgressAdapter(activity, items);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    
    // 下拉刷新
    private void bindRefresh() {
        swipeLayout.setOnRefreshListener(new Refreshable() {
            @Override
            public void startRefreshing() {
                // The refresh spinner stops after a fixed two seconds, whether or not the response
                // has arrived.
                fetchProgress();
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }
}
