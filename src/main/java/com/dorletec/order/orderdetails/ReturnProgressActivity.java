/*
 * Shows the refund progress list for one order, with pull-to-refresh. onCreate reads orderId from
 * the intent, finds the views, then creates the presenter and starts the first load. Each
 * pull-to-refresh repeats the load with the same id. Results come back through setList or
 * hideList.
 */
package com.dorletec.order.orderdetails;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;
import com.dorletec.order.R;
import com.dorletec.order.orderdetails.model.ReturnProgressBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

@Route(path = "/order/ReturnProgressActivity")

public class ReturnProgressActivity extends BaseActivity implements Refreshable, ReturnProgressContract.View2 {

    private Context mContext;
    /**
     * Null when the intent has no extras; otherwise the extra, or an empty string if the key is
     * missing. It is sent unchanged on every load.
     */
    private String orderId;

    private ReturnProgressPresenter presenter;

    private SwipeToLoadLayout swipeLayout;
    private ListView listView;
    private ReturnProgressAdapter adapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_progress);

        mContext = this;
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            orderId = arguments.getString("orderId", "");
        }

        initViews();

        // Created after initViews, so the list and swipe layout exist before any callback can
        // reach them.
        presenter = new ReturnProgressPresenter(this);
        presenter.loadReturnProgress(orderId);
    }

    public void initViews() {
        //设置沉浸式状态栏
        View statusBar = (View) findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext,statusBar);

        ImageView backIcon = (ImageView) findViewById(R.id.iv_header_back);
        ((TextView)findViewById(R.id.tv_header_title)).setText("退款进度");

        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeLayout);
        listView = (ListView) findViewById(R.id.swipe_target);

        // Only refresh is enabled and load-more is off, so startRefreshing is the only swipe
        // callback that fires here.
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnRefreshListener(this);
        /** 回退 */
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void hideList() {
        // This also stops the refresh indicator, as setList does.
        listView.setVisibility(View.GONE);
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void setList(List<ReturnProgressBean.ReturnProgressItemBean> progressList) {
        // Makes the list visible again after an earlier hideList.
        listView.setVisibility(View.VISIBLE);
        // The first result creates and attaches the adapter; later results hand the new list to
        // that same adapter instance.
        if (null == adapter) {
            adapter = new ReturnProgressAdapter(mContext, progressList);
            listView.setAdapter(adapter);
        } else {
            adapter.setProgressList(progressList);
        }
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void startRefreshing() {
            // Called by the swipe layout on pull-down, with the order id read in onCreate.
            presenter.loadReturnProgress(orderId);
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }

}
