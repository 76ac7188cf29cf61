/*
 * Lists the user's commission records page by page, with pull-to-refresh, load-more and a filter
 * drawer. The "status" extra seeds statusFilter and is handed to DrawerFragment. loadLogs fetches
 * one page of ten with the given filters and appends it to items. The first non-empty result
 * builds the adapter through refreshList, and later results push a copy of items into that
 * adapter. Refreshing or changing a filter resets page to 1, clears items and hides the end footer
 * before loading. Load-more advances page only while that footer is hidden.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.adapter.CommissionLogAdapter;
import com.dorletec.main.user.commission.commissionorder.CommissionOrderBean;
import com.dorletec.main.user.commission.commissionorder.CommissionOrderItemBean;
import com.dorletec.ttmall.mall.user.fragment.DrawerFragment;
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

public class CommissionLog extends BaseActivity implements DrawerLayout.DrawerListener,
        View.OnClickListener, OnLoadMoreListener, Refreshable {
    public DrawerLayout drawerLayout;
    public FrameLayout drawerContent;
    private CommissionLogAdapter adapter;
    private SwipeToLoadLayout swipeLayout;
    private NoScrollListView listView;
    /**
     * Its visibility acts as the end-of-list flag: GONE lets onLoadMore fetch another page, and
     * VISIBLE stops it.
     */
    private LinearLayout loadBottomLayout;
    private SwipeLoadMoreFooterView footerView;
    private LinearLayout emptyLayout;
    private TextView filterButton;

    /**
     * Raw extra, possibly null. It is given to the drawer and is the fallback for a statusIndex
     * outside 0 to 3.
     */
    private String initialStatus;
    /**
     * Every row loaded so far across pages; adapters receive copies of it, not the list itself.
     */
    private List<CommissionOrderItemBean> items = new ArrayList<>();
    /**
     * One-based page number of the latest request.
     */
    private int page = 1;
    /**
     * The filters last applied. onDrawerClosed compares against them to decide whether to reload.
     */
    private String statusFilter = "";
    private String typeFilter = "";


    /**
     * Drawer selections, public and not written anywhere in this class; only onDrawerClosed reads
     * them.
     */
    public int statusIndex = 0;
    public int typeIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_log);
        Intent intent = getIntent();
        initialStatus = intent.getStringExtra("status");
        // A missing extra becomes "", so the request gets an empty status filter instead of null.
        statusFilter = initialStatus == null ? "" : initialStatus;
        initViews();
    }

    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.commission_log_back);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout_commission_log);
        listView = (NoScrollListView) findViewById(R.id.commission_log_list_view);
        loadBottomLayout = (LinearLayout) findViewById(R.id.ll_load_bottom);
        footerView = (SwipeLoadMoreFooterView) findViewById(R.id.swipe_load_more_footer);

        emptyLayout = (LinearLayout) findViewById(R.id.linearlayout_commission_log_empty);
        filterButton = (TextView) findViewById(R.id.commission_log_shaixuan);
        drawerLayout = (DrawerLayout) findViewById(R.id.commission_log_drawer_layout);
        drawerContent = (FrameLayout) findViewById(R.id.commission_log_drawer_content);

        loadBottomLayout.setVisibility(View.GONE);
        // The footer's end state is kept in step with loadBottomLayout wherever either one
        // changes.
        footerView.setLoadBottom(false);

        backButton.setOnClickListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        filterButton.setOnClickListener(this);
        drawerLayout.addDrawerListener(this);

        DrawerFragment drawerFragment = new DrawerFragment();
        Bundle argument = new Bundle();
        argument.putString("status", initialStatus);
        drawerFragment.setArguments(argument);
        // The fragment receives the raw initial status, which may be null.
        getSupportFragmentManager().beginTransaction().replace(R.id.commission_log_drawer_content, drawerFragment).commit();

        loadBottomLayout.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
        items.clear();
        page = 1;
        // The first load sends an empty type and passes refresh false, so the loading dialog is
        // shown.
        loadLogs(false, statusFilter, "", page);
    }

    @Override
    public void onLoadMore() {
        // For example, after page 3 comes back empty the footer becomes visible, and further
        // swipes stop changing page or sending requests.
        if (loadBottomLayout.getVisibility() == View.GONE) {
            page ++;
            loadLogs(false, statusFilter, typeFilter, page);
        }
        // Both swipe indicators stop at once; progress for a load-more shows in the loading dialog
        // instead.
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void startRefreshing() {
        // A pull-to-refresh starts over from page 1; refresh true skips the dialog because the
        // swipe layout already shows progress.
        loadBottomLayout.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
        items.clear();
        page = 1;
        loadLogs(true, statusFilter, typeFilter, page);
    }

    /**
     * An empty list hides the list and the filter button and shows the empty layout. A non-empty
     * list gets a new adapter each time, on a copy of items, which a reload clears before its answer.
     */
    private void refreshList() {
        if (items == null || items.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.VISIBLE);
            adapter = new CommissionLogAdapter(this, new ArrayList<>(items));
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commission_log_back:
                finish();
                break;
            case R.id.commission_log_shaixuan:
                drawerLayout.openDrawer(drawerContent);
                break;
        }
    }

    /**
     * The refresh flag only decides whether the dialog is shown. Page and page size go as strings,
     * with a page size of "10"; the first argument is always "3".
     */
    private void loadLogs(boolean refresh, String status, String type, final int page) {
        if (!refresh) {
            LoadingDialogUtils.show(CommissionLog.this);
        }
        ApiClient.getService()
                .getCommissionLog("3", status, type, page + "", "10")
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (LoadingDialogUtils.dialog != null){
                            LoadingDialogUtils.dismiss();
                        }
                        JSONObject obj = response.body();
                        try {
                            if (obj != null){
                                if (1100 == obj.getInt("code")){
                                    JSONObject dataObj = obj.getJSONObject("data");
                                    CommissionOrderBean logBean = new Gson().fromJson(dataObj.toString(), CommissionOrderBean.class);
                                    List<CommissionOrderItemBean> newList = new ArrayList<>();
                                    if (logBean != null){
                                        // getList may return null; then nothing is appended, and
                                        // the end check below treats the page as empty.
                                        newList = logBean.getList();
                                    }
                                    if (newList != null){
                                        items.addAll(newList);
                                    }
                                    // An empty page after loaded items means the end of the list
                                    if ((newList == null || newList.size() == 0) && items.size() != 0){
                                        loadBottomLayout.setVisibility(View.VISIBLE);
                                        footerView.setLoadBottom(true);
                                    }
                                }

                                // The adapter stays null until refreshList sees a non-empty list,
                                // so empty results keep going through refreshList.
                                if (adapter == null){
                                    refreshList();
                                } else {
                                    // This branch toggles the empty layout and the list but leaves
                                    // the filter button as it is.
                                    if (items == null || items.size() == 0) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        swipeLayout.setVisibility(View.GONE);
                                    } else {
                                        emptyLayout.setVisibility(View.GONE);
                                        swipeLayout.setVisibility(View.VISIBLE);
                                        adapter.updateData(new ArrayList<>(items));
                                    }
                                    // Stops any swipe indicator that is still running after an
                                    // update.
                                    swipeLayout.setLoadingMore(false);
                                    swipeLayout.setRefreshing(false);
                                }
                            } else {
                                // An empty body, as with an HTTP error status, is a failed request.
                                onFailure(call, null);
                            }
                        } catch (JSONException e) {
                            // Thrown for a missing "code" or "data" key. The dialog is already
                            // dismissed, but no view is updated.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        if (LoadingDialogUtils.dialog != null) {
                            LoadingDialogUtils.dismiss();
                        }
                        // Shows whatever items are loaded, or the empty layout when there are
                        // none. It then marks the end, so load-more stays off until a refresh or a
                        // filter change hides the footer again.
                        refreshList();
                        loadBottomLayout.setVisibility(View.VISIBLE);
                        footerView.setLoadBottom(true);
                        swipeLayout.setLoadingMore(false);
                        swipeLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // A clickable container consumes touches while the drawer is open, so they do not reach
        // the list beneath it.
        drawerContent.setClickable(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        drawerContent.setClickable(false);
        // Map the filter indexes chosen in the drawer to request parameters
        String currentStatus = "";
        String currentType = "";
        // For example, statusIndex 2 sends "5". An index outside 0 to 3 falls back to
        // initialStatus, and a typeIndex outside 0 to 2 leaves the type empty.
        switch (statusIndex) {
            case 0 : currentStatus = ""; break;
            case 1 : currentStatus = "10"; break;
            case 2 : currentStatus = "5";  break;
            case 3 : currentStatus = "20"; break;
            default: currentStatus = initialStatus; break;
        }
        switch (typeIndex) {
            case 0 : currentType = ""; break;
            case 1 : currentType = "10"; break;
            case 2 : currentType = "20"; break;
        }
        // Reloads only when a filter changed, so closing the drawer with the same choices keeps
        // the list and page. The load uses the new values directly, and the fields are updated
        // after it for later refreshes and load-mores.
        if (!statusFilter.equals(currentStatus) || !typeFilter.equals(currentType)) {
            loadBottomLayout.setVisibility(View.GONE);
            footerView.setLoadBottom(false);
            items.clear();
            page = 1;
            loadLogs(false, currentStatus, currentType, page);
        }
        statusFilter = currentStatus;
        typeFilter = currentType;
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes any open drawer, and the key still goes to super for its usual handling.
            drawerLayout.closeDrawers();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the dialog when the screen pauses; the callbacks check for a null dialog
        // before dismissing again.
        if (LoadingDialogUtils.dialog != null) {
            LoadingDialogUtils.dismiss();
        }
    }
}
