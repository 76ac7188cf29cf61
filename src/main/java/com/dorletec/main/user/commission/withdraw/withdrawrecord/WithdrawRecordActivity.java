/*
 * Shows the user's withdrawal records in a paged list with pull-to-refresh and load-more,
 * switching between list, empty and network-error layouts. WithdrawRecordPresenter does the
 * loading and calls back through the contract. It uses showItems for a first page or a refresh,
 * showMoreItems for appended pages, showEmpty for no data and showError for failures. The adapter
 * is created on the first successful page and reused afterwards, so a null adapter means no list
 * has been shown yet, and several callbacks branch on that. Tapping a row opens
 * WithdrawDetailsActivity with that row's order id.
 */
package com.dorletec.main.user.commission.withdraw.withdrawrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.RefreshListener;
import com.dorletec.main.R;
import com.dorletec.main.user.commission.withdraw.withdrawdetails.WithdrawDetailsActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

/**
 * 提现记录界面
 */

public class WithdrawRecordActivity extends BaseActivity implements OnLoadListener, RefreshListener,
        WithdrawRecordContract.View {

    private Context mContext;

    private LinearLayout listLayout;
    private AutoLoadRecyclerView recyclerView;

    private LinearLayout emptyLayout;
    private TextView emptyText;

    private LinearLayout netErrorLayout;
    private TextView reloadButton;

    private WithdrawRecordAdapter adapter;
    private WithdrawRecordPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        mContext = this;
        presenter = new WithdrawRecordPresenter(this);
        initViews();
        // The initial load is neither load-more nor refresh, so a failure or an empty result takes
        // over the whole screen.
        presenter.loadData(false, false);
    }

    public void initViews() {
        View topStatusBar = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, topStatusBar);
        ImageView backView = (ImageView) findViewById(R.id.iv_header_back);
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText("提现记录");
        listLayout = (LinearLayout) findViewById(R.id.ll_withdraw_list);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.lv_withdraw);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty_des);
        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error_init_gone);
        reloadButton = (TextView) findViewById(R.id.tv_net_reload);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new WZMLinearLayoutManager());
        recyclerView.setOnLoadListener(this);
        recyclerView.setOnRefreshListener(this);
    }

    @Override
    public void onLoadMore(int i) {
        // Fetches the next page; the presenter appends it to the rows already loaded.
        presenter.loadData(true, false);
    }

    @Override
    public void onRefresh() {
        // Without a network no request is sent and the refresh indicator is stopped here, since no
        // callback will arrive to stop it.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            presenter.loadData(false, true);
            if (adapter != null) {
                // A refresh starts again from the first page, so the list may once more have pages
                // left to fetch.
                recyclerView.setNoMore(false);
            }
        } else {
            ToastUtils.showToast(mContext, "网络异常");
            if (adapter != null) {
                recyclerView.refreshComplete();
            }
        }
    }

    @Override
    public void showError(boolean isRefresh) {
        // If a list is already shown, a failed refresh only stops the indicator and keeps the old
        // rows. A failed first load or load-more replaces the screen with the error layout
        // instead.
        if (isRefresh && adapter != null) {
            recyclerView.refreshComplete();
        } else {
            emptyLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
            // Reload repeats the initial load only when the network is available. The listener is
            // set again each time this path runs.
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        presenter.loadData(false, false);
                    } else {
                        ToastUtils.showToast(mContext, "网络异常");
                    }
                }
            });
        }
    }

    @Override
    public void showEmpty(boolean isLoadMore, boolean isRefresh) {
        // Cases in order: a load-more with no results marks the list as having no more pages, and
        // an empty refresh just stops the indicator. Anything else, including a load-more before
        // any adapter exists, shows the empty layout.
        if (isLoadMore && adapter != null) {
            recyclerView.setNoMore(true);
        } else if (isRefresh && adapter != null) {
            recyclerView.refreshComplete();
        } else {
            netErrorLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("暂无提现记录");
        }
    }

    @Override
    public void showMoreItems(List<WithdrawRecordItemBean> items) {
        // Ignored while no list exists. The items passed are the presenter's whole accumulated
        // list, not just the new page.
        if (adapter != null) {
            adapter.setItems(items);
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void showItems(final List<WithdrawRecordItemBean> items) {
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        // The first page creates and attaches the adapter; later calls come from refreshes or
        // reloads and replace its data.
        if (adapter == null) {
            adapter = new WithdrawRecordAdapter(mContext, items);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
            // After a refresh the indicator is stopped after a fixed 1000 ms delay rather than at
            // once.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.refreshComplete();
                }
            }, 1000);
        }
        // Set again on every call so the captured list matches the data just shown. Because the
        // presenter always passes its own list, rows appended by load-more also resolve here.
        adapter.setOnItemClickListener(new WithdrawRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                WithdrawRecordItemBean item = items.get(position);
                Intent intent = new Intent(mContext, WithdrawDetailsActivity.class);
                intent.putExtra("orderId", item.getOrderid());
                startActivity(intent);
            }
        });
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
