/*
 * Shows one status of the user's coupons in a paged, pull-to-refresh list, and swaps the list with
 * an empty view or a no-network view as needed. onCreateView binds the views, starts the page-1
 * load and installs the refresh and load-more listeners. loadCoupons fills the shared coupons list
 * and pageNum. updateListView redraws from that list and routes item clicks to the detail screen
 * or to deleteCoupon. A successful delete shrinks the list locally and may start a fresh page-1
 * load. Network callbacks touch the views, so bindViews must run before any request is sent.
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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的优惠券 已完结
 */
public class UserCouponUsed extends Fragment {

    /**
     * Status value sent unchanged with every list request from this fragment.
     */
    private final String couponStatus = "6";

    /**
     * Shared list behind the adapter: a page-1 load replaces it, load-more appends to it and a
     * delete removes from it. It stays null until the first response that carries data.
     */
    private List<CouponBean> coupons;
    private CouponAdapter adapter;
    private Activity activity;
    private AutoLoadRecyclerView recyclerView;
    private LinearLayout noCouponLayout;
    private LinearLayout unnormalLayout;// 网络异常布局
    private TextView reloadButton;// 重新加载按钮
    private String usedNum;//优惠券使用数量
    /**
     * Incremented before a load-more request is sent and rolled back when that request brings no
     * data or an error code.
     */
    private int pageNum = 1;//页码

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because the network callbacks and click listeners use it as their
        // Context.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View this_view = inflater.inflate(R.layout.fragment_used_coupon, null);
        bindViews(this_view);
        // The first load starts before the listeners are set, which is safe because enqueued
        // Retrofit callbacks arrive later on the main thread, after the views above are bound.
        loadCoupons(false, false);
        setListeners();
        return this_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPause, so analytics start and end calls pair up.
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
        // Acts only when the fragment becomes visible. With no network it shows the error view;
        // with the network back and the error view still showing, it hides that view and reloads
        // page 1.
        if (!hidden) {
            if (!NetworkUtils.isNetworkAvailable(activity))
                showNoNetworkView();
            else {
                if (unnormalLayout != null && unnormalLayout.getVisibility() == View.VISIBLE) {
                    unnormalLayout.setVisibility(View.GONE);
                    loadCoupons(false, false);
                }
            }
        }
    }

    /**
     * Hides the list and empty views, shows the error view and installs the reload handler again.
     * The null checks cover calls made before bindViews has run.
     */
    private void showNoNetworkView() {
        if (unnormalLayout != null)
            unnormalLayout.setVisibility(View.VISIBLE);
        if (noCouponLayout != null)
            noCouponLayout.setVisibility(View.GONE);
        if (recyclerView != null)
            recyclerView.setVisibility(View.GONE);
        if (reloadButton != null)
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reload hides the error view and restarts at page 1 only when the network
                    // check passes; otherwise the error view stays and a toast is shown.
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        if (unnormalLayout != null)
                            unnormalLayout.setVisibility(View.GONE);
                        loadCoupons(false, false);
                    } else {
                        ToastUtils.showToast(activity, "网络异常！");
                    }
                }
            });
    }

    private void bindViews(View this_view) {
        recyclerView = (AutoLoadRecyclerView) this_view.findViewById(R.id.lv_used_coupon);
        noCouponLayout = (LinearLayout) this_view.findViewById(R.id.ll_used_no_coupon);
        unnormalLayout = (LinearLayout) this_view.findViewById(R.id.ll_unnormal);
        reloadButton = (TextView) this_view.findViewById(R.id.tv_reload);
        // The list needs its layout manager before updateListView calls setAdapter.
        recyclerView.setLayoutManager(new WZMLinearLayoutManager());
    }

    /**
     * 根据优惠券有效状态获取对应优惠券信息
     *
     * @param loadMore 是否加载下一页
     * @param isDelete 是否为删除后的补充加载
     */
    private void loadCoupons(final boolean loadMore, final boolean isDelete) {
        // pageNum changes before the request goes out, so a failed load-more must undo it.
        // Example: pageNum is 2, so load-more requests page 3; if the reply has an error code,
        // pageNum returns to 2.
        if (loadMore) {
            pageNum = pageNum + 1;
        } else {
            pageNum = 1;
        }
        ApiClient.getService().getCouponList(String.valueOf(pageNum), couponStatus, "3").enqueue(new Callback<CommonBean<CouponListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<CouponListBean>> call, Response<CommonBean<CouponListBean>> response) {
                // A null body skips every branch but still reaches updateListView, which redraws
                // from the existing list.
                if (response.body() != null) {
                    if (response.body().getCode() == 1100) {
                        CouponListBean data = response.body().getData();
                        if (data != null) {
                            usedNum = data.getUsenum();
                            // A page-1 load replaces the whole list, so a refresh drops pages
                            // loaded earlier.
                            if (!loadMore) {
                                coupons = data.getList();
                            } else {// 加载更多
                                if (data.getList() != null && data.getList().size() > 0) {
                                    coupons.addAll(data.getList());
                                    recyclerView.loadMoreComplete();
                                } else {
                                    if (isDelete) {// 如果是删除
                                        if (adapter != null) {
                                            recyclerView.setLoadViewGone();
                                            recyclerView.setNoMoreViewGone();
                                        }
                                    } else {// 没有更多
                                        // An empty next page marks the end of the list, but the
                                        // footer is only changed once an adapter exists.
                                        if (adapter != null)
                                            recyclerView.setNoMore(true);
                                    }
                                }
                            }
                        } else if (loadMore) {
                            // With no data the page was not used, so the counter is rolled back
                            // and the footer spinner stopped.
                            pageNum = pageNum - 1;
                            recyclerView.loadMoreComplete();
                        }
                    } else {
                        // On any code other than 1100 the server's own message is shown.
                        ToastUtils.showToast(activity, response.body().getMsg());
                        if (loadMore) {
                            pageNum = pageNum - 1;
                            recyclerView.loadMoreComplete();
                        }
                    }
                }
                // Runs after every reply with a body or without one, so the empty view or the list
                // always matches coupons.
                updateListView();
            }

            @Override
            public void onFailure(Call<CommonBean<CouponListBean>> call, Throwable t) {
                // Any transport failure, on the first load, a refresh or load-more, switches to
                // the error view.
                showNoNetworkView();
            }
        });
    }

    private void updateListView() {
        // A null or empty list shows the empty view in place of the list.
        if (coupons == null || coupons.size() == 0) {
            noCouponLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noCouponLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter is built on the first non-empty list and fed with setData after that.
            if (adapter == null) {
                adapter = new CouponAdapter(activity, coupons, "2");
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setData(coupons);
            }
            //优惠券详情
            adapter.setOnCouponItemListener(new CouponAdapter.OnCouponItemListener() {
                // These listeners are set again on every redraw and read coupons only when
                // clicked, so a position indexes the current list. Use clicks do nothing here.
                @Override
                public void onUseClick(View item, int position) {

                }

                @Override
                public void onDetailClick(View item, int position) {
                    // Opens the detail screen with the clicked coupon as a Serializable extra and
                    // a fixed type string.
                    Intent intent = new Intent(activity, CouponDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("couponBean", coupons.get(position));
                    bundle.putString("couponType", "2");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                @Override
                public void onDeleteClick(View item, final int position) {
                    // Deleting from the item needs confirmation, and both buttons first close the
                    // dialog shared through DialogHelper.
                    DialogHelper.getInstance().showConfirmDialog(activity, "确认要删除吗？", activity.getString(R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogHelper.getInstance().getDialog().dismiss();
                                }
                            }, activity.getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogHelper.getInstance().getDialog().dismiss();
                                    // The coupon is looked up by position only after OK is
                                    // pressed, so it is whatever sits at that index at that
                                    // moment.
                                    CouponBean bean = coupons.get(position);
                                    deleteCoupon(bean.getUsercouponid(), position);
                                }
                            });
                }
            });
            // 删除监听
            adapter.setOnCouponDeleteListener(new CouponAdapter.OnCouponDeleteListener() {
                @Override
                public void onBindDelete(View item, int position) {

                }

                @Override
                public void onDelete(View item, int position) {
                    // This delete callback sends the request at once, without the confirmation
                    // dialog.
                    CouponBean bean = coupons.get(position);
                    deleteCoupon(bean.getUsercouponid(), position);
                }
            });
        }
    }

    /**
     * 删除优惠券
     *
     * @param couponid 用户优惠券id
     * @param position 列表中的位置
     */
    private void deleteCoupon(String couponid, final int position) {
        // The loading dialog opened here is closed in both the response and the failure callback.
        LoadingDialogUtils.show(activity);
        //传参
        JSONObject jsonObject = new JSONObject();
        try {
            // Request body holds a type and a one-element couponids array; a null id is replaced
            // so the array always has one entry.
            jsonObject.put("type", "1");
            JSONArray array = new JSONArray();
            array.put(couponid == null ? "" : couponid);
            jsonObject.put("couponids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug("删除优惠券", jsonObject.toString() + "==couponid==" + couponid);
        ApiClient.getJsonService().deleteCoupons(jsonObject).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                // A null body only closes the loader, with no toast.
                if (response.body() != null) {
                    LogUtils.debug("删除优惠券", response.body().toString());
                    try {
                        //1100成功
                        if (response.body().getInt("code") == 1100) {
                            // The local list shrinks before anything is redrawn, and the position
                            // captured at click time is used as the index, so it must still match
                            // the list.
                            coupons.remove(position);
                            if (coupons.size() == 0) {
                                noCouponLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                if (adapter != null) {
                                    // The footer views are reset because the list length has
                                    // changed.
                                    recyclerView.setLoadViewGone();
                                    recyclerView.setNoMoreViewGone();
                                }
                                // When fewer than 6 coupons remain, the list is reloaded from page 1,
                                // since the server's pages have shifted. Otherwise the adapter is
                                // just refreshed with the shortened list.
                                if (coupons.size() < 6) {
                                    loadCoupons(false, true);
                                } else {
                                    if (adapter != null)
                                        adapter.setData(coupons);
                                }
                            }
                            ToastUtils.showToast(activity, "删除成功");
                        } else {
                            ToastUtils.showToast(activity, response.body().getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                ToastUtils.showToast(activity, "网络异常，删除优惠券失败");
            }
        });

    }

    /**
     * 设置刷新与加载监听
     */
    private void setListeners() {
        // A refresh reloads page 1 and resets the footer. The pull indicator closes on a fixed
        // 2000 ms timer, not when the response arrives.
        recyclerView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    loadCoupons(false, false);
                    //重置底部加载的布局状态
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
                    // When offline the indicator closes at once, but only if an adapter already
                    // exists.
                    if (adapter != null) {
                        recyclerView.refreshComplete();
                    }
                }
            }
        });
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoadMore(int dx) {
                // Load-more requests are sent only when the network check passes; offline nothing
                // is requested.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    loadCoupons(true, false);
                }
            }
        });
    }
}
