/*
 * Shows the user's invite records as a paged list that loads 10 entries per request, with
 * pull-to-refresh and load-more from a swipe layout. The shared state is the page counter, the
 * accumulated inviteLogs list and the visibility of the bottom end marker. onResume and
 * startRefreshing reset that state to page 1 before requesting, while onLoadMore advances the page
 * only while the end marker is hidden. Each response appends its entries and then either builds
 * the adapter through refreshViews or pushes the grown list into the existing adapter.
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
import com.dorletec.ttmall.mall.user.adapter.InviteLogAdapter;
import com.dorletec.main.user.userinvite.model.InviteRecordBean;
import com.dorletec.main.user.userinvite.model.InviteRecordItemBean;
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

public class InviteLog extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, Refreshable {

    /**
     * Its visibility doubles as the "no more pages" flag that onLoadMore checks before advancing
     * the page.
     */
    private LinearLayout loadBottomLayout;// 加载完成的小部件

    private SwipeLoadMoreFooterView footerView;

    private SwipeToLoadLayout swipeLayout;

    private NoScrollListView listView;

    private LinearLayout emptyLayout;

    private InviteLogAdapter adapter;

    /**
     * Holds every record loaded so far across pages; it is cleared whenever loading restarts at
     * page 1, and the adapter is given this same list.
     */
    private List<InviteRecordItemBean> inviteLogs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_log);
        ImageView backButton = (ImageView) findViewById(R.id.invite_log_back);
        swipeLayout = (SwipeToLoadLayout)findViewById(R.id.swipeToLoadLayout_invite_log);
        listView = (NoScrollListView)findViewById(R.id.invite_log_list_view);
        loadBottomLayout = (LinearLayout) findViewById(R.id.ll_load_bottom);
        footerView = (SwipeLoadMoreFooterView) findViewById(R.id.swipe_load_more_footer);
        emptyLayout = (LinearLayout)findViewById(R.id.linearlayout_invite_log_empty);
        // Starts with the end marker hidden, so the first load-more is not blocked.
        loadBottomLayout.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
        backButton.setOnClickListener(this);

        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any dialog still showing before requestInviteLogs(false) opens a new one.
        if (LoadingDialogUtils.dialog != null) {
            LoadingDialogUtils.dismiss();
        }
        loadBottomLayout.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
        // Each return to the foreground reloads from page 1, so the list is cleared first to avoid
        // appending the same records twice.
        inviteLogs.clear();
        page=1;
        // 重新加载数据、重新刷新界面
        requestInviteLogs(false);
    }

    @Override
    public void onLoadMore() {
        // GONE means more pages may remain; once an empty page or a failure makes the marker
        // VISIBLE, further pulls leave page unchanged until a refresh or resume resets it.
        if (loadBottomLayout.getVisibility() == View.GONE) {
            page++;
            requestInviteLogs(false);
        }
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void startRefreshing() {
        // 重新加载数据、重新刷新界面
        loadBottomLayout.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
        inviteLogs.clear();
        page=1;
        // Passes true so no loading dialog is shown, since the swipe layout shows its own refresh
        // indicator.
        requestInviteLogs(true);
    }

    /**
     * Switches between the empty panel and the list; the non-empty branch binds a new adapter to
     * the shared list.
     */
    private void refreshViews() {
        if (inviteLogs == null || inviteLogs.size() == 0) {
            // 空面板可见、listview不可见
            emptyLayout.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.GONE);
        } else {
            // listview可见，空面板不可见
            emptyLayout.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.VISIBLE);
            adapter = new InviteLogAdapter(InviteLog.this, inviteLogs);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_log_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * One-based page number, sent to the server as a string.
     */
    private int page = 1;
    private void requestInviteLogs(boolean refresh) {
        if (!refresh) {
            // The dialog is shown only for non-refresh loads.
            LoadingDialogUtils.show(this);
        }
        // Page and page size are both sent as strings; the size is fixed at 10.
        Call<JSONObject> call = ApiClient.getApiService().getInviteLogs("" + page, "10");
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (LoadingDialogUtils.dialog != null) {
                    LoadingDialogUtils.dismiss();
                }
                JSONObject json = response.body();
                try {
                    if (json != null) {
                        // getInt throws JSONException when "code" is missing, which the catch
                        // below absorbs without updating the views.
                        int code = json.getInt("code");
                        // Only code 1100 leads to parsing; for other codes the list is left as it
                        // was but the views below are still updated.
                        if (1100 == code) {
                            // Gson maps the "data" object onto InviteRecordBean, and its list
                            // holds this page's entries.
                            List<InviteRecordItemBean> list = new Gson().fromJson(json.getJSONObject("data").toString(), InviteRecordBean.class).getList();
                            if (list == null || list.size() == 0) {
                                // An empty page after records exist marks the end, e.g. page 3
                                // returns nothing with 20 records loaded; an empty first page
                                // leaves the marker hidden and the empty panel is shown instead.
                                if (InviteLog.this.inviteLogs.size() != 0) {
                                    loadBottomLayout.setVisibility(View.VISIBLE);
                                    footerView.setLoadBottom(true);
                                }
                            }
                            if (list != null) {
                                inviteLogs.addAll(list);
                            }
                        }
                        // The first handled response creates the adapter through refreshViews;
                        // later ones reuse it through updateData.
                        if (InviteLog.this.adapter == null) {
                            // 刷新界面
                            refreshViews();
                        } else {
                            // 通知adapter刷新
                            if (inviteLogs == null || inviteLogs.size() == 0) {
                                // 空面板可见、listview不可见
                                emptyLayout.setVisibility(View.VISIBLE);
                                swipeLayout.setVisibility(View.GONE);
                            } else {
                                // listview可见，空面板不可见
                                emptyLayout.setVisibility(View.GONE);
                                swipeLayout.setVisibility(View.VISIBLE);
                                adapter.updateData(inviteLogs);
                            }
                            swipeLayout.setLoadingMore(false);
                            swipeLayout.setRefreshing(false);
                        }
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
                // Rebuilds the views from whatever was already loaded, and shows the end marker so
                // onLoadMore stops advancing the page.
                InviteLog.this.refreshViews();
                loadBottomLayout.setVisibility(View.VISIBLE);
                footerView.setLoadBottom(true);
                swipeLayout.setLoadingMore(false);
                swipeLayout.setRefreshing(false);
            }
        });
    }
}
