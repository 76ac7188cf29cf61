/*
 * Shows one tab of the user's coupon list, keyed by the literal "2" that goes to every presenter
 * call and to the adapter. The presenter arrives through accept, and the first load is requested
 * when the view is created. The presenter then calls back showCoupons, showMoreCoupons, showEmpty
 * or showError, which switch between the list, the empty panel and the network-error panel.
 * Pull-to-refresh and scroll-to-load gestures come back from the recycler view to onRefresh and
 * onLoadMore, which call loadCoupons again with other flags.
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

public class CouponOvertimeFrag extends Fragment implements OnLoadListener, RefreshListener, CouponContract.CouponListView {
    private LinearLayout emptyLayout;
    private LinearLayout netErrorLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Stays null until the first showCoupons call; the null checks elsewhere use it to tell
     * whether a list has ever been shown.
     */
    private CouponListAdapter adapter;
    private TextView reloadText;
    private AutoLoadRecyclerView recyclerView;
    /**
     * Held as the concrete CouponListPresenter, so calls such as openDetails and confirmDelete can
     * go through it.
     */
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
        View view = inflater.inflate(R.layout.fragment_coupon_overtime,container, false);
        initViews(view);
        presenter.loadCoupons("2", false, false);
        return view;
    }

    /**
     * Registers this fragment as both refresh and load listener, so pull gestures on the list land
     * in onRefresh and onLoadMore.
     */
    private void initViews(View view) {
        netErrorLayout = (LinearLayout) view.findViewById(R.id.ll_net_error_init_gone);
        reloadText = (TextView) view.findViewById(R.id.tv_net_reload);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyImage = (ImageView) view.findViewById(R.id.iv_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty_des);
        recyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.lv_overtime);
        recyclerView.setLayoutManager(new WZMLinearLayoutManager());
        recyclerView.setRefreshEnable(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadListener(this);
    }

    /**
     * A null argument is ignored and keeps any earlier presenter; a Presenter of any class other
     * than CouponListPresenter fails the cast with a ClassCastException.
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
        // Each error display replaces the earlier reload listener. A tap repeats the first-load
        // call (both flags false) only when the presenter reports a network, and otherwise shows a
        // network-error toast.
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(presenter.hasNetwork()){
                    presenter.loadCoupons("2", false, false);
                }else ToastUtils.showToast(getContext(), "网络异常");
            }
        });
    }

    @Override
    public void showEmpty(boolean isFailed, boolean isRefresh) {
        // With an adapter present, a failed fetch only marks the list as having no more pages, so
        // rows already shown stay visible. For example, isFailed true after a second page keeps
        // the first page on screen. Otherwise the empty panel replaces the list, and the refresh
        // indicator is stopped only for a refresh on a list that already exists.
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
        // Does nothing before the first showCoupons, because there is no adapter yet. Otherwise it
        // hands the list to the adapter and ends the load-more indicator.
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
        // The first result creates the adapter. Later results reuse it and end the refresh
        // indicator after 1000 ms, posted on the view's message queue.
        if(adapter == null){
            adapter = new CouponListAdapter(getContext(), couponItemBeenList, "2");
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
        // The listener is rebuilt on every call and looks up positions in the list passed to this
        // call. Item taps do nothing on this tab, while details, delete and long-press each skip a
        // null entry.
        adapter.setClickListener(new CouponListAdapter.OnCouponClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onDetailsClick(int position) {
                CouponItemBean bean = couponItemBeenList.get(position);
                if(bean == null) return;
                presenter.openDetails(bean, "2");
            }

            @Override
            public void onDeleteClick(int position) {
                CouponItemBean bean = couponItemBeenList.get(position);
                if(bean == null) return;
                presenter.deleteCoupon(bean.getUsercouponid(), "2");
            }

            @Override
            public void onItemLongClick(int position) {
                CouponItemBean bean = couponItemBeenList.get(position);
                if(bean == null) return;
                presenter.confirmDelete(bean.getUsercouponid(), "2");
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh clears the no-more mark so paging can resume after the reload. Without a
        // network the indicator is stopped at once, but only when an adapter exists.
        if(presenter.hasNetwork()){
            presenter.loadCoupons("2", false, true);
            if(adapter != null)recyclerView.setNoMore(false);
        }else{
            ToastUtils.showToast(getContext(), "网络异常");
            if(adapter != null) recyclerView.refreshComplete();
        }
    }

    @Override
    public void onLoadMore(int start) {
        // The start offset is not passed on: the load-more call sends only the key and the flags
        // (true, false). Without a network no request is made.
        if(presenter.hasNetwork()){
            presenter.loadCoupons("2", true, false);
        }
    }
}
