/*
 * Displays the coupon tab keyed by the literal "3", which is passed to every presenter call and to
 * the adapter. The presenter is stored by accept, and onCreateView asks it for the first load. Its
 * callbacks showCoupons, showMoreCoupons, showEmpty and showError choose which of the list, the
 * empty panel and the error panel is visible. Pull and scroll gestures reach onRefresh and
 * onLoadMore through listeners set on the recycler view. Item taps are ignored; details, delete
 * and long-press go to the presenter.
 */
package com.dorletec.main.user.coupon.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.bean.CouponItemBean;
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

public class CouponUsedFrag extends Fragment implements OnLoadListener, RefreshListener, CouponContract.CouponListView {
    private LinearLayout emptyLayout;
    private LinearLayout netErrorLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Remains null until a first page is shown, and null-checks on it gate every list-state
     * change.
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
     * The presenter must be set through accept before the view is created, because the first load
     * is requested here without a null check.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_used,container, false);
        initViews(view);
        presenter.loadCoupons("3", false, false);
        return view;
    }

    private void initViews(View view) {
        netErrorLayout = (LinearLayout) view.findViewById(R.id.ll_net_error_init_gone);
        reloadText = (TextView) view.findViewById(R.id.tv_net_reload);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyImage = (ImageView) view.findViewById(R.id.iv_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty_des);
        // This view id, lv_used, must exist in fragment_coupon_used; the refresh and load
        // listeners it gets are this fragment.
        recyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.lv_used);
        recyclerView.setLayoutManager(new WZMLinearLayoutManager());
        recyclerView.setRefreshEnable(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadListener(this);
    }

    /**
     * A null argument leaves the current presenter untouched. The downcast throws for any other
     * Presenter class.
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
        // Re-registered on each error display. A retry with the first-load flags runs only when a
        // network is reported; otherwise a network-error toast appears.
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(presenter.hasNetwork()){
                    presenter.loadCoupons("3", false, false);
                }else ToastUtils.showToast(getContext(), "网络异常");
            }
        });
    }

    @Override
    public void showEmpty(boolean isFailed, boolean isRefresh) {
        // Once a list exists, a failure just sets the no-more mark and keeps the shown rows.
        // Otherwise the empty panel takes over, and the refresh indicator is stopped when the call
        // came from a refresh of an existing list.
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
        // Pages arriving before the adapter is created are discarded.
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
        // Only the first result builds the adapter. Later ones replace its list and stop the
        // refresh indicator 1000 ms later.
        if(adapter == null){
            adapter = new CouponListAdapter(getContext(), couponItemBeenList, "3");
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
        // Positions resolve against the list captured by this call, and each non-empty handler
        // skips a null entry before calling the presenter.
        adapter.setClickListener(new CouponListAdapter.OnCouponClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onDetailsClick(int position) {
                CouponItemBean bean = couponItemBeenList.get(position);
                if(bean == null) return;
                presenter.openDetails(bean, "3");
            }

            @Override
            public void onDeleteClick(int position) {
                CouponItemBean bean = couponItemBeenList.get(position);
                if(bean == null) return;
                presenter.deleteCoupon(bean.getUsercouponid(), "3");
            }

            @Override
            public void onItemLongClick(int position) {
                CouponItemBean bean = couponItemBeenList.get(position);
                if(bean == null) return;
                presenter.confirmDelete(bean.getUsercouponid(), "3");
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets no-more so that load-more works again after the refresh. Offline, a toast is
        // shown and the indicator is stopped if an adapter exists.
        if(presenter.hasNetwork()){
            presenter.loadCoupons("3", false, true);
            if(adapter != null)recyclerView.setNoMore(false);
        }else{
            ToastUtils.showToast(getContext(), "网络异常");
            if(adapter != null) recyclerView.refreshComplete();
        }
    }

    @Override
    public void onLoadMore(int start) {
        // Sends the flags (true, false) without the start offset, and requests nothing offline.
        if(presenter.hasNetwork()){
            presenter.loadCoupons("3", true, false);
        }
    }
}
