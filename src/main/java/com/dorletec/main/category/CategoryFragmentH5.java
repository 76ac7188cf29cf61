/*
 * Category tab fragment that shows a SafeWebView and gets its URL through MainPresenter under tab
 * index 1. accept must run before onCreateView, because both the context and the presenter come
 * from it. onCreateView wires the WebView through the presenter and asks it to check the tab URL,
 * and the presenter later calls back loadNav with the address. Pull-to-refresh and load-more are
 * both turned off, so reloading happens only through the error-page button, a repeat tab tap, or
 * loadNavData.
 */
package com.dorletec.main.category;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.safewebview.SafeWebView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;
import com.dorletec.main.R;
import com.dorletec.main.main.MainContract;
import com.dorletec.main.main.MainPresenter;
import com.dorletec.rxretrofitlib.RetrofitHelper.ConnectivityUtils;

/**
 * 分类Tab：分类H5页面，地址由 MainPresenter 提供（底部导航第1项）。
 */
public class CategoryFragmentH5 extends Fragment implements MainContract.NavPresenter {

    private MainPresenter presenter;
    private Context mContext;
    private SafeWebView webView;
    private SwipeToLoadLayout refreshLayout;
    private LinearLayout netErrorLayout;
    private String url;

    /**
     * Stores the presenter and takes the Activity from it as the context. onCreateView uses that
     * context for the status bar and the network checks.
     */
    @Override
    public void accept(MainContract.BaseView presenter) {
        this.presenter = (MainPresenter) presenter;
        this.mContext = this.presenter.getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_h5, container, false);
        DisplayUtils.setStatusBarLayout(mContext, view.findViewById(R.id.top_status_bar));
        refreshLayout = (SwipeToLoadLayout) view.findViewById(R.id.stl_category_page);
        webView = (SafeWebView) view.findViewById(R.id.swipe_target);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.ll_net_error_init_gone);
        TextView reloadButton = (TextView) view.findViewById(R.id.tv_net_reload);
        // Both gestures are off for this tab. refreshNav only stops a spinner if something else
        // started it.
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setRefreshEnabled(false);
        // When offline, the error page shows and the web content is hidden. The reload button
        // below is the way back.
        if (ConnectivityUtils.isNetworkAvailable(mContext)) {
            netErrorLayout.setVisibility(View.GONE);
        } else {
            netErrorLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
        // Without a presenter the view comes back with no WebView setup, no URL check and no
        // reload listener attached.
        if (presenter == null) {
            return view;
        }
        presenter.setupWebView(webView, 1);
        // Passes the stored url, which is null on first creation, so the presenter decides what to
        // load for tab 1.
        presenter.checkTabUrl(1, url);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the network again before hiding the error page, so tapping while still
                // offline only shows a toast.
                if (!ConnectivityUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, "网络异常");
                    return;
                }
                netErrorLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // Asks the presenter to treat tab 1 as selected again, which loads the page after
                // the error page is hidden.
                presenter.onTabSelected(true, 1);
            }
        });
        return view;
    }

    @Override
    public void loadNav(String url, boolean reloadWhenOnCreate) {
        if (EmptyCheck.isEmpty(url)) {
            return;
        }
        this.url = url;
        if (reloadWhenOnCreate) {
            webView.reload();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void loadNavData() {
        // Sends the remembered url back to the presenter, which decides whether tab 1 needs
        // loading.
        presenter.checkTabUrl(1, url);
    }

    @Override
    public void refreshNav() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 再次点击分类Tab：回到顶部并重新加载
     */
    @Override
    public void releaseNav() {
        // Scrolls to the top before the URL check, so a reloaded or unchanged page is shown from
        // its start.
        webView.scrollTo(0, 0);
        presenter.checkTabUrl(1, url);
    }

    @Override
    public void initNav() {
        ToastUtils.showToast(mContext, "亲，网络不太顺畅哦~");
    }

    @Override
    public void onDestroy() {
        // Hands the WebView to CommonUtils for teardown once the fragment is destroyed.
        super.onDestroy();
        CommonUtils.destroyWebView(webView);
    }
}
