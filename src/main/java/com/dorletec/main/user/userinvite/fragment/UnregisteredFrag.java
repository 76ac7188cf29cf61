/*
 * Shows one paged list of invite records tagged "0" in a pull-to-refresh, auto-loading
 * RecyclerView, acting as the view side of InviteRecordContract. The presenter has to be supplied
 * through accept or setPresenter before onCreateView, which inflates the layout, hooks up the list
 * listeners and starts the first load. The presenter then reports back through setItems for a
 * first page or refresh, appendItems for later pages, showLoadComplete with end-of-data and
 * refresh flags, and showNetError on failure. The error, empty and list layouts are switched by
 * these callbacks.
 */
package com.dorletec.main.user.userinvite.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.RefreshListener;
import com.dorletec.main.R;
import com.dorletec.main.user.userinvite.InviteRecordAdapter;
import com.dorletec.main.user.userinvite.InviteRecordContract;
import com.dorletec.main.user.userinvite.InviteRecordPresenter;
import com.dorletec.main.user.userinvite.model.InviteRecordItemBean;

import java.util.List;

/**
 * Des: 未注册
 */

public class UnregisteredFrag extends Fragment
        implements OnLoadListener,
        RefreshListener, InviteRecordContract.InviteRecordView {
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private LinearLayout errorLayout;
    private TextView reloadText;
    private AutoLoadRecyclerView recordList;
    /**
     * Stays null until setItems first runs; the null checks below use it to tell whether a page is
     * on screen.
     */
    private InviteRecordAdapter recordAdapter;
    /**
     * Needs to be set before onCreateView, because that method and the listeners call it without a
     * null check.
     */
    private InviteRecordPresenter presenter;

    @Override
    public void accept(InviteRecordContract.InviteRecordPresenterBase obj) {
        setPresenter(obj);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_unregistered_invite, container, false);
        initViews(root);

        // First load with both flags false; later calls set the first flag for load-more and the
        // second for refresh.
        presenter.loadRecords(false, false, "0");
        return root;
    }

    private void initViews(View root) {
        emptyLayout = (LinearLayout) root.findViewById(R.id.ll_empty);
        emptyText = (TextView) root.findViewById(R.id.tv_empty_des);
        errorLayout = (LinearLayout) root.findViewById(R.id.ll_net_error_init_gone);
        reloadText = (TextView) root.findViewById(R.id.tv_net_reload);
        recordList = (AutoLoadRecyclerView) root.findViewById(R.id.lv_unregistered);
        // Scroll-to-end and pull-down gestures come back to onLoadMore and onRefresh here.
        recordList.setLayoutManager(new WZMLinearLayoutManager());
        recordList.setOnLoadListener(this);
        recordList.setOnRefreshListener(this);
    }

    public void setPresenter(InviteRecordContract.InviteRecordPresenterBase pr) {
        if (pr != null) {
            // Null is ignored, keeping any earlier presenter; any class other than
            // InviteRecordPresenter would fail the cast.
            presenter = (InviteRecordPresenter) pr;
        }
    }

    @Override
    public void showNetError() {
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        recordList.setVisibility(View.GONE);
        // Retry reloads this list with its "0" tag.
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.refresh("0");
            }
        });
    }

    @Override
    public void showLoadComplete(boolean noMoreFlag, boolean refreshSuccess) {
        // Once a page is shown and no more data exists, only the end-of-list state is set.
        if (noMoreFlag && recordAdapter != null) {
            recordList.setNoMore(true);
        } else {
            // Every other flag combination, including end-of-data before any page was shown,
            // replaces the list with the empty text.
            if (refreshSuccess && recordAdapter != null) {
                recordList.refreshComplete();
            }
            errorLayout.setVisibility(View.GONE);
            recordList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("暂时没有相关数据");
        }
    }

    @Override
    public void appendItems(List<InviteRecordItemBean> itemSet) {
        // Extra pages received before the adapter exists are discarded.
        if (recordAdapter != null) {
            recordAdapter.updateItems(itemSet);
            recordList.loadMoreComplete();
        }
    }

    @Override
    public void setItems(List<InviteRecordItemBean> itemSet) {
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        recordList.setVisibility(View.VISIBLE);
        // The adapter is built once, on the first page, with the "0" tag; refreshes then update it
        // in place.
        if (recordAdapter == null) {
            recordAdapter = new InviteRecordAdapter(getContext(), itemSet, "0");
            recordList.setAdapter(recordAdapter);
        } else {
            recordAdapter.updateItems(itemSet);
            // The refresh indicator is closed one second after the new items are applied.
            recordList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordList.refreshComplete();
                }
            }, 1000);
        }
    }

    @Override
    public void onLoadMore(int totalItemsCount) {
        // Load-more does nothing when the presenter reports no network.
        if (presenter.hasNetwork()) {
            presenter.loadRecords(true, false, "0");
        }
    }

    @Override
    public void onRefresh() {
        if (presenter.hasNetwork()) {
            presenter.loadRecords(false, true, "0");
            if (recordAdapter != null) {
                // Resetting the end-of-data flag lets later scrolling request further pages again.
                recordList.setNoMore(false);
            }
        } else {
            ToastUtils.showToast(getContext(), "网络异常");
            // Without network, the spinner is stopped right away and a toast is shown.
            if (recordAdapter != null) {
                recordList.refreshComplete();
            }
        }
    }
}
