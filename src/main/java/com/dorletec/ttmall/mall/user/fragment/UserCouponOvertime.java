/*
 * Lists the user's coupons of type "6", with paging, pull-to-refresh, deletion and a network-error
 * screen that has a reload button. onCreateView binds views and loads page 1. The callback in
 * loadData fills coupons and calls updateView, which switches between the list and a no-coupon
 * layout and registers the item and delete listeners on each pass. A request failure calls
 * showError, which hides the list and empty views and arms the reload button; when the fragment is
 * shown again while that error screen is visible, it retries. deleteCoupon posts a one-element id
 * array and, on code 1100, removes the entry locally, then either reloads page 1 or refreshes the
 * adapter.
 */
package com.dorletec.ttmall.mall.user.fragment;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.user.adapter.CouponAdapter;
import com.dorletec.ttmall.mall.user.activity.CouponDetail;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.mall.user.bean.CouponBean;
import com.dorletec.ttmall.mall.user.bean.CouponListBean;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.RefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *
 * 过期优惠卷
 *
 */

public class UserCouponOvertime extends Fragment{

    private AutoLoadRecyclerView recyclerView;
    private LinearLayout noCouponLayout;
    /**
     * Error layout; onHiddenChanged uses its visibility to decide whether a reload is needed.
     */
    private LinearLayout unnormalLayout;
    private TextView reloadView;

    private Activity activity;
    private String outdateNum;
    private List<CouponBean> coupons;
    private CouponAdapter adapter;
    /**
     * Coupon type sent as the second argument of getCouponList on every page request.
     */
    private final String couponType = "6";
    /**
     * 1-based page index; a load-more advances it before the request, and every failing or empty
     * load-more path moves it back.
     */
    private int currentPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved once so the asynchronous callbacks can use it for toasts, dialogs and the detail
        // Intent.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout params from XML are not resolved against
        // a container.
        View view = inflater.inflate(R.layout.fragment_overtime_coupon,null);
        bindViews(view);
        // The request completes through Retrofit's callback after this method returns, so
        // setListeners runs before any result is handled.
        loadData(false,false);
        setListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserCouponList");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserCouponList");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if(!NetworkUtils.isNetworkAvailable(activity)){
                showError();
            } else {
                if(unnormalLayout != null && unnormalLayout.getVisibility() == View.VISIBLE) {
                    unnormalLayout.setVisibility(View.GONE);
                    loadData(false, false);
                }
            }
        }
    }

    /**
     * The null checks allow a call before bindViews has run. Each call sets a new click listener
     * on the reload button; a click retries only when a network is available and otherwise shows a
     * toast.
     */
    private void showError(){
        if(unnormalLayout != null){
            unnormalLayout.setVisibility(View.VISIBLE);
        }
        if(noCouponLayout != null){
            noCouponLayout.setVisibility(View.GONE);
        }
        if(recyclerView != null){
            recyclerView.setVisibility(View.GONE);
        }
        if(reloadView != null){
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(NetworkUtils.isNetworkAvailable(activity)){
                        if(unnormalLayout != null){
                            unnormalLayout.setVisibility(View.GONE);
                        }
                        loadData(false,false);
                    }else{
                        ToastUtils.showToast(activity,"网络异常！");
                    }
                }
            });
        }
    }

    private void bindViews(View view){
        recyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.lv_overtime_coupon);
        noCouponLayout = (LinearLayout) view.findViewById(R.id.ll_overtime_no_coupon);
        unnormalLayout = (LinearLayout) view.findViewById(R.id.ll_unnormal);
        reloadView = (TextView) view.findViewById(R.id.tv_reload);
        recyclerView.setLayoutManager(new WZMLinearLayoutManager());
    }

    /**
     * load matters only when a load-more page comes back empty: true hides the loading and no-more
     * footers, false sets the no-more state. Every call in this class passes false.
     */
    private void loadData(final boolean isLoadMore, final boolean load){
        if (isLoadMore) {
            currentPage = currentPage+1;
        } else {
            currentPage = 1;
        }
        // Arguments are the current page as a string, couponType and "2".
        Call<CommonBean<CouponListBean>> call = ApiClient.getCouponApi().getCouponList(String.valueOf(currentPage), couponType, "2");
        call.enqueue(new Callback<CommonBean<CouponListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<CouponListBean>> call, Response<CommonBean<CouponListBean>> response) {
                if(null != response.body()){
                    if (response.body().getCode() == 1100) {
                        CouponListBean data = response.body().getData();
                        if(data != null){
                            // Stored from every non-null data block.
                            outdateNum = data.getOutdatenum();
                            if(!isLoadMore){
                                // A fresh load replaces coupons, so a null list makes updateView
                                // show the no-coupon layout.
                                coupons = data.getList();
                            }else{
                                if(data.getList() != null && data.getList().size() > 0){
                                    coupons.addAll(data.getList());
                                    recyclerView.loadMoreComplete();
                                } else {
                                    // Example: currentPage is 3, a load-more requests 4, and an
                                    // empty page sets it back to 3, so the next load-more asks for
                                    // page 4 again.
                                    currentPage = currentPage-1;
                                    if(load){
                                        if(adapter != null){
                                            recyclerView.setLoadViewGone();
                                            recyclerView.setNoMoreViewGone();
                                        }
                                    }else{
                                        if(adapter != null){
                                            recyclerView.setNoMore(true);
                                        }
                                    }
                                }

                            }
                        } else if (isLoadMore) {
                            // A body without data gives a load-more the same rollback as an empty
                            // page, but ends the indicator instead of setting no-more.
                            currentPage = currentPage-1;
                            recyclerView.loadMoreComplete();
                        }
                    } else {
                        // Any code other than 1100 shows the server message; a load-more also
                        // undoes its page increment.
                        ToastUtils.showToast(activity,response.body().getMsg());
                        if (isLoadMore) {
                            currentPage = currentPage-1;
                            recyclerView.loadMoreComplete();
                        }
                    }
                }

                // Runs for every response, with or without a body; the failure path calls
                // showError instead.
                updateView();
            }

            @Override
            public void onFailure(Call<CommonBean<CouponListBean>> call, Throwable t) {
                if (isLoadMore) {
                    currentPage = currentPage-1;
                }
                showError();
            }
        });
    }

    /**
     * The first non-empty list creates the adapter with mode "3"; later lists go to setData. Both
     * listeners are registered again on every call, and each reads coupons by position at click
     * time.
     */
    private void updateView(){
        if(coupons != null && coupons.size() != 0){
            noCouponLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if(adapter == null){
                adapter = new CouponAdapter(activity,coupons,"3");
                recyclerView.setAdapter(adapter);
            }else {
                adapter.setData(coupons);
            }

            adapter.setOnCouponItemListener(new CouponAdapter.OnCouponItemListener() {
                @Override
                public void onUseClick(View view, int position) {
                }

                @Override
                public void onDetailClick(View view, int position) {
                    Intent intent = new Intent(activity, CouponDetail.class);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the clicked CouponBean as a Serializable.
                    bundle.putSerializable("couponBean",coupons.get(position));
                    bundle.putString("couponType","3"); //过期
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                @Override
                public void onDeleteClick(View view, final int position) {
                    // Deleting from the item menu needs confirmation. Cancel only dismisses the
                    // dialog, and OK calls deleteCoupon with the position captured by the click.
                    DialogHelper.getInstance().showConfirmDialog(activity,
                            "确认要删除吗？",
                            activity.getString(R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogHelper.getInstance().getDialog().dismiss();
                                }
                            }, activity.getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogHelper.getInstance().getDialog().dismiss();
                                    CouponBean couponBean = coupons.get(position);
                                    deleteCoupon(couponBean.getUsercouponid(),position);
                                }
                            });
                }
            });
            adapter.setOnCouponDeleteListener(new CouponAdapter.OnCouponDeleteListener() {
                @Override
                public void onBindDelete(View view, int position) {

                }

                @Override
                public void onDelete(View view, int position) {
                    // This delete path calls deleteCoupon directly, with no confirmation dialog.
                    CouponBean couponBean = coupons.get(position);
                    deleteCoupon(couponBean.getUsercouponid(),position);
                }
            });
        }else{
            noCouponLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Sends {"type":"1","couponids":[id]}, with a null id sent as an empty string. The loading
     * dialog stays up until the response or failure arrives.
     */
    private void deleteCoupon(String couponid, final int position){
        LoadingDialogUtils.show(activity);
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("type", "1");
            JSONArray array = new JSONArray();
            array.put(couponid == null ? "" : couponid);
            jsonObject1.put("couponids",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug("删除优惠券",jsonObject1.toString()+"=="+"couponid=="+couponid);
        ApiClient.getApi().deleteCoupons(jsonObject1).enqueue(new Callback<JSONObject>() {

            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (null != response.body()){
                    LogUtils.debug("删除优惠券",response.body().toString());
                    try {
                        if (response.body().getInt("code") == 1100) {
                            // Removes the entry at the position captured at click time, so coupons
                            // must still be in the order the adapter shows.
                            coupons.remove(position);
                            if(coupons.size() == 0){
                                // Removing the last coupon switches straight to the no-coupon
                                // layout, without another request.
                                noCouponLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                if(adapter != null){
                                    // Hides both footers so they are not left over from paging
                                    // after the list shrinks.
                                    recyclerView.setLoadViewGone();
                                    recyclerView.setNoMoreViewGone();
                                }
                                // If fewer than 6 coupons remain, the list is reloaded from page 1,
                                // since the server's pages have shifted. For example, deleting one
                                // of 6 leaves 5, and page 1 is requested again.
                                if(coupons.size() < 6){
                                    loadData(false,false);
                                } else {
                                    //refresh list
                                    if (adapter != null) {
                                        adapter.setData(coupons);
                                    }
                                }
                            }

                            // Shown only after the local list has been updated, on code 1100.
                            ToastUtils.showToast(activity, "删除成功");

                        } else {
                            // Any other code leaves coupons unchanged and shows the server
                            // message.
                            ToastUtils.showToast(activity, response.body().getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // On a network failure the list is left as it was and only a toast appears.
                LoadingDialogUtils.dismiss();
                ToastUtils.showToast(activity, "网络异常，删除优惠券失败");
            }
        });
    }

    private void setListeners(){
        // A refresh needs a network. It clears the no-more state and hides the load view, and a
        // fixed 2000 ms delay closes the spinner whatever the request returns.
        recyclerView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                if(NetworkUtils.isNetworkAvailable(activity)){
                    loadData(false,false);
                    recyclerView.setNoMore(false);
                    recyclerView.setLoadViewGone();
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.refreshComplete();
                        }
                    }, 2000);
                } else {
                    ToastUtils.showToast(activity, "网络异常");
                    if (adapter != null) {
                        recyclerView.refreshComplete();
                    }
                }
            }
        });

        // A load-more passes load=false, so an empty next page sets the no-more state; without a
        // network it does nothing.
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoadMore(int currentPage) {
                if(NetworkUtils.isNetworkAvailable(activity)){
                    loadData(true,false);
                }
            }
        });
    }
}
