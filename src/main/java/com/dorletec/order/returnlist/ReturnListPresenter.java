/*
 * Drives the return list and the per-order actions offered from it. loadOrders asks OrderListModel
 * for the list with the fixed type argument "6" and keeps the accumulated rows in orders, the same
 * list object it hands to the view. The action methods each call one model method and compare the
 * response's code field with 1100. Depending on the result they update the list, navigate with
 * ARouter, or show a dialog or a toast with the server's msg. The view also serves as the host
 * activity for dialogs, toasts and the model.
 */
package com.dorletec.order.returnlist;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.order.orderlist.OrderListContract.OrderListDisplay;
import com.dorletec.order.orderlist.OrderListContract.Presenter;
import com.dorletec.order.orderlist.model.OrderListBean;
import com.dorletec.order.orderlist.model.OrderListItemBean;
import com.dorletec.order.orderlist.model.OrderListModel;
import com.dorletec.order.orderlist.model.OrderListModelImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnListPresenter implements Presenter {

    private OrderListDisplay view;
    private OrderListModel model;
    /**
     * Passed by reference to showNewOrders, showMoreOrders and showOrderList, so the activity's
     * item click listener indexes this same list object.
     */
    private List<OrderListItemBean> orders = new ArrayList<>();

    public ReturnListPresenter(OrderListDisplay view) {
        this.view = view;
        // The model is bound to the view's host activity, so getHostActivity must already work
        // when the presenter is constructed.
        model = new OrderListModelImpl(this.view.getHostActivity());
    }

    public void loadOrders(final boolean isLoadMore, final boolean isRefresh) {
        model.loadOrderList("6", isLoadMore, new ResultCallback<OrderListBean>() {
            @Override
            public void onNext(OrderListBean data) {
                onOrdersLoaded(data);
            }

            // Null data or an empty page reports through showRefreshState. Otherwise a load-more
            // appends to orders and calls showNewOrders, while a first-page or refresh load clears
            // and refills orders and calls showMoreOrders. For example, with 10 rows held, a
            // load-more of 5 sends 15 rows, while a refresh returning 5 leaves 5.
            public void onOrdersLoaded(OrderListBean data) {
                if (data != null) {
                    List<OrderListItemBean> newOrders = data.getList();
                    if (newOrders == null || newOrders.isEmpty()) {
                        view.showRefreshState(isLoadMore, isRefresh);
                    } else {
                        if (isLoadMore) {
                            orders.addAll(newOrders);
                            view.showNewOrders(orders);
                        } else {
                            orders.clear();
                            orders.addAll(newOrders);
                            view.showMoreOrders(orders);
                        }
                    }
                } else {
                    view.showRefreshState(isLoadMore, isRefresh);
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // A positive code toasts the error message and falls back to the empty or no-more
                // state; a zero or negative code shows the network-error panel through
                // hideLoading.
                if (code > 0) {
                    ToastUtils.showToast(view.getHostActivity(), e.getMessage());
                    view.showRefreshState(isLoadMore, isRefresh);
                } else
                    view.hideLoading();
            }
        });
    }

    /**
     * Wraps this order's settlement id in a one-entry SubmitOrderBean and opens the settlement
     * screen with it; a null item does nothing.
     */
    public void openSettlement(OrderListItemBean item) {
        if (item == null)
            return;
        SubmitOrderBean bean = new SubmitOrderBean();
        List<SubmitOrderBean.ListBean> list = new ArrayList<>();
        SubmitOrderBean.ListBean bill = new SubmitOrderBean.ListBean();
        bill.setOrderid(item.getOrdersettlementid());
        list.add(bill);
        bean.setList(list);
        ARouter.getInstance().build("/pay/SettlementActivity")
                .withBoolean("isGBBuy", false)
                .withParcelable("submitOrderBean", bean)
                .withString("source", "2")
                .navigation();
    }

    /**
     * Opens the ID screen for this order's settlement id; a null item does nothing.
     */
    public void openFulfillId(OrderListItemBean item) {
        if (item == null)
            return;
        ARouter.getInstance().build("/pay/FullfillIDActivity")
                .withString("orderId", item.getOrdersettlementid())
                .navigation();
    }

    /**
     * Code 1100 shows an alert whose button dismisses it, and any other code toasts the server's
     * msg. A response missing code or msg is caught and only printed.
     */
    public void urgeDelivery(String orderId) {
        model.loadOrderExpress(orderId, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject data) {
                handleUrgeResult(data);
            }

            public void handleUrgeResult(JSONObject data) {
                if (data != null) {
                    try {
                        if (data.getInt("code") == 1100) {
                            DialogHelper.getInstance().showAlertDialog(view.getHostActivity(), "已经为您催促仓库加快发货，请耐心等待", "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.getInstance().dismissDialog(view.getHostActivity());
                                }
                            });
                        } else {
                            ToastUtils.showToast(view.getHostActivity(), data.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                ToastUtils.showToast(view.getHostActivity(), "您的网络开小差了");
            }
        });
    }

    /**
     * The request runs only after the user presses the dialog's confirm button.
     */
    public void confirmReceipt(final String orderId) {
        DialogHelper.getInstance().showDismissableDialog(view.getHostActivity(), "请确定您已收到商品", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doConfirmReceipt(orderId);
            }
        });
    }

    /**
     * Always toasts msg first, then reloads the first page when code is 1100. Because msg is read
     * before code, a response without msg throws before the reload and skips it.
     */
    public void doConfirmReceipt(String orderId) {
        model.loadOrderDetail(orderId, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject data) {
                handleConfirmResult(data);
            }

            public void handleConfirmResult(JSONObject data) {
                if (data != null) {
                    try {
                        ToastUtils.showToast(view.getHostActivity(), data.getString("msg"));
                        if (data.getInt("code") == 1100) {
                            loadOrders(false, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void deleteOrder(final String orderId, final int position) {
        // Dismisses the dialog before deleting; position is the row the delete came from and
        // indexes orders.
        DialogHelper.getInstance().showDismissableDialog(view.getHostActivity(), "确认删除此订单？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().dismissDialog(view.getHostActivity());
                doDeleteOrder(orderId, position);
            }
        });
    }

    private void doDeleteOrder(String orderId, final int position) {
        model.loadOrderInvoice(orderId, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject data) {
                handleDeleteResult(data);
            }

            public void handleDeleteResult(JSONObject data) {
                if (data != null) {
                    try {
                        if (data.getInt("code") == 1100) {
                            // The row is removed locally only while position is still in range, so
                            // a stale position after a reload is ignored.
                            if (!orders.isEmpty() && orders.size() > position) {
                                orders.remove(position);
                                // refill the list when few orders remain or the removed one was near the end
                                if (orders.size() <= 6 || position >= orders.size() - 2) {
                                    // Example: with 10 rows, deleting position 8 leaves 9 rows,
                                    // and 8 >= 7 triggers a load-more. Deleting position 2 leaves
                                    // 9 rows, and 2 < 7 means no fetch.
                                    loadOrders(true, false);
                                }
                                // Redraws right away from the trimmed list, before any fetched
                                // page arrives.
                                view.showOrderList(orders);
                            }
                        } else {
                            ToastUtils.showToast(view.getHostActivity(), data.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void buyAgain(final String orderId) {
        model.loadOrderPayment(orderId, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject data) {
                handleBuyAgainResult(data);
            }

            // Code 1100 opens the shopping screen. Any other code, or a response without code,
            // shows the sold-out alert, and a null response does nothing.
            public void handleBuyAgainResult(JSONObject data) {
                if (data != null) {
                    try {
                        if (data.getInt("code") == 1100){
                            ARouter.getInstance().build("/main/ShoppingActivity").navigation();
                        } else {
                            showSoldOutTip();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showSoldOutTip();
                    }
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                ToastUtils.showToast(view.getHostActivity(), "您的网络开小差了");
            }
        });
    }

    /**
     * Shared alert for buyAgain failures; its only button dismisses the dialog.
     */
    private void showSoldOutTip() {
        DialogHelper.getInstance().showAlertDialog(view.getHostActivity(), "订单中的商品都卖光了，再看看其他商品吧", "知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().dismissDialog(view.getHostActivity());
            }
        });
    }
}
