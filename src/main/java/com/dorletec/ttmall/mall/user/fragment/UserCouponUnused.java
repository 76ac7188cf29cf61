/*
 * Shows the user's usable coupons as a paged list, with pull-to-refresh, load-more, and per-item
 * use, detail and delete actions. onCreateView builds the views, requests page 1 and binds the
 * list listeners. loadCoupons fills the shared coupons list and pageIndex, then hands off to
 * refreshList, which switches between the list and the empty layout, updates the host's count
 * label and rewires the adapter callbacks. deleteCoupon removes one coupon on the server, then
 * either reloads page 1 or patches the list locally. The host must implement
 * OnCouponCountListener, which onAttach checks, and must be a UserCouponList, because refreshList
 * and deleteCoupon cast it to that type.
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
import android.text.TextUtils;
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
import com.dorletec.ttmall.mall.category.activity.SearchResultActivity;
import com.dorletec.ttmall.mall.main.activity.ThemeActivity;
import com.dorletec.common.widget.dialog.ScanVcodeDialog;
import com.dorletec.ttmall.mall.user.adapter.CouponAdapter;
import com.dorletec.ttmall.mall.user.activity.CouponDetail;
import com.dorletec.ttmall.mall.user.activity.UserCouponList;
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
 * 可使用的优惠券界面
 */

public class UserCouponUnused extends Fragment {
    /**
     * Recycler with built-in pull-to-refresh and load-more footers. It is hidden whenever the
     * empty layout or the error layout is shown.
     */
    private AutoLoadRecyclerView couponList;
    //没有优惠券界面
    private LinearLayout noCouponLayout, errorLayout;
    //优惠券数量
    private String couponCount;
    //优惠券数据
    private List<CouponBean> coupons;
    //优惠券适配器
    private CouponAdapter adapter;
    /**
     * Retry button inside the error layout. Its click handler is attached only when showError
     * runs, not in initViews.
     */
    private TextView reloadButton;
    /**
     * Host activity cached in onCreate. It is used as the context for toasts, network checks,
     * dialogs and intents, and is cast to UserCouponList to reach its unusedCountView.
     */
    private Activity activity;
    //优惠券数量监听器
    private OnCouponCountListener listener;
    /**
     * Sent as the second argument of every getCouponList request. onUseClick declares a local
     * variable with the same name, which hides this field inside that callback.
     */
    private final String couponType = "6";
    /**
     * One-based number of the last requested page. It is reset to 1 on a reload and incremented
     * before each load-more request.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caching the activity here means it is already set when onCreateView makes the first
        // request.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run first, because both loadCoupons and bindListeners use couponList. The
        // request is only enqueued, so its response is handled after the listeners are bound.
        View view = inflater.inflate(R.layout.fragment_unused_coupon, null);
        //初始化视图
        initViews(view);
        //获取优惠券信息
        loadCoupons(false,false);
        //绑定监听器
        bindListeners();
        return view;
    }

    /**
     * 页面开始
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so analytics counts the time
        // this fragment is in front.
        MobclickAgent.onPageStart("UserCouponList");
    }

    /**
     * 页面结束
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserCouponList");
    }
    /**
     * Runs when the fragment is shown or hidden through hide/show transactions. If it becomes
     * visible while offline, the error layout is shown. If it becomes visible while online and the
     * error layout is on screen, that layout is removed and page 1 is reloaded. Otherwise nothing
     * is refetched.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            if (!NetworkUtils.isNetworkAvailable(activity)){
                showError();
            }else {
                // errorLayout is null until initViews runs, so this check also covers a visibility
                // change that happens before the view exists.
                if (errorLayout!=null&&errorLayout.getVisibility()==View.VISIBLE){
                    errorLayout.setVisibility(View.GONE);
                    loadCoupons(false,false);
                }
            }
        }
    }

    /**
     * 异常界面
     */
    private void showError(){
        if (errorLayout!=null){
            errorLayout.setVisibility(View.VISIBLE);
        }
        if (noCouponLayout!=null){
            noCouponLayout.setVisibility(View.GONE);
        }
        if (couponList!=null){
            couponList.setVisibility(View.GONE);
        }
        if (reloadButton!=null){
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(activity)){
                        if (errorLayout!=null){
                            errorLayout.setVisibility(View.GONE);
                        }
                        loadCoupons(false,false);
                    }else {
                        ToastUtils.showToast(activity,"网络异常！");
                    }
                }
            });
        }
    }

    /**
     * 初始化视图
     *
     * @param view 布局对象
     */
    private void initViews(View view) {
        couponList = (AutoLoadRecyclerView) view.findViewById(R.id.lv_unused_coupon);
        noCouponLayout = (LinearLayout) view.findViewById(R.id.ll_no_coupon);
        errorLayout = (LinearLayout) view.findViewById(R.id.ll_unnormal);
        reloadButton = (TextView) view.findViewById(R.id.tv_reload);
        // The layout manager must be set before any adapter is attached in refreshList.
        couponList.setLayoutManager(new WZMLinearLayoutManager());
    }

    /**
     * 获取可用优惠券数据
     */
    private void loadCoupons(final boolean isLoadMore,final boolean isDelete) {
        if (isLoadMore){
            pageIndex++;
        }else {
            pageIndex = 1;
        }
        // Arguments are the page number as a string, the fixed coupon type and "1". The callback
        // runs later, so pageIndex may already have changed by the time it is used.
        ApiClient.getApi().getCouponList(String.valueOf(pageIndex),couponType,"1").enqueue(new Callback<CommonBean<CouponListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<CouponListBean>> call, Response<CommonBean<CouponListBean>> response) {
                // Whatever the body contains, including null or an error code, refreshList runs
                // afterwards, so the views always reflect the current coupons and couponCount.
                if (response.body()!=null){
                    // Only code 1100 is handled as data. Any other code shows the server's msg as
                    // a toast.
                    if (response.body().getCode()==1100){
                        CouponListBean couponListBean = response.body().getData();
                        if (couponListBean!=null){
                            //获取可用优惠券的数量
                            couponCount = couponListBean.getValidnum();
                            LogUtils.debug("删除优惠券剩下的数量",couponCount);
                            // listener is null after onDestroyView, so counts are not reported to
                            // the host at that point.
                            if (listener!=null){
                                listener.onCouponCounts(couponCount,couponListBean.getUsenum(),couponListBean.getOutdatenum(), couponListBean.getCouponcenter());
                            }
                            // On a reload, if the list has been shown before (the adapter exists),
                            // the no-more state and the load footer are reset so that load-more
                            // can trigger again.
                            if (!isLoadMore){
                                coupons = couponListBean.getList();
                                if (adapter!=null){
                                    couponList.setNoMore(false);
                                    couponList.setLoadViewGone();
                                }
                            }else {
                                // Only a non-empty page is appended. An empty page leaves coupons
                                // unchanged and marks the end of the list.
                                if (couponListBean.getList()!=null&&couponListBean.getList().size()>0){
                                    coupons.addAll(couponListBean.getList());
                                    couponList.loadMoreComplete();
                                }else {
                                    if (isDelete){
                                        if (adapter!=null){
                                            couponList.setLoadViewGone();
                                            couponList.setNoMoreViewGone();
                                        }
                                    }else {
                                        if (adapter!=null){
                                            couponList.setNoMore(true);
                                        }
                                    }
                                }
                            }
                        } else if (isLoadMore) {
                            pageIndex--;
                            couponList.loadMoreComplete();
                        }
                    }else {
                        ToastUtils.showToast(activity, response.body().getMsg());
                        // An error code during load-more also undoes the page advance and ends the
                        // footer's loading state.
                        if (isLoadMore) {
                            pageIndex--;
                            couponList.loadMoreComplete();
                        }
                    }
                }
                //刷新列表
                refreshList();
            }

            @Override
            public void onFailure(Call<CommonBean<CouponListBean>> call, Throwable t) {
                // A network failure only shows the error layout; pageIndex and the footer state
                // are left as they are.
                showError();
            }
        });
    }

    /**
     * 刷新优惠券列表
     */
    private void refreshList() {
        //显示全部数量
        if (CommonUtils.isNotEmpty(couponCount)){
            ((UserCouponList)activity).unusedCountView.setVisibility(View.VISIBLE);
            ((UserCouponList)activity).unusedCountView.setText(couponCount);
        }else {
            ((UserCouponList)activity).unusedCountView.setVisibility(View.GONE);
        }
        //根据优惠券个数来判定是否需要显示
        if (coupons != null && coupons.size() != 0) {
            // The host's count label shows couponCount when it is non-empty and is hidden
            // otherwise. A null or empty coupons list shows the empty layout and returns early, so
            // the adapter is created and wired only once there is at least one coupon.
            noCouponLayout.setVisibility(View.GONE);
            couponList.setVisibility(View.VISIBLE);
        } else {
            noCouponLayout.setVisibility(View.VISIBLE);
            couponList.setVisibility(View.GONE);
            return;
        }
        // The first non-empty result creates the adapter. Later results reuse it through setData
        // with the replaced or appended list. Both listeners are set again on every refresh and
        // read the coupons field when clicked, so positions map to the current list.
        if (adapter == null) {
            adapter = new CouponAdapter(activity, coupons, "1");
            couponList.setAdapter(adapter);
        } else {
            adapter.setData(coupons);
        }
        //条目监听器
        adapter.setOnCouponItemListener(new CouponAdapter.OnCouponItemListener() {
            // Chooses the action from the item's own coupon type. "0" and any unlisted type open
            // ThemeActivity with the jump link if it is non-empty, and SearchResultActivity with
            // the coupon id otherwise. "1" opens the code-exchange screen instead.
            @Override
            public void onUseClick(View view, int position) {
                //使用优惠券
                CouponBean couponBean = coupons.get(position);
                String couponType = couponBean.getCoupontype();
                String jumpLink = couponBean.getJumplink();
                if (TextUtils.equals(couponType, "0")) {
                    if (CommonUtils.isNotEmpty(jumpLink)) {
                        Intent intent = new Intent(activity, ThemeActivity.class);
                        intent.putExtra("ad_url",jumpLink);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, SearchResultActivity.class);
                        intent.putExtra("couponID",couponBean.getCouponid());
                        startActivity(intent);
                    }
                } else if (TextUtils.equals(couponType, "1")) {
                    // The item's code, couponcode and type become the link, exchange code and
                    // status extras of the code-exchange screen.
                    String vUrl = couponBean.getCode();
                    String vCode = couponBean.getCouponcode();
                    String vType = couponBean.getType();
                    showVcodeDialog(vUrl, vCode, vType);
                } else {
                    //其他
                    if (CommonUtils.isNotEmpty(jumpLink)){
                        Intent intent = new Intent(activity,ThemeActivity.class);
                        intent.putExtra("ad_url",jumpLink);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(activity, SearchResultActivity.class);
                        intent.putExtra("couponID",couponBean.getCouponid());
                        startActivity(intent);
                    }
                }
            }

            // Passes the whole CouponBean as a Serializable, plus couponType "1", the same value
            // this fragment passes to CouponAdapter.
            @Override
            public void onDetailClick(View view, int position) {
                //查看优惠券详情
                Intent intent = new Intent(activity, CouponDetail.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("couponBean", coupons.get(position));
                bundle.putString("couponType", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            // Asks for confirmation before deleting. position is captured when the item is
            // clicked. Both buttons first dismiss the dialog held by the shared DialogHelper
            // instance.
            @Override
            public void onDeleteClick(View view, final int position) {
                //删除优惠券
                DialogHelper.getInstance().showConfirmDialog(activity, "确认要删除吗？", activity.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().getDialog().dismiss();
                    }
                }, activity.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().getDialog().dismiss();
                        // The coupon sent to deleteCoupon is identified by its user coupon id, not
                        // its coupon id.
                        CouponBean couponBean = coupons.get(position);
                        String couponId = couponBean.getUsercouponid();
                        deleteCoupon(couponId, position);
                    }
                });
            }
        });
        // A second delete path, driven by the adapter's own delete control, that calls
        // deleteCoupon without a confirmation dialog. onBindDelete does nothing.
        adapter.setOnCouponDeleteListener(new CouponAdapter.OnCouponDeleteListener() {
            @Override
            public void onDelete(View v, int pos) {
                //删除优惠券
                CouponBean couponBean = coupons.get(pos);
                String couponId = couponBean.getUsercouponid();
                deleteCoupon(couponId, pos);
            }

            @Override
            public void onBindDelete(View v, int pos) {
            }
        });
    }

    /**
     * 删除优惠券
     */
    private void deleteCoupon(final String couponId, final int position) {

        // The loading dialog shown here is dismissed in both onResponse and onFailure. The request
        // body has type "1" and a couponids array holding this single id, with a null id sent as
        // an empty string.
        LoadingDialogUtils.show(activity);
        JSONObject js = new JSONObject();
        JSONArray array;
        try {
            js.put("type", "1");

            array = new JSONArray();
            array.put(couponId == null ? "" : couponId);
            js.put("couponids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug("删除优惠券", js.toString() + "==couponid==" + couponId);
        // Uses the JSON variant of the API client, so the body is posted as the JSONObject built
        // above and the reply is read as raw JSON.
        Call<JSONObject> call = ApiClient.getJsonApi().deleteCoupons(js);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                // A null body only closes the loading dialog; no toast is shown and the list is
                // left unchanged.
                if (response.body() != null) {
                    LogUtils.debug("删除优惠券",response.body().toString());
                    try {
                        int code = response.body().getInt("code");
                        if (code == 1100) {
                            //立即刷新列表
                            coupons.remove(position);
                            // Removing the last coupon switches straight to the empty layout and
                            // hides the count label, with no reload.
                            if (coupons.size()==0){
                                noCouponLayout.setVisibility(View.VISIBLE);
                                couponList.setVisibility(View.GONE);
                                ((UserCouponList)activity).unusedCountView.setVisibility(View.GONE);
                            }else {
                                // Hides both footers because the list just got shorter.
                                if (adapter!=null){
                                    couponList.setLoadViewGone();
                                    couponList.setNoMoreViewGone();
                                }
                                // Deleting down to fewer than 6 coupons reloads from page 1 and
                                // replaces the list, since the server pages have shifted. For
                                // example, deleting one of 6 on page 1 leaves 5, and page 1 is
                                // requested again.
                                if (coupons.size()<6){
                                    // Because isLoadMore is false, pageIndex returns to 1 and the
                                    // response replaces coupons. refreshList then sets the count
                                    // label from the server's validnum.
                                    loadCoupons(false,true);
                                }else {
                                    // With 6 or more coupons left, the list is kept locally and
                                    // the displayed count is decremented by hand instead.
                                    if (adapter != null) {
                                        adapter.setData(coupons);
                                    }
                                    // Reads the count currently shown on the host. For example,
                                    // "8" becomes "7" and stays visible, and "1" becomes "0" and
                                    // is shown. "0" is not decremented, so curErrCount stays null
                                    // and the label is hidden.
                                    String errCountStr = ((UserCouponList) activity).unusedCountView.getText().toString();
                                    int errCount;
                                    String curErrCount = null;
                                    if (!TextUtils.isEmpty(errCountStr)) {
                                        errCount = Integer.parseInt(errCountStr);
                                        if (errCount > 0) {
                                            curErrCount = String.valueOf(--errCount);
                                        }
                                    }
                                    if (CommonUtils.isNotEmpty(curErrCount)) {
                                        ((UserCouponList)activity).unusedCountView.setVisibility(View.VISIBLE);
                                        ((UserCouponList)activity).unusedCountView.setText(curErrCount);
                                    } else {
                                        ((UserCouponList)activity).unusedCountView.setVisibility(View.GONE);
                                    }
                                }

                            }
                            // The success toast is shown on all three success paths: empty list,
                            // reload, and local patch.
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
     * 显示虚拟码兑换页面
     *
     * @param vUrl    虚拟码链接
     * @param vCode   优惠券兑换号
     * @param vStatus 优惠券所处状态
     */
    private void showVcodeDialog(String vUrl, String vCode, String vStatus) {
        // Null fields are replaced with empty strings, so the screen always receives the three
        // string extras.
        Intent intent = new Intent(activity, ScanVcodeDialog.class);
        intent.putExtra("vurl", vUrl == null ? "" : vUrl);
        intent.putExtra("vcode", vCode == null ? "" : vCode);
        intent.putExtra("vstatus", vStatus == null ? "" : vStatus);
        startActivity(intent);
    }

    /**
     * 监听器
     */
    private void bindListeners() {
        // Pull-to-refresh reloads page 1 and resets the footers. The refresh indicator is closed
        // after a fixed 2000 ms, whether or not the response has arrived.
        couponList.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    //刷新
                    loadCoupons(false,false);
                    couponList.setNoMore(false);
                    couponList.setLoadViewGone();
                    couponList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            couponList.refreshComplete();
                        }
                    }, 2000);
                } else {
                    ToastUtils.showToast(activity, "网络异常");
                    // When offline, the refresh indicator is closed only if the adapter already
                    // exists.
                    if (adapter != null) {
                        couponList.refreshComplete();
                    }
                }
            }
        });
        // Load-more requests the next page only when the network is available. When offline, this
        // handler neither requests nor completes the footer.
        couponList.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoadMore(int page) {
                //加载更多
                if (NetworkUtils.isNetworkAvailable(activity)){
                    loadCoupons(true,false);
                }
            }
        });
    }

    /**
     * Checks that the host implements OnCouponCountListener and keeps it as the listener.
     * Otherwise attaching fails with a ClassCastException whose message names the host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnCouponCountListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IOnCouponNumGetedListener");
        }
    }

    /**
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a result with code 2001 comes back, the list scrolls to the top and page 1 is
        // reloaded.
        if (resultCode==2001){
            //滚动到第一行
            couponList.scrollToPosition(0);
            //刷新优惠券列表
            loadCoupons(false,false);
        }
    }

    /**
     * 视图销毁
     */
    @Override
    public void onDestroyView() {
        // Dropping the listener means responses that arrive after the view is gone do not call the
        // host.
        super.onDestroyView();
        if (listener!=null){
            listener = null;
        }
    }

    /**
     * 优惠券数量监听器
     */
    public interface OnCouponCountListener {
        /**
         * Called on every response that has code 1100 and non-null data, with the valid, used and
         * outdated counts and the coupon-center value, all as strings from the server.
         */
        void onCouponCounts(String validNum, String usedNum, String invalidNum, String couponCenter);
    }
}
