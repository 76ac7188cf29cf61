/*
 * Shows the user's followed goods in an auto-loading, pull-to-refresh list, acting as the
 * AttentionContract view driven by an AttentionPresenter. onCreate builds the views, asks the
 * presenter for the first data and then binds the click, load-more and refresh listeners. The
 * contract's view methods switch among three exclusive panels: the list, the empty state and the
 * network error. The adapter is made on the first list result and reused afterwards, so several
 * completion calls treat a null adapter as nothing shown yet. A RefreshEvent on the EventBus
 * reloads the data while the activity is registered, between onCreate and onDestroy.
 */
package com.dorletec.main.user.attention;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.AttentionGoodsItemBean;
import com.dorletec.common.event.RefreshEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.AttentionGoodsCache;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.popwindow.PhoneInputPopWindow;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.RefreshListener;
import com.dorletec.main.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的关注
 */
public class AttentionListActivity extends BaseActivity implements AttentionContract.AttentionView, View.OnClickListener, OnLoadListener, RefreshListener {
    private FrameLayout headerRightLayout;
    private ImageView headerBackIcon;
    private ImageView headerRightIcon;
    private TextView reloadText;
    private TextView emptyText;
    private Context mContext;
    private LinearLayout netErrorLayout;
    private LinearLayout emptyLayout;
    /**
     * Created in onCreate with this activity as its view; clicks, load-more and token-holding
     * refreshes all go through it.
     */
    private AttentionPresenter presenter;

    private AutoLoadRecyclerView recyclerView;
    /**
     * Null until showAttentionList first runs; refresh and load-more completion calls are skipped
     * while it is null.
     */
    private AttentionListAdapter adapter;
    /**
     * Holds the latest popup opened by openGoodsDetail so onNotifySuccess can dismiss it; each new
     * openGoodsDetail call replaces it.
     */
    private PhoneInputPopWindow popWindow;
    private LinearLayout attentionLayout;
    private LinearLayout parentLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_list);

        mContext = this;
        EventBus.getDefault().register(this);

        presenter = new AttentionPresenter(this);

        initViews();
        setupHeaderRight();

        // Uses both flags false, the same call attentionRefresh makes on a RefreshEvent.
        presenter.refreshAttention(false, false);

        bindListeners();
    }

    public void initViews() {
        View statusBar = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusBar);

        headerBackIcon = (ImageView) findViewById(R.id.iv_header_back);
        TextView headerTitle = (TextView) findViewById(R.id.tv_header_title);
        headerTitle.setText("我的关注");
        headerRightLayout = (FrameLayout) findViewById(R.id.fl_header_right);
        headerRightIcon = (ImageView) findViewById(R.id.iv_header_right);

        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error_init_gone);
        reloadText = (TextView) findViewById(R.id.tv_net_reload);

        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty_des);

        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.lv_attention);
        parentLayout = (LinearLayout) findViewById(R.id.ll_attention_list_parent);
        attentionLayout = (LinearLayout) findViewById(R.id.ll_attention);

        recyclerView.setLayoutManager(new WZMLinearLayoutManager());
    }

    /**
     * Reveals the header's right slot with the trash icon, which onClick routes to
     * clearAllAttention.
     */
    private void setupHeaderRight() {
        headerRightLayout.setVisibility(View.VISIBLE);
        headerRightIcon.setImageResource(R.mipmap.icon_garbage_dark_gray);
    }

    private void bindListeners() {
        headerBackIcon.setOnClickListener(this);
        headerRightIcon.setOnClickListener(this);
        recyclerView.setOnLoadListener(this);
        recyclerView.setOnRefreshListener(this);
    }

    @Override
    public RxAppCompatActivity getContext() {
        return this;
    }

    /**
     * With a token and an adapter, noMore ends load-more and otherwise isMore ends the refresh,
     * leaving the list shown; every other case, including any tokenless call, hides the list and
     * error panels and shows the empty panel. For example hasToken true, noMore false, isMore true
     * with an adapter only calls refreshComplete, while the same flags with no adapter show the
     * empty panel.
     */
    @Override
    public void showEmptyState(boolean noMore, boolean isMore, boolean hasToken) {
        if (hasToken) {
            if (noMore && adapter != null) {
                recyclerView.setNoMore(true);
            } else if (isMore && adapter != null) {
                recyclerView.refreshComplete();
            } else {
                attentionLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                netErrorLayout.setVisibility(View.GONE);

                emptyText.setText("这里空空如也");
            }
        } else {
            attentionLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setVisibility(View.GONE);

            emptyText.setText("这里空空如也");
        }

        // The clear-all icon is hidden only where the empty state shows, as there is nothing to clear.
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            headerRightIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the list panel and the trash icon, creating the adapter on the first call and
     * otherwise handing it the new list. The listener is set again on every call, so its callbacks
     * map positions through this call's goodsList.
     */
    @Override
    public void showAttentionList(final List<AttentionGoodsItemBean> goodsList) {
        attentionLayout.setVisibility(View.VISIBLE);
        netErrorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        headerRightIcon.setVisibility(View.VISIBLE);

        if (adapter == null) {
            adapter = new AttentionListAdapter(mContext, goodsList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setGoods(goodsList);
        }

        adapter.setOnItemActionListener(new AttentionListAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                ARouter.getInstance().build("/goods/GoodsDetailsActivity")
                        .withString("goodsId", goodsList.get(position).getGoodsid())
                        .navigation();
            }

            @Override
            public void onArrivalNoticeClick(int position) {
                String goodsId = goodsList.get(position).getGoodsid();
                presenter.notifyArrival(goodsId);
            }

            @Override
            public void onDeleteClick(int position) {
                String goodsId = goodsList.get(position).getGoodsid();
                presenter.removeAttention(goodsId);
            }
        });
    }

    /**
     * The reload text gets its click listener only here, so onClick's reload branch can fire only
     * after an error panel has been shown.
     */
    @Override
    public void showError() {
        netErrorLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        attentionLayout.setVisibility(View.GONE);

        reloadText.setOnClickListener(this);
    }

    /**
     * Does nothing without an adapter; the given list replaces the adapter's list wholesale, so it
     * must already contain the earlier items for them to stay visible.
     */
    @Override
    public void appendAttentionList(List<AttentionGoodsItemBean> goodsList) {
        if (adapter != null) {
            adapter.setGoods(goodsList);
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onNotifySuccess() {
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * Opens a phone-input popup at the bottom centre of parentLayout; a confirmed phone is sent to
     * submitArrivalNotice with goodsid, an empty name and type "0".
     */
    @Override
    public void openGoodsDetail(final String goodsId) {
        popWindow = new PhoneInputPopWindow(mContext);
        popWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popWindow.setOnPhoneConfirmListener(new PhoneInputPopWindow.OnPhoneConfirmListener() {
            @Override
            public void onPhoneConfirm(String phone) {
                Bundle bundle = new Bundle();
                bundle.putString("goodsid", goodsId);
                bundle.putString("name", "");
                bundle.putString("phone", phone);
                bundle.putString("type", "0");

                presenter.submitArrivalNotice(bundle, true);
            }
        });
    }

    @Override
    public void dismissRefresh() {
        // Ends the refresh indicator after a fixed 1000 ms, and only if the adapter exists by
        // then.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    recyclerView.refreshComplete();
                }
            }
        }, 1000);
    }

    /**
     * Back finishes the activity, reload requests the list with both flags false when the network
     * is up, and the trash icon asks the presenter to clear everything.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tv_net_reload) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                presenter.requestAttentionList(false, false);
            } else {
                ToastUtils.showToast(mContext, "网络异常");
            }
        } else if (v.getId() == R.id.iv_header_right) {
            presenter.clearAllAttention();
        }
    }

    @Override
    public void onLoadMore(int totalItemCount) {
        // Without an access token no request is made; the list is only marked as having no more
        // items.
        if (EmptyCheck.isEmpty(AppCache.accessToken)) {
            if (adapter != null) {
                recyclerView.setNoMore(true);
            }
        } else {
            presenter.requestAttentionList(true, false);
        }
    }

    /**
     * Offline, a toast is shown and the refresh ends at once; online without a token, it ends
     * after 1000 ms with no request; online with a token, the presenter is asked with the second
     * flag true and the no-more state is cleared so load-more can trigger again.
     */
    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // 有网时返回数据结束刷新状态
            if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            recyclerView.refreshComplete();
                        }
                    }
                }, 1000);
            } else {
                presenter.requestAttentionList(false, true);
                if (adapter != null) {
                    recyclerView.setNoMore(false);
                }
            }

        } else {
            ToastUtils.showToast(mContext, "网络异常");
            // 无网刚开始刷新停止状态
            if (adapter != null) {
                recyclerView.refreshComplete();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void attentionRefresh(RefreshEvent event) {
        // The event's contents are not read; any RefreshEvent repeats the onCreate load.
        presenter.refreshAttention(false, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        AttentionGoodsCache goodsCache = AttentionGoodsCache.getInstance(this);
        // Closes the AttentionGoodsCache returned by getInstance when the activity goes away.
        goodsCache.close();
    }
}
