/*
 * Shows the coupon tab keyed by the literal "1", which is sent with every presenter call and given
 * to the adapter. Once accept has stored the presenter, view creation requests the first load. The
 * presenter answers through showCoupons, showMoreCoupons, showEmpty or showError, which toggle the
 * list, the empty panel and the network-error panel. Unlike its sibling tabs, a tap on an item
 * acts here: it opens a code dialog or navigates through ARouter, depending on the coupon's type
 * and jump link. Refresh and load-more gestures from the recycler view re-enter loadCoupons.
 */
package com.dorletec.main.user.coupon.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.RefreshListener;
import com.dorletec.main.R;
import com.dorletec.main.user.coupon.CouponContract;
import com.dorletec.main.user.coupon.CouponListAdapter;
import com.dorletec.main.user.coupon.CouponListPresenter;

import java.util.List;

public class CouponUnusedFrag extends Fragment implements OnLoadListener, RefreshListener, CouponContract.CouponListView {
    private LinearLayout emptyLayout;
    private LinearLayout netErrorLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Null until showCoupons first runs. Both showEmpty and showMoreCoupons check it before
     * touching list state.
     */
    private CouponListAdapter adapter;
    private TextView reloadText;
    private AutoLoadRecyclerView recyclerView;
    private CouponListPresenter presenter;

    @Override
    public void accept(CouponContract.Presenter presenter) {
        setPresenter(presenter);
    }

    /**
     * accept must have run before this. The first page is requested right here, and a
     * null presenter would throw.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_unused,container, false);
        initViews(view);
        presenter.loadCoupons("1", false, false);
        return view;
    }

    /**
     * The fragment itself receives the recycler view's refresh and load-more callbacks. Every view
     * looked up here must exist in fragment_coupon_unused, or the later calls on it throw.
     */
    private void initViews(View view) {
        netErrorLayout = (LinearLayout) view.findViewById(R.id.ll_net_error_init_gone);
        reloadText = (TextView) view.findViewById(R.id.tv_net_reload);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyImage = (ImageView) view.findViewById(R.id.iv_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty_des);
        recyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.lv_unused);
        recyclerView.setLayoutManager(new WZMLinearLayoutManager());
        recyclerView.setRefreshEnable(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadListener(this);
    }

    /**
     * Null is ignored, so the earlier presenter is kept. A non-CouponListPresenter argument throws
     * ClassCastException on the cast.
     */
    public void setPresenter(CouponContract.Presenter presenter) {
        if(presenter != null){
            this.presenter = (CouponListPresenter) presenter;
        }
    }

    @Override
    public void showError() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
        // Setting a new listener drops the one from any earlier error. The retry uses the
        // first-load flags and only runs with a network; otherwise it shows a network-error toast.
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(presenter.hasNetwork()){
                    presenter.loadCoupons("1", false, false);
                }else ToastUtils.showToast(getContext(), "网络异常");
            }
        });
    }

    @Override
    public void showEmpty(boolean isFailed, boolean isRefresh) {
        // A failure after a list exists keeps the rows and only sets the no-more mark. Every other
        // case hides the list behind the empty panel, stopping the refresh indicator first when
        // this was a refresh of an existing list.
        if(isFailed && adapter != null){
            recyclerView.setNoMore(true);
        }else{
            if(isRefresh && adapter != null)recyclerView.refreshComplete();
            recyclerView.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.mipmap.ic_coupon_empty);
            emptyText.setText("暂无优惠券");
        }
    }

    @Override
    public void showMoreCoupons(List<CouponItemBean> couponItemBeenList) {
        // Before any adapter exists the page is dropped. Otherwise it updates the adapter and
        // stops the load-more indicator.
        if(adapter != null){
            adapter.setCouponList(couponItemBeenList);
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void showCoupons(final List<CouponItemBean> couponItemBeenList) {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        // A second or later result swaps the adapter's list and stops the refresh indicator after
        // a delay of 1000 ms.
        if(adapter == null){
            adapter = new CouponListAdapter(getContext(), couponItemBeenList, "1");
            recyclerView.setAdapter(adapter);
        }else{
            adapter.setCouponList(couponItemBeenList);
            recyclerView.postDelayed(
                    new Runnable() {
                        public void run() {
                            recyclerView.refreshComplete();
                        }
                    }, 1000L);
        }
        // A fresh listener replaces the old one each call; every handler indexes the list captured
        // from this call and returns early on a null entry.
        adapter.setClickListener(new CouponListAdapter.OnCouponClickListener() {
            @Override
            public void onItemClick(int position) {
                CouponItemBean bean = couponItemBeenList.get(position);
                if(bean == null) return;
                // Type "1" opens the code dialog. "0" and every other type navigate the same way:
                // to the goods list filtered by couponId when the jump link is empty, else to the
                // topics page with the link as topicsUrl. For example, type "5" with an empty link
                // opens /goods/GoodsListActivity.
                String couponType = bean.getCoupontype();
                if(TextUtils.equals(couponType, "0")){
                    String jumpLink = bean.getJumplink();
                    if(EmptyCheck.isEmpty(jumpLink)){
                        ARouter.getInstance().build("/goods/GoodsListActivity").withString("couponId", bean.getCouponid()).navigation();
                    }else{
                        ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl", jumpLink).navigation();
                    }
                }else if(TextUtils.equals(couponType, "1")){
                    String vcode = bean.getCode();
                    // The bean's type field is what is passed as the dialog's usingRules argument.
                    String usingRules = bean.getType();
                    presenter.openVcodeDialog(vcode,usingRules);
                }else{
                    String jumpLink = bean.getJumplink();
                    if(EmptyCheck.isEmpty(jumpLink)){
                        ARouter.getInstance().build("/goods/GoodsListActivity").withString("couponId", bean.getCouponid()).navigation();
                    }else{
                        ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl", jumpLink).navigation();
                    }
                }
            }

            @Override
            public void onDetailsClick(int position) {

                CouponItemBean bean = couponItemBeenList.get(position);
                if(bean == null) return;
                presenter.openDetails(bean, "1");
            }

            @Override
            public void onDeleteClick(int position) {
                CouponItemBean bean = couponItemBeenList.get(position);
                if(bean == null) return;
                presenter.deleteCoupon(bean.getUsercouponid(), "1");
            }

            @Override
            public void onItemLongClick(int position) {
                CouponItemBean bean = couponItemBeenList.get(position);
                if(bean == null) return;
                presenter.confirmDelete(bean.getUsercouponid(), "1");
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clearing no-more first lets scrolling load pages again after the refresh. Without a
        // network, a toast appears and an existing list's refresh indicator is stopped.
        if(presenter.hasNetwork()){
            presenter.loadCoupons("1", false, true);
            if(adapter != null)recyclerView.setNoMore(false);
        }else{
            ToastUtils.showToast(getContext(), "网络异常");
            if(adapter != null) recyclerView.refreshComplete();
        }
    }

    @Override
    public void onLoadMore(int start) {
        // The start argument goes unused; (true, false) are the flags this tab sends for
        // load-more. Nothing is requested offline.
        if(presenter.hasNetwork()){
            presenter.loadCoupons("1", true, false);
        }
    }
}
