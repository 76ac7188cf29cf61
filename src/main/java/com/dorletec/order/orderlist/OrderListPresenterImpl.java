/*
 * Drives a five-tab order list screen: it loads pages of orders for the tab named by tabType
 * through OrderListModel, keeps each tab's items and a loaded flag, and sends results to the view
 * of that tab. selectTab sets tabType and starts a first load only for tabs not yet loaded; each
 * load result then passes through onOrdersLoaded, fillItems, notifyData or notifyError, and all of
 * these switch on that same tabType, so it must be set before any load. Row actions (settle,
 * fulfil, urge shipping, confirm receipt, delete, buy again) each send one model request and
 * branch on the JSON "code" field, where 1100 takes the success path.
 */
package com.dorletec.order.orderlist;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.common.bean.UserCountBean;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.order.orderlist.model.OrderListBean;
import com.dorletec.order.orderlist.model.OrderListItemBean;
import com.dorletec.order.orderlist.model.OrderListModel;
import com.dorletec.order.orderlist.model.OrderListModelImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one container view for the user counts plus five tab views; all UI calls go through
 * containerView.getHostActivity(), so the container must outlive pending requests.
 */
public class OrderListPresenterImpl implements OrderListContract.Presenter {
    /**
     * Built in the constructor from the host activity and used for every network request.
     */
    private OrderListModel model;
    private OrderListContract.UserCountView containerView;
    //tab页view
    private OrderListContract.OrderListView pendingTabView;
    /**
     * Tab views for tabs "2" to "5"; pendingTabView serves tab "1".
     */
    private OrderListContract.View2 tab2View;
    private OrderListContract.View2 tab5View;
    private OrderListContract.View2 tab3View;
    private OrderListContract.View2 tab4View;

    /**
     * The list from the latest order response, or null after a failure; fillItems reads it right
     * after it is set.
     */
    private List<OrderListItemBean> fetchedOrders;

    /* 当前展示的tab页面 */
    private String tabType;
    /* 确认收货后置为true，待收货tab页需要重新加载 */
    private boolean needRefreshAfterDelete = false;
    /* 对应tab页是否已加载过数据，为true时切换到该tab不再请求接口 */
    private boolean tab1Loaded, tab2Loaded, tab3Loaded, tab4Loaded, tab5Loaded;

    /**
     * Mode of the request in flight, stored so that the later callback can choose between
     * appending and replacing and can report it through showRefreshState.
     */
    private boolean isLoadMore, isRefreshing;

    /* 五个tab页显示的所有信息，按订单状态划分 */
    private List<OrderListItemBean> tab1Items = new ArrayList<>();
    /**
     * Each list only grows by load-more appends, and only a non-load-more response with at least
     * one item clears it.
     */
    private List<OrderListItemBean> tab2Items = new ArrayList<>();
    private List<OrderListItemBean> tab3Items = new ArrayList<>();
    private List<OrderListItemBean> tab4Items = new ArrayList<>();
    private List<OrderListItemBean> tab5Items = new ArrayList<>();

    /**
     * containerView must be non-null here, since its host activity is needed at once to build the
     * model.
     */
    public OrderListPresenterImpl(OrderListContract.UserCountView containerView) {
        this.containerView = containerView;
        model = new OrderListModelImpl(this.containerView.getHostActivity());
    }

    /* 绑定五项tab的view */
    public void bindViews(OrderListContract.OrderListView pendingTabView, OrderListContract.View2 tab2View, OrderListContract.View2 tab5View, OrderListContract.View2 tab3View, OrderListContract.View2 tab4View) {
        // The parameter order is tab1, tab2, tab5, tab3, tab4, not numeric, so callers must pass
        // the views in that order.
        this.pendingTabView = pendingTabView;
        this.tab2View = tab2View;
        this.tab5View = tab5View;
        this.tab3View = tab3View;
        this.tab4View = tab4View;

        // Every view is given this presenter so that its user actions can call back into it.
        this.pendingTabView.accept(this);
        this.tab2View.accept(this);
        this.tab5View.accept(this);
        this.tab3View.accept(this);
        this.tab4View.accept(this);
    }

    /**
     * Asks for the per-status order counts; the result is shown only when the bean is non-null.
     */
    public void loadUserCount() {
        model.loadUserCount(new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleUserCount((UserCountBean) o);
            }

            void handleUserCount(UserCountBean userCountBean) {
                if (userCountBean != null) {
                    containerView.showUserCount(userCountBean);
                }
            }
        });
    }

    /**
     * tabType must be non-null, since a switch on a null String throws NullPointerException; any
     * value outside "1" to "5" is stored but starts no load.
     */
    public void selectTab(String tabType) {
        this.tabType = tabType;

        // With no network only the current tab's loading indicator is hidden, and its loaded flag
        // stays unchanged, so a later selectTab retries.
        if (!NetworkUtils.isNetworkAvailable(containerView.getHostActivity())) {
            notifyError();
        } else {
            // A tab whose flag is already true is not requested again; only an explicit loadOrders
            // call, such as a refresh or load-more, fetches it again.
            switch (tabType) {
                case "1":
                    if (!tab1Loaded) {
                        loadOrders(false, false);
                    }
                    break;
                case "2":
                    if (!tab2Loaded) {
                        loadOrders(false, false);
                    }
                    break;
                case "3":
                    if (!tab3Loaded) {
                        loadOrders(false, false);
                    }
                    break;
                case "4":
                    if (!tab4Loaded) {
                        loadOrders(false, false);
                    }
                    break;
                case "5":
                    if (!tab5Loaded) {
                        loadOrders(false, false);
                    }
                    break;
            }
        }
    }

    /**
     * Hides the loading state of the current tab's view; a tab whose view is still unbound is
     * skipped.
     */
    private void notifyError() {
        switch (tabType) {
            case "1":
                if (pendingTabView != null) {
                    pendingTabView.hideLoading();
                }
                break;
            case "2":
                if (tab2View != null) {
                    tab2View.hideLoading();
                }
                break;
            case "3":
                if (tab3View != null) {
                    tab3View.hideLoading();
                }
                break;
            case "4":
                if (tab4View != null) {
                    tab4View.hideLoading();
                }
                break;
            case "5":
                if (tab5View != null) {
                    tab5View.hideLoading();
                }
                break;
        }
    }

    /**
     * Reports the stored load-more and refreshing flags to the current tab so that it can end its
     * refresh or load-more state when there is no new data.
     */
    private void notifyData() {
        switch (tabType) {
            case "1":
                if (pendingTabView != null) {
                    pendingTabView.showRefreshState(isLoadMore, isRefreshing);
                }
                break;
            case "2":
                if (tab2View != null) {
                    tab2View.showRefreshState(isLoadMore, isRefreshing);
                }
                break;
            case "3":
                if (tab3View != null) {
                    tab3View.showRefreshState(isLoadMore, isRefreshing);
                }
                break;
            case "4":
                if (tab4View != null) {
                    tab4View.showRefreshState(isLoadMore, isRefreshing);
                }
                break;
            case "5":
                if (tab5View != null) {
                    tab5View.showRefreshState(isLoadMore, isRefreshing);
                }
                break;
        }
    }

    /**
     * The two flags are stored before the request, so a second call made before the first response
     * arrives replaces them for both callbacks.
     */
    public void loadOrders(final boolean isLoadMore, final boolean isRefreshing) {
        this.isLoadMore = isLoadMore;
        this.isRefreshing = isRefreshing;

        // The response is routed by tabType as it stands when the callback runs, not when the
        // request was sent.
        model.loadOrderList(tabType, isLoadMore, new ResultCallback() {

            @Override
            public void onNext(Object o) {
                handleOrderList((OrderListBean) o);
            }

            // A null bean counts as a failure: notifyData runs here and runs again inside
            // fillItems, because fetchedOrders is null there too.
            void handleOrderList(OrderListBean orderListBean) {
                if (orderListBean != null) {
                    fetchedOrders = orderListBean.getList();
                    onOrdersLoaded(false);
                } else {
                    // fetchedOrders is cleared so that fillItems does not reuse the previous
                    // page's list.
                    notifyData();
                    fetchedOrders = null;
                    onOrdersLoaded(true);
                }
            }

            // Clears the data and marks the load as failed before reporting, so the tab's loaded
            // flag is updated even on error.
            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                fetchedOrders = null;
                onOrdersLoaded(true);
                // A positive code shows the exception message as a toast; zero or a negative code
                // only hides the loading indicator.
                if (code > 0) {
                    ToastUtils.showToast(containerView.getHostActivity(), e.getMessage());
                } else {
                    notifyError();
                }
            }
        });

    }

    /**
     * For each tab, failed decides the loaded flag: a failed first load (false, false) leaves the
     * flag false so that the next selectTab retries, while a failed refresh or load-more (either
     * flag true) keeps it true.
     */
    private void onOrdersLoaded(boolean failed) {

        switch (tabType) {
            case "1":
                if (failed) {
                    tab1Loaded = isLoadMore || isRefreshing;
                } else {
                    tab1Loaded = true;
                    pendingTabView.showLoadError();
                }

                fillItems(tab1Items, pendingTabView);

                break;
            case "2":
                if (failed) {
                    tab2Loaded = isLoadMore || isRefreshing;
                } else {
                    tab2Loaded = true;
                    tab2View.showLoadError();
                }

                fillItems(tab2Items, tab2View);
                break;
            case "3":
                if (failed) {
                    tab3Loaded = isLoadMore || isRefreshing;
                } else {
                    tab3Loaded = true;
                    tab3View.showLoadError();
                }

                fillItems(tab3Items, tab3View);
                /* 确认收货后，待收货tab页需要重新加载 */
                if (needRefreshAfterDelete) {
                    // After a confirmed receipt, tab "4" is marked unloaded so that selecting it
                    // requests fresh data; the flag is acted on only while tab "3" is current.
                    tab4Loaded = false;
                    containerView.hideUserCountLoading();
                    needRefreshAfterDelete = false;
                }
                break;
            case "4":
                if (failed) {
                    tab4Loaded = isLoadMore || isRefreshing;
                } else {
                    tab4Loaded = true;
                    tab4View.showLoadError();
                }

                fillItems(tab4Items, tab4View);
                break;
            case "5":
                if (failed) {
                    tab5Loaded = isLoadMore || isRefreshing;
                } else {
                    tab5Loaded = true;
                    tab5View.showLoadError();
                }

                fillItems(tab5Items, tab5View);
                break;
        }
    }

    /**
     * With a non-empty result, load-more appends to the tab's list and a plain load or refresh
     * replaces it; an empty or null result changes nothing and only reports the refresh state.
     */
    private void fillItems(List<OrderListItemBean> container, OrderListContract.View2 tabView) {
        if (fetchedOrders != null && !fetchedOrders.isEmpty()) {
            // Example: 10 items on screen plus a load-more page of 5 gives 15 items, while a
            // refresh returning 5 leaves exactly 5.
            if (isLoadMore) {
                container.addAll(fetchedOrders);
                tabView.showNewOrders(container);
            } else {
                // Clearing first keeps old rows from being duplicated when page one is fetched
                // again.
                container.clear();
                container.addAll(fetchedOrders);
                tabView.showMoreOrders(container);
            }
        } else {
            notifyData();
        }
    }

    /**
     * Wraps the order's settlement id in a one-element SubmitOrderBean list and opens the
     * settlement screen with the extras it reads.
     */
    public void goToSettlement(OrderListItemBean bean) {
        if (bean == null) return;

        SubmitOrderBean submitOrderBean = new SubmitOrderBean();
        List<SubmitOrderBean.ListBean> listBeen = new ArrayList<>();
        SubmitOrderBean.ListBean listBean = new SubmitOrderBean.ListBean();
        // The settlement id, not another order id, is what the settlement screen receives as
        // orderid.
        listBean.setOrderid(bean.getOrdersettlementid());
        listBeen.add(listBean);
        submitOrderBean.setList(listBeen);

        ARouter.getInstance()
                .build("/pay/SettlementActivity")
                .withBoolean("isGBBuy", false)
                .withParcelable("submitOrderBean", submitOrderBean)
                .withString("source", "2")
                .navigation();
    }

    /**
     * Opens the fulfil screen with the order's settlement id; a null bean does nothing.
     */
    public void goToFulfill(OrderListItemBean bean) {
        if (bean == null) return;

        ARouter.getInstance()
                .build("/pay/FullfillIDActivity")
                .withString("orderId", bean.getOrdersettlementid())
                .navigation();
    }

    /**
     * Sends the urge-shipping request; code 1100 shows a confirmation dialog, any other code shows
     * the server's "msg", and a network error shows a fixed toast.
     */
    public void urgeOrder(String orderId) {
        model.loadOrderExpress(orderId, new ResultCallback() {

            @Override
            public void onNext(Object o) {
                handleResponse((JSONObject) o);
            }

            void handleResponse(JSONObject obj) {
                if (obj != null) {
                    try {
                        int code = obj.getInt("code");
                        // A response missing "code" or "msg" throws JSONException, which is only
                        // printed, so the user sees nothing.
                        if (code == 1100) {
                            DialogHelper.getInstance().showAlertDialog(containerView.getHostActivity(), "已经为您催促仓库加快发货，请耐心等待", "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogHelper.getInstance().dismissDialog(containerView.getHostActivity());
                                }
                            });
                        } else {
                            ToastUtils.showToast(containerView.getHostActivity(), obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                ToastUtils.showToast(containerView.getHostActivity(), "您的网络开小差了");
            }
        });

    }

    /**
     * Sends the receipt request only after the user confirms the dialog, and the dialog is
     * dismissed before the request.
     */
    public void confirmReceipt(final String orderId) {
        DialogHelper.getInstance().showDismissableDialog(containerView.getHostActivity(), "请确定您已收到商品", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().dismissDialog(containerView.getHostActivity());
                receiveOrder(orderId);
            }
        });
    }

    /**
     * 确认收货，成功后刷新订单数量并重新加载当前tab页
     */
    public void receiveOrder(String orderId) {
        // The server's "msg" is shown before the code is checked, so the user sees it on both
        // success and failure.
        model.loadOrderDetail(orderId, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResponse((JSONObject) o);
            }

            void handleResponse(JSONObject obj) {
                if (obj != null) {
                    try {
                        ToastUtils.showToast(containerView.getHostActivity(), obj.getString("msg"));
                        if (obj.getInt("code") == 1100) {
                            /* 确认收货成功后，需要重新获取订单数量 */
                            needRefreshAfterDelete = true;
                            // Counts change after a receipt, so they are reloaded together with
                            // the current tab.
                            loadUserCount();

                            // This is a full reload (false, false), so the current tab's list is
                            // replaced, and on completion the needRefreshAfterDelete handling runs
                            // if tab "3" is current.
                            loadOrders(false, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * position is the row index in the current tab's list and is captured for use after the dialog
     * is confirmed.
     */
    public void confirmDelete(final String orderId, final int position) {
        DialogHelper.getInstance().showDismissableDialog(containerView.getHostActivity(), "确认删除此订单？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().dismissDialog(containerView.getHostActivity());
                deleteOrder(orderId, position);
            }
        });
    }

    /**
     * Sends the delete request for the order; on code 1100 it reloads the counts and, for tab "1",
     * removes the row locally instead of reloading the whole page.
     */
    private void deleteOrder(final String orderId, final int position) {

        model.loadOrderInvoice(orderId, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResponse((JSONObject) o);
            }

            void handleResponse(JSONObject obj) {
                if (obj != null) {
                    try {
                        int code = obj.getInt("code");
                        if (code == 1100) {
                            loadUserCount();

                            switch (tabType) {
                                case "1":
                                    // The size check keeps remove from throwing when the list has
                                    // changed or shrunk since the dialog opened.
                                    if (!tab1Items.isEmpty() && tab1Items.size() > position) {
                                        tab1Items.remove(position);
                                        // Loads another page when few rows remain or the removed
                                        // row was near the end. Example: 8 rows, delete index 6,
                                        // leaving 7: 7 > 6, but 6 >= 7-2 = 5, so it loads more;
                                        // delete index 0 of 8: 7 > 6 and 0 < 5, so it does not.
                                        if (tab1Items.size() <= 6 || (position >= tab1Items.size() - 2)) {
                                            loadOrders(true, false);
                                        }
                                        // The shortened list is shown at once, before the
                                        // load-more response arrives.
                                        pendingTabView.showOrderListPage(tab1Items);
                                    }
                                    break;
                            }
                        } else {
                            ToastUtils.showToast(containerView.getHostActivity(), obj.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the buy-again request for the order; success opens the shopping screen, and a failure
     * code or malformed JSON shows the sold-out dialog.
     */
    public void goToShopping(String orderId) {
        model.loadOrderPayment(orderId, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResponse((JSONObject) o);
            }

            void handleResponse(JSONObject obj) {
                if (obj != null) {
                    try {
                        int code = obj.getInt("code");
                        if (code == 1100) {
                            ARouter.getInstance()
                                    .build("/main/ShoppingActivity")
                                    .navigation();
                        } else {
                            // Any code other than 1100 is shown as the sold-out dialog, not as the
                            // server's message.
                            showAllSoldOut();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON is shown to the user as the same sold-out dialog.
                        showAllSoldOut();
                    }
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                ToastUtils.showToast(containerView.getHostActivity(), "您的网络开小差了");
            }
        });
    }

    /**
     * One-button alert whose button only dismisses it.
     */
    private void showAllSoldOut() {
        DialogHelper.getInstance().showAlertDialog(containerView.getHostActivity(), "订单中的商品都卖光了，再看看其他商品吧", "知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().dismissDialog(containerView.getHostActivity());
            }
        });
    }

    /**
     * Lets views check connectivity against the same host activity that the presenter uses.
     */
    public boolean hasNetwork() {
        return NetworkUtils.isNetworkAvailable(containerView.getHostActivity());
    }
}
