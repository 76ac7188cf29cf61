/*
 * Shows one category of messages (logistics, promotions, funds or system notices) in a load-more
 * list and sends taps on items to the matching screen. The presenter, created and started in
 * onCreate, calls back through the MsgItemView methods. A set*Items call fills the list and binds
 * a click handler, add*Items calls update it after a load-more, and showEmptyView or
 * showNoMoreData switch the screen state. Scrolling to the end triggers onLoadMore, which asks the
 * presenter for more data. Coupon links need a login, so the coupon parameter is kept across the
 * login screen and claimed in onActivityResult.
 */
package com.dorletec.message.msgitem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.LinkBean;
import com.dorletec.common.event.LinkEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.message.R;
import com.dorletec.message.db.FundItemBean;
import com.dorletec.message.db.LogisticItemBean;
import com.dorletec.message.db.PromotionItemBean;
import com.dorletec.message.db.SysItemBean;
import com.dorletec.message.msgdetails.MsgItemDetailsActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MsgItemActivity extends BaseActivity
        implements OnLoadListener, MsgItemContract.MsgItemView {

    private Context mContext;
    private AutoLoadRecyclerView recyclerView;
    private LinearLayout listLayout;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView titleText;
    private ImageView backButton;
    private MsgItemPresenter presenter;
    /**
     * A single adapter is shared by every item type. It stays null until the first set*Items call
     * creates it, and each add*Items call is a no-op while it is null.
     */
    private MsgItemListAdapter adapter;
    /**
     * The coupon parameter from the last tapped coupon link, kept so it can still be claimed after
     * returning from the login screen.
     */
    private String pendingParameter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_item);
        mContext = this;
        presenter = new MsgItemPresenter(this);
        initViews();
        // start runs before the load listener is attached, so the first page comes from start
        // rather than from onLoadMore.
        presenter.start();

        recyclerView.setOnLoadListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initViews() {
        View statusBarView = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusBarView);
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        listLayout = (LinearLayout) findViewById(R.id.ll_msg_item);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.lv_msg_item);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyImage = (ImageView) findViewById(R.id.iv_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty_des);
        // Pull-to-refresh is turned off; the list only grows through load-more.
        recyclerView.setRefreshEnable(false);
        recyclerView.setLayoutManager(new WZMLinearLayoutManager());
    }

    @Override
    public void setTitle(String itemTile) {
        String titleString;
        // Maps the presenter's category key to a header title: logistics info, promotions, my
        // assets or system notices. Any other key gets the generic "message list" title.
        switch (itemTile) {
            case "msg_item_logistics":
                titleString = "物流信息";
                break;
            case "msg_item_promotion":
                titleString = "优惠促销";
                break;
            case "msg_item_fund":
                titleString = "我的资产";
                break;
            case "msg_item_sys":
                titleString = "系统通知";
                break;
            default:
                titleString = "消息列表";
                break;
        }
        titleText.setText(titleString);
    }

    @Override
    public void addLogisticItems(List<LogisticItemBean> objects) {
        // The list is handed to setItems on the existing adapter, and loadMoreComplete then ends
        // the pending load-more round so another can start.
        if (adapter != null) {
            adapter.setItems(objects);
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void showNoMoreData() {
        if (adapter != null) {
            // Marks the list as having no further pages, so scrolling to the end stops triggering
            // onLoadMore; it does nothing before the adapter exists.
            recyclerView.setNoMore(true);
        }
    }

    @Override
    public void setLogisticItems(final List<LogisticItemBean> objects) {
        emptyLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        // The first call creates and attaches the adapter; later calls reuse it, so the view never
        // swaps adapters.
        if (adapter == null) {
            adapter = new MsgItemListAdapter<>(mContext, objects);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(objects);
        }

        // The listener is rebound on every set call and indexes into the list passed to that call.
        // The add*Items methods do not rebind it, so tap positions keep resolving against that
        // list.
        adapter.setOnItemClickListener(new MsgItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LogisticItemBean itemBean = objects.get(position);
                if (itemBean != null) {
                    // A logistics item opens the trace screen only when it has an order number;
                    // the order id and number are passed along.
                    if (!EmptyCheck.isEmpty(itemBean.getOrderno())) {
                        ARouter.getInstance()
                                .build("/order/LogisticTraceActivity")
                                .withString("orderId", itemBean.getOrderid())
                                .withString("orderNum", itemBean.getOrderno())
                                .navigation();
                    }
                }
            }
        });
    }

    @Override
    public void showEmptyView() {
        listLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.mipmap.icon_msg_empty);
        emptyText.setText("暂无相关消息");
    }

    @Override
    public void addFundItems(List<FundItemBean> objects) {
        if (adapter != null) {
            adapter.setItems(objects);
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void setFundItems(final List<FundItemBean> objects) {
        emptyLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new MsgItemListAdapter<>(mContext, objects);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(objects);
        }

        adapter.setOnItemClickListener(new MsgItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FundItemBean itemBean = objects.get(position);
                if (itemBean != null) {
                    // A fund item needs both a type and an order id. Type "1" opens commission
                    // details, type "2" opens withdrawal details, and any other type does nothing.
                    if (!EmptyCheck.isEmpty(itemBean.getType()) && !EmptyCheck.isEmpty(itemBean.getOrderid())) {
                        if (TextUtils.equals(itemBean.getType(), "1")) {
                            ARouter.getInstance()
                                    .build("/main/CommissionDetailsActivity")
                                    .withString("orderId", itemBean.getOrderid())
                                    .navigation();
                        } else if (TextUtils.equals(itemBean.getType(), "2")) {
                            ARouter.getInstance()
                                    .build("/main/WithdrawDetailsActivity")
                                    .withString("orderId", itemBean.getOrderid())
                                    .navigation();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void addSysItems(List<SysItemBean> objects) {
        if (adapter != null) {
            adapter.setItems(objects);
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void setSysItems(final List<SysItemBean> objects) {
        emptyLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new MsgItemListAdapter<>(mContext, objects);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(objects);
        }

        adapter.setOnItemClickListener(new MsgItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SysItemBean itemBean = objects.get(position);
                if (itemBean != null) {
                    // System items route by type. Type "1" opens the in-app detail screen, type
                    // "2" follows the attached link, and items with no type or another type do
                    // nothing.
                    if (!EmptyCheck.isEmpty(itemBean.getType())) {
                        if (TextUtils.equals(itemBean.getType(), "1")) {
                            // Without a message id the detail screen would have nothing to load,
                            // so the tap is ignored.
                            if (EmptyCheck.isEmpty(itemBean.getMid())) {
                                return;
                            }
                            Intent intent = new Intent(mContext, MsgItemDetailsActivity.class);
                            intent.putExtra("mid", itemBean.getMid());
                            startActivity(intent);
                        } else if (TextUtils.equals(itemBean.getType(), "2")) {
                            LinkBean bean = itemBean.getLink();
                            if (bean != null) {
                                if (!EmptyCheck.isEmpty(bean.getType())) {
                                    // Link type "1" is an in-app target. The name "coupon"
                                    // triggers a reward claim, and any other name is posted as a
                                    // LinkEvent on the default EventBus for a subscriber to
                                    // handle.
                                    if (TextUtils.equals(bean.getType(), "1")) {
                                        if (TextUtils.equals(bean.getLink(), "coupon")) {
                                            // Stored before the login check, so the parameter is
                                            // available both for an immediate claim and for the
                                            // claim after login.
                                            pendingParameter = bean.getParameter();
                                            if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                                                // Request code 100 is the value onActivityResult
                                                // checks to resume the coupon claim after the login
                                                // screen returns.
                                                ARouter.getInstance().build("/account/LoginSelectActivity").navigation(MsgItemActivity.this, 100);
                                            } else {
                                                presenter.claimReward(bean.getParameter());
                                            }
                                        } else {
                                            EventBus.getDefault().post(new LinkEvent(bean.getLink(), bean.getParameter()));
                                        }
                                    } else if (TextUtils.equals(bean.getType(), "2")) {
                                        ARouter.getInstance().build("/common/TopicsActivity")
                                                .withString("topicsUrl", bean.getLink())
                                                .navigation();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void addPromotionItems(List<PromotionItemBean> objects) {
        if (adapter != null) {
            adapter.setItems(objects);
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void setPromotionItems(final List<PromotionItemBean> objects) {
        emptyLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new MsgItemListAdapter<>(mContext, objects);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(objects);
        }

        adapter.setOnItemClickListener(new MsgItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                PromotionItemBean itemBean = objects.get(position);
                if (itemBean != null) {
                    if (!EmptyCheck.isEmpty(itemBean.getType())) {
                        // Promotion items follow the same routing as system items: type "1" opens
                        // the detail screen by message id, and type "2" follows the link, with
                        // coupons requiring login.
                        if (TextUtils.equals(itemBean.getType(), "1")) {
                            if (EmptyCheck.isEmpty(itemBean.getMid())) {
                                return;
                            }
                            Intent intent = new Intent(mContext, MsgItemDetailsActivity.class);
                            intent.putExtra("mid", itemBean.getMid());
                            startActivity(intent);
                        } else if (TextUtils.equals(itemBean.getType(), "2")) {
                            LinkBean bean = itemBean.getLink();
                            if (bean != null) {
                                if (!EmptyCheck.isEmpty(bean.getType())) {
                                    if (TextUtils.equals(bean.getType(), "1")) {
                                        if (TextUtils.equals(bean.getLink(), "coupon")) {
                                            pendingParameter = bean.getParameter();
                                            if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                                                ARouter.getInstance().build("/account/LoginSelectActivity").navigation(MsgItemActivity.this, 100);
                                            } else {
                                                presenter.claimReward(bean.getParameter());
                                            }
                                        } else {
                                            EventBus.getDefault().post(new LinkEvent(bean.getLink(), bean.getParameter()));
                                        }
                                    } else if (TextUtils.equals(bean.getType(), "2")) {
                                        ARouter.getInstance().build("/common/TopicsActivity")
                                                .withString("topicsUrl", bean.getLink())
                                                .navigation();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore(int i) {
        // The page index from the list is not forwarded; the presenter is only asked for the next
        // batch with true, and its reply comes back through an add*Items or showNoMoreData call.
        presenter.loadData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from login: claim the coupon that was requested before logging in
        if (requestCode == 100 && !EmptyCheck.isEmpty(AppCache.accessToken) && !EmptyCheck.isEmpty(pendingParameter)) {
            presenter.claimReward(pendingParameter);
        }
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }

}
