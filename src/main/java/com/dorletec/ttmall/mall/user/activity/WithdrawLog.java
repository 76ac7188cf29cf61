/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more. The
 * fields page and list hold the running state. A refresh clears both and fetches page 1 without
 * the loading dialog, while load-more increments page and appends to the list. Each response adds
 * its items to list, then either builds the adapter through showList or passes the list to the
 * existing adapter, and shows the empty layout or the swipe layout depending on whether list is
 * empty. loadBottomLayout becomes visible when a page returns nothing after earlier data, or when
 * a request fails, and while it is visible load-more fetches nothing.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.LoadingDialogUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.adapter.WithdrawLogAdapter;
import com.dorletec.main.user.commission.withdraw.withdrawrecord.WithdrawRecordBean;
import com.dorletec.main.user.commission.withdraw.withdrawrecord.WithdrawRecordItemBean;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.ttmall.view.swipetoloadlayout.OnLoadMoreListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.ttmall.view.swipetoloadlayout.SwipeLoadMoreFooterView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 提现记录页面
 */
public class WithdrawLog extends BaseActivity implements View.OnClickListener,
        OnLoadMoreListener, Refreshable {
    /**
     * Hidden whenever list is empty, and emptyLayout is shown in its place.
     */
    private SwipeToLoadLayout swipeLayout;
    private NoScrollListView listView;
    /**
     * loadBottomLayout also serves as the end-of-data flag, because onLoadMore checks its
     * visibility before fetching.
     */
    private LinearLayout loadBottomLayout, emptyLayout;

    private SwipeLoadMoreFooterView footerView;

    /**
     * A 1-based page index sent with each request. initViews and startRefreshing both reset it to
     * 1.
     */
    private int page = 1;
    /**
     * Collects the items of every loaded page, and this same list is passed to the adapter.
     */
    private List<WithdrawRecordItemBean> list = new ArrayList<>();

    /**
     * Stays null until showList runs with a non-empty list. loadData uses that null to choose
     * between building a new adapter and updating the existing one.
     */
    private WithdrawLogAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_log);
        initViews();
    }

    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.withdraw_log_back);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout_withdraw_log);
        listView = (NoScrollListView) findViewById(R.id.withdraw_log_list_view);
        loadBottomLayout = (LinearLayout) findViewById(R.id.ll_load_bottom);
        footerView = (SwipeLoadMoreFooterView) findViewById(R.id.swipe_load_more_footer);
        emptyLayout = (LinearLayout) findViewById(R.id.linearlayout_withdraw_log_empty);

        loadBottomLayout.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
        backButton.setOnClickListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        loadBottomLayout.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
        // The same reset as startRefreshing, but loadData is called with false, so the loading
        // dialog appears on first open.
        list.clear();
        page = 1;
        loadData(false, page);
    }

    @Override
    public void onLoadMore() {
        // Example: pages 1 and 2 load and page 3 comes back empty, so the marker becomes visible
        // and later pulls no longer increment page.
        if (loadBottomLayout.getVisibility() == View.GONE) {
            page++;
            loadData(false, page);
        }
        // Stops the footer spinner at once. When a request was made, the callback stops it again.
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void startRefreshing() {
        loadBottomLayout.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
        // Clearing first makes the page-1 response replace the earlier rows instead of adding to
        // them.
        list.clear();
        page = 1;
        loadData(true, page);
    }

    private void showList() {
        // Runs when no adapter exists yet, on a null body, and on failure. Each run with a
        // non-empty list creates a new adapter.
        if (list == null || list.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.GONE);
            return;
        }
        emptyLayout.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.VISIBLE);
        adapter = new WithdrawLogAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_log_back:
                finish();
                break;
        }
    }

    /**
     * 获取提现记录，下拉刷新时不显示加载框
     */
    private void loadData(final boolean isRefresh, int page) {
        // Only non-refresh loads show the dialog. Both callbacks guard the dismiss with a null
        // check on the dialog.
        if (!isRefresh) {
            LoadingDialogUtils.show(this);
        }
        // page is sent as its decimal string, so page 2 becomes "2".
        ApiClient.getService().getRecordList("3", "", page + "", "10")
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (LoadingDialogUtils.dialog != null) {
                            LoadingDialogUtils.dismiss();
                        }
                        JSONObject jsonObject = response.body();
                        try {
                            if (jsonObject != null) {
                                int code = jsonObject.getInt("code");
                                if (1100 == code) {
                                    WithdrawRecordBean bean = new Gson().fromJson(jsonObject
                                            .getJSONObject("data").toString(), WithdrawRecordBean.class);
                                    // temp stays an empty list if Gson returns null, and becomes
                                    // null if the bean has no list. In either case nothing is
                                    // appended.
                                    List<WithdrawRecordItemBean> temp = new ArrayList<>();
                                    if (bean != null) {
                                        temp = bean.getList();
                                    }
                                    if (temp != null) {
                                        list.addAll(temp);
                                    }
                                    // An empty page after earlier data marks the end of the
                                    // records. An empty first page leaves the marker hidden, and
                                    // the empty layout shows instead.
                                    if ((temp == null || temp.size() == 0) && list.size() != 0) {
                                        loadBottomLayout.setVisibility(View.VISIBLE);
                                        footerView.setLoadBottom(true);
                                    }

                                }
                                // Runs for every non-null body, including codes other than 1100,
                                // so visibility is always refreshed from the current list.
                                if (adapter == null) {
                                    showList();
                                } else {
                                    if (list == null || list.size() == 0) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        swipeLayout.setVisibility(View.GONE);
                                    } else {
                                        emptyLayout.setVisibility(View.GONE);
                                        swipeLayout.setVisibility(View.VISIBLE);
                                        adapter.setList(list);
                                    }
                                    swipeLayout.setLoadingMore(false);
                                    swipeLayout.setRefreshing(false);
                                }
                            } else {
                                // A null body still switches between the empty view and the list
                                // view based on what list already holds.
                                showList();
                                swipeLayout.setLoadingMore(false);
                                swipeLayout.setRefreshing(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        if (LoadingDialogUtils.dialog != null) {
                            LoadingDialogUtils.dismiss();
                        }
                        // A failed request also shows the bottom marker, so load-more stays off
                        // until a refresh hides the marker again.
                        showList();
                        loadBottomLayout.setVisibility(View.VISIBLE);
                        footerView.setLoadBottom(true);
                        swipeLayout.setLoadingMore(false);
                        swipeLayout.setRefreshing(false);
                    }
                });
    }
}
