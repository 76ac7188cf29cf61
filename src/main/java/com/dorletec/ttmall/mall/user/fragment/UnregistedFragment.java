/*
 * Displays a paged list of invite records requested with status "0", and toggles between a list
 * container and an empty-state layout. onCreateView binds the views, sets up the list, starts
 * loading page 1, and then wires refresh and load-more. The asynchronous callback in loadData
 * updates items and currentPage and ends in updateView whether or not anything was parsed. A
 * refresh replaces items with page 1; a load-more appends the next page and rolls currentPage back
 * when the request fails or yields nothing usable. Raw response bodies are written to the debug
 * log before parsing.
 */
package com.dorletec.ttmall.mall.user.fragment;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.user.adapter.InviteLogAdapter2;
import com.dorletec.main.user.userinvite.model.InviteRecordBean;
import com.dorletec.main.user.userinvite.model.InviteRecordItemBean;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.RefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *
 * 未登记
 *
 */

public class UnregistedFragment extends Fragment{

    /**
     * Visible only while items holds at least one record; emptyLayout takes its place otherwise.
     */
    private LinearLayout layout;
    private AutoLoadRecyclerView recyclerView;
    private LinearLayout emptyLayout;

    /**
     * Set in onAttach and, if still null, in onCreate; it serves as the context for inflation,
     * toasts, the loading dialog and network checks.
     */
    private Activity activity;
    /**
     * All records shown so far; a refresh assigns it and a load-more adds to it.
     */
    private List<InviteRecordItemBean> items;
    private InviteLogAdapter2 adapter;

    private String pageSize = "10";
    /**
     * Page last requested, starting at 1; a load-more advances it before the request, and
     * cancelLoadMore moves it back.
     */
    private int currentPage = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated through the saved activity, with attachToRoot false so the container is used
        // only for layout params.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_unregisted,container,false);
        bindViews(view);
        setupList();
        setListeners();


        return view;
    }

    private void bindViews(View view){
        layout = (LinearLayout) view.findViewById(R.id.ll_invite_unregist_layout);
        recyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.lv_invite_unregist_list);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_invite_unregist_empty);
    }

    private void setupList(){
        recyclerView.setLayoutManager(new WZMLinearLayoutManager());
        recyclerView.setRefreshEnable(true);
        // Triggers the first request, which relies on the views bound just before.
        loadData(false);
    }

    /**
     * With isLoadMore false, the method resets to page 1 and shows the loading dialog. With true,
     * it asks for the following page without a dialog. Example: currentPage 2 becomes 3 and
     * curpage "3" is sent.
     */
    private void loadData(final boolean isLoadMore){
        if (isLoadMore) {
            currentPage = currentPage+1;
        } else {
            currentPage = 1;
            LoadingDialogUtils.show(activity);
        }
        Map<String, String> map = new HashMap<>();
        map.put("pagesize", pageSize);
        map.put("curpage", currentPage + "");
        map.put("status", "0");
        ApiClient.getApi().getInviteLogList(map).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                // Set only once a bean is parsed; otherwise a load-more falls back through
                // cancelLoadMore below.
                boolean handled = false;
                if(response.body() != null){
                    // Logs the whole body before any field is read, so unparsable responses still
                    // appear in the debug output.
                    LogUtils.debug("邀请记录",response.body().toString());
                    try {
                        if(response.body().getInt("code") == 1100){
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            if(jsonObject != null){
                                InviteRecordBean bean = new Gson().fromJson(jsonObject.toString(),InviteRecordBean.class);
                                if(bean != null){
                                    if(!isLoadMore){
                                        // A refresh replaces the whole list; a null list leads
                                        // updateView to show the empty layout.
                                        items = bean.getList();
                                        if(adapter != null){
                                            // Clears a no-more state left by earlier paging, so
                                            // load-more works again after a refresh.
                                            recyclerView.setNoMore(false);
                                        }
                                    }else{
                                        // A non-empty page is appended and ends the load-more
                                        // indicator. An empty page sets the no-more state, and the
                                        // page counter is not rolled back.
                                        if(bean.getList() != null && bean.getList().size() > 0){
                                            items.addAll(bean.getList());
                                            if(adapter != null){
                                                recyclerView.loadMoreComplete();
                                            }
                                        }else{
                                            if(adapter != null){
                                                recyclerView.setNoMore(true);
                                            }
                                        }
                                    }
                                    handled = true;
                                }
                            }
                        }else{
                            // Codes other than 1100 display the server's "msg" field.
                            ToastUtils.showToast(activity,response.body().getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Rolls back the page increment when this load-more produced no parsed bean.
                if (isLoadMore && !handled) {
                    cancelLoadMore();
                }
                updateView();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A failed refresh leaves the current items in place; updateView just re-shows
                // them or the empty layout.
                LoadingDialogUtils.dismiss();
                if (isLoadMore) {
                    cancelLoadMore();
                }
                updateView();
            }
        });
    }

    /**
     * Creates the adapter with mode "0" on the first non-empty list, then updates it with the same
     * mode on later calls.
     */
    private void updateView(){
        if(items != null && items.size() != 0){
            emptyLayout.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            if(adapter == null){
                adapter = new InviteLogAdapter2(activity,items,"0");
                recyclerView.setAdapter(adapter);
            }else{
                adapter.updateData(items,"0");
            }
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the page increment of a load-more and ends its indicator if an adapter exists.
     */
    private void cancelLoadMore(){
        currentPage = currentPage - 1;
        if(adapter != null){
            recyclerView.loadMoreComplete();
        }
    }

    private void setListeners(){
        // Refresh runs only with a network. The indicator is finished after 2000 ms, and only once
        // an adapter exists.
        recyclerView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                if(NetworkUtils.isNetworkAvailable(activity)){
                    loadData(false);
                    if (adapter != null) {
                        recyclerView.setNoMore(false);
                    }
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                recyclerView.refreshComplete();
                            }
                        }
                    }, 2000);
                }else{
                    ToastUtils.showToast(activity, "网络异常");
                    if (adapter != null) {
                        recyclerView.refreshComplete();
                    }
                }
            }
        });

        // Load-more needs a network; the page number passed by the listener is not used.
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoadMore(int currentPage) {
                if(NetworkUtils.isNetworkAvailable(activity)){
                    loadData(true);
                }
            }
        });
    }
}
