/*
 * Drives a five-tab group-buy order list in which the current orderType picks the list cache and
 * view that receive each load result. switchOrderType loads a tab only while its loaded flag is
 * false and the network is up. loadOrders records the refresh and load-more flags and calls the
 * model. Its callback then routes the response through handleLoadResult and renderList to the
 * matching view. Other methods open other screens, send order actions (urge delivery, confirm
 * receipt, delete) through the model after dialogs, and build share links with an invite code.
 * bindViews must run before results arrive, because handleLoadResult calls the bound views
 * directly.
 */
package com.dorletec.order.gborderlist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.GBShareBean;
import com.dorletec.common.bean.GroupObjBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.event.LinkEvent;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.order.orderlist.model.OrderListBean;
import com.dorletec.order.orderlist.model.OrderListInfoBean;
import com.dorletec.order.orderlist.model.OrderListItemBean;
import com.dorletec.order.orderlist.model.OrderListModel;
import com.dorletec.order.orderlist.model.OrderListModelImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListPresenter implements OrderListContract.Presenter {
    /**
     * Parent screen; its activity is used for network checks, dialogs, toasts, navigation and
     * building the model.
     */
    private OrderListContract.ParentView view;
    private OrderListModel model;
    /**
     * Current tab key, one of "1" to "5", which every switch routes on; any other value matches no
     * case, so results for it are dropped, and switching on a null string throws
     * NullPointerException, so switchOrderType must set it before loadOrders.
     */
    private String orderType;
    /**
     * Per-tab flags; once true, switchOrderType no longer reloads that tab.
     */
    private boolean tab1Loaded;
    private boolean tab2Loaded;
    private boolean tab4Loaded;
    private boolean tab5Loaded;
    private boolean tab3Loaded;
    /**
     * Latest response list, written by the load callback and read by renderList; null after an
     * error or an empty body.
     */
    private List<OrderListItemBean> responseList;

    /**
     * Flags of the most recent loadOrders call, read later by the callback path and by showEmpty;
     * a second load started before the first returns overwrites them.
     */
    private boolean isRefresh;
    private boolean isLoadMore;

    /**
     * Per-tab caches of shown items; the views receive these lists themselves, not copies.
     */
    private List<OrderListItemBean> list1 = new ArrayList<>();
    private List<OrderListItemBean> list2 = new ArrayList<>();
    private List<OrderListItemBean> list4 = new ArrayList<>();
    private List<OrderListItemBean> list5 = new ArrayList<>();
    private List<OrderListItemBean> list3 = new ArrayList<>();

    /**
     * One view per tab key; only view1 supports showTabList, which deleteOrderRequest uses.
     */
    private OrderListContract.PrimaryOrderView view1;
    private OrderListContract.OrderListView view2;
    private OrderListContract.OrderListView view4;
    private OrderListContract.OrderListView view5;
    private OrderListContract.OrderListView view3;

    public OrderListPresenter(OrderListContract.ParentView view) {
        this.view = view;
        // The model is built once, from the activity the parent returns at construction time.
        model = new OrderListModelImpl(this.view.getActivity());
    }

    /**
     * Parameters come in tab-key order 1, 2, 4, 5, 3; each view then receives this presenter via
     * accept.
     */
    public void bindViews(OrderListContract.PrimaryOrderView view1, OrderListContract.OrderListView view2,
                          OrderListContract.OrderListView view4, OrderListContract.OrderListView view5,
                          OrderListContract.OrderListView view3) {
        this.view1 = view1;
        this.view2 = view2;
        this.view4 = view4;
        this.view5 = view5;
        this.view3 = view3;
        view1.accept(this);
        view2.accept(this);
        view4.accept(this);
        view5.accept(this);
        view3.accept(this);
    }

    public void switchOrderType(String orderType) {
        // Stored before the network check, so even the offline error reaches the newly selected
        // tab.
        this.orderType = orderType;
        if (NetworkUtils.isNetworkAvailable(view.getActivity())) {
            // A tab whose flag is already true is not reloaded, e.g. returning to tab "2" after a
            // successful load just shows the cached view; unknown keys do nothing.
            switch (orderType) {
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
                case "3":
                    if (!tab3Loaded) {
                        loadOrders(false, false);
                    }
                    break;
            }
        } else {
            showNetworkError();
        }
    }

    public void loadOrders(boolean isRefresh, boolean isLoadMore) {
        // Saved before the request so the asynchronous callbacks see the flags of this call.
        this.isRefresh = isRefresh;
        this.isLoadMore = isLoadMore;
        LogUtils.debug("订单类型", orderType + "");
        model.loadGroupBuyOrderList(orderType, isRefresh, new ResultCallback<OrderListBean>() {
            @Override
            public void onNext(OrderListBean o) {
                // A non-null body counts as success even if its list is empty; renderList then
                // reports empty.
                if (o != null){
                    OrderListInfoBean infoBean = o.getInfo();
                    if (infoBean != null){
                        view.updateOrderInfo(infoBean);
                    }
                    responseList = o.getList();
                    handleLoadResult(false);
                }else{
                    responseList = null;
                    showEmpty();
                    handleLoadResult(true);
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                responseList = null;
                handleLoadResult(true);
                // A positive code shows the exception message as a toast; zero or negative codes
                // show the tab's network error state instead.
                if (code > 0){
                    ToastUtils.showToast(view.getActivity(), e.getMessage());
                }else{
                    showNetworkError();
                }
            }
        });
    }

    /**
     * On error a tab is marked loaded only for a refresh or load-more, so a failed first load
     * (false, false) leaves it unloaded and the next switchOrderType retries; on success the flag
     * is set and showLoading is called before rendering.
     */
    private void handleLoadResult(boolean hasError) {
        switch (orderType) {
            case "1":
                if (hasError) {
                    tab1Loaded = isRefresh || isLoadMore;
                } else {
                    tab1Loaded = true;
                    view1.showLoading();
                }
                renderList(list1,view1);
                break;
            case "2":
                if (hasError) {
                    tab2Loaded = isRefresh || isLoadMore;
                } else {
                    tab2Loaded = true;
                    view2.showLoading();
                }
                renderList(list2,view2);
                break;
            case "4":
                if (hasError) {
                    tab4Loaded = isRefresh || isLoadMore;
                } else {
                    tab4Loaded = true;
                    view4.showLoading();
                }
                renderList(list4,view4);
                break;
            case "5":
                if (hasError) {
                    tab5Loaded = isRefresh || isLoadMore;
                } else {
                    tab5Loaded = true;
                    view5.showLoading();
                }
                renderList(list5,view5);
                break;
            case "3":
                if (hasError) {
                    tab3Loaded = isRefresh || isLoadMore;
                } else {
                    tab3Loaded = true;
                    view3.showLoading();
                }
                renderList(list3,view3);
                break;
        }
    }

    /**
     * When isRefresh is true the response is appended to the cache and appendList gets the whole
     * cache, e.g. 10 cached plus 5 returned gives 15; otherwise the cache is replaced and
     * refreshList is called. An empty or null response leaves the cache as it is and shows the
     * empty state.
     */
    private void renderList(List<OrderListItemBean> targetSource,OrderListContract.OrderListView targetView){
        if (responseList != null && !responseList.isEmpty()){
            if (isRefresh){
                targetSource.addAll(responseList);
                targetView.appendList(targetSource);
            }else{
                targetSource.clear();
                targetSource.addAll(responseList);
                targetView.refreshList(targetSource);
            }
        }else{
            showEmpty();
        }
    }

    /**
     * Each view is null-checked because switchOrderType can call this before bindViews.
     */
    private void showNetworkError(){
        switch (orderType){
            case "1":
                if (view1 != null){
                    view1.showNetworkError();
                }
                break;

            case "2":
                if (view2 != null){
                    view2.showNetworkError();
                }
                break;

            case "4":
                if (view4 != null){
                    view4.showNetworkError();
                }
                break;

            case "5":
                if (view5 != null){
                    view5.showNetworkError();
                }
                break;

            case "3":
                if (view3 != null){
                    view3.showNetworkError();
                }
                break;
        }
    }

    /**
     * The flags let the view tell an empty first load apart from an empty refresh or load-more.
     */
    private void showEmpty(){
        switch (orderType){
            case "1":
                if (view1 != null){
                    view1.showEmpty(isRefresh,isLoadMore);
                }
                break;

            case "2":
                if (view2 != null){
                    view2.showEmpty(isRefresh,isLoadMore);
                }
                break;

            case "4":
                if (view4 != null){
                    view4.showEmpty(isRefresh,isLoadMore);
                }
                break;

            case "5":
                if (view5 != null){
                    view5.showEmpty(isRefresh,isLoadMore);
                }
                break;

            case "3":
                if (view3 != null){
                    view3.showEmpty(isRefresh,isLoadMore);
                }
                break;
        }
    }

    public boolean hasNetwork() {
        return NetworkUtils.isNetworkAvailable(view.getActivity());
    }

    /**
     * Clears activities above the main screen, then posts a LinkEvent keyed "discovery" on the
     * default EventBus for its subscribers.
     */
    public void goHome() {
        ARouter.getInstance()
                .build("/main/MainActivity")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(view.getActivity());
        EventBus.getDefault().post(new LinkEvent("discovery",""));
    }

    /**
     * A null bean is ignored; otherwise the settlement id is wrapped as the single entry of a
     * SubmitOrderBean list and sent with isGBBuy true and source "2".
     */
    public void goToSettlement(OrderListItemBean bean) {
        if (bean == null){
            return;
        }
        SubmitOrderBean submitOrderBean = new SubmitOrderBean();
        List<SubmitOrderBean.ListBean> list = new ArrayList<>();
        SubmitOrderBean.ListBean listBean = new SubmitOrderBean.ListBean();
        listBean.setOrderid(bean.getOrdersettlementid());
        list.add(listBean);
        submitOrderBean.setList(list);
        ARouter.getInstance()
                .build("/pay/SettlementActivity")
                .withBoolean("isGBBuy", true)
                .withParcelable("submitOrderBean", submitOrderBean)
                .withString("source", "2")
                .navigation();
    }

    /**
     * The settlement id is passed under the key orderId.
     */
    public void goToFulfill(OrderListItemBean bean) {
        if (bean == null){
            return;
        }
        ARouter.getInstance().build("/pay/FullfillIDActivity")
                .withString("orderId", bean.getOrdersettlementid())
                .navigation();
    }

    /**
     * 催促发货
     * @param orderId 订单id
     */
    public void urgeDelivery(String orderId) {
        // Result code 1100 shows a dialog that closes on its button; any other code toasts the
        // server msg; a malformed body only prints its stack trace; request errors toast a fixed
        // network message.
        model.loadOrderExpress(orderId, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject o) {
                if (o != null) {
                    try {
                        if (o.getInt("code") == 1100) {
                            DialogHelper.getInstance().showAlertDialog(view.getActivity(), "已经为您催促仓库加快发货，请耐心等待", "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.getInstance().dismissDialog(view.getActivity());
                                }
                            });
                        } else {
                            ToastUtils.showToast(view.getActivity(), o.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                ToastUtils.showToast(view.getActivity(), "您的网络开小差了");
            }
        });
    }

    /**
     * 确定收货
     * @param orderId 订单ID
     */
    public void confirmReceipt(final String orderId) {
        // The request is sent only after the user taps confirm, and the dialog is dismissed first.
        DialogHelper.getInstance().showDismissableDialog(view.getActivity(), "请确定您已收到商品", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().dismissDialog(view.getActivity());
                receiveOrder(orderId);
            }
        });
    }

    /**
     * 确认收货请求
     * @param orderId 订单id
     */
    public void receiveOrder(String orderId) {
        // The server msg is toasted for every code; code 1100 reloads the current tab as a fresh
        // load, which replaces its cache. Request errors fall to ResultCallback's default
        // handling.
        model.loadOrderDetail(orderId, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject o) {
                if (o != null) {
                    try {
                        ToastUtils.showToast(view.getActivity(), o.getString("msg"));
                        if (o.getInt("code") == 1100) {
                            loadOrders(false, false);//重新刷新订单列表
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 删除订单
     * @param orderId 订单ID
     * @param position  删除的订单位置
     */
    public void deleteOrder(final String orderId, final int position) {
        // Deletion waits for the user to confirm; the position is carried through to the request
        // callback.
        DialogHelper.getInstance().showDismissableDialog(view.getActivity(), "确认删除此订单？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().dismissDialog(view.getActivity());
                deleteOrderRequest(orderId,position);
            }
        });
    }

    /**
     * 删除订单请求
     * @param orderId 订单ID
     * @param position  删除的订单位置
     */
    private void deleteOrderRequest(String orderId, final int position) {
        //删除订单接口
        model.loadOrderInvoice(orderId, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject o) {
                // Code 1100 means the delete succeeded; other codes toast the server msg.
                if (o != null) {
                    try {
                        if (o.getInt("code") == 1100) {
                            // Only tab "1" is handled, so a successful delete on another tab
                            // changes nothing locally.
                            switch (orderType) {
                                case "1":
                                    // The size check keeps remove(position) in bounds.
                                    if (!list1.isEmpty() && list1.size() > position) {
                                        list1.remove(position);
                                        //超出6个并且删除的不是后两个，都不刷新
                                        if (!(list1.size() > 6 && position < list1.size() - 2)) {
                                            // After removal, a refresh runs only when 6 or fewer
                                            // items remain or one of the last two was removed;
                                            // e.g. 10 items, delete position 3: size 9, 3 < 7, no
                                            // reload; delete position 8: 8 < 7 is false, so a
                                            // refresh appends more items.
                                            loadOrders(true, false);
                                        }
                                        // The shortened list is shown at once, before any reload
                                        // result returns.
                                        view1.showTabList(list1);
                                    }
                                    break;
                            }
                        } else {
                            ToastUtils.showToast(view.getActivity(), o.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 拼团分享
     * @param info 拼团信息
     * @param image 分享图片
     */
    public void shareGroup(GroupObjBean info, final String image) {
        // No request is sent without group info or a group code.
        if (info == null){
            return;
        }
        if (TextUtils.isEmpty(info.getGroupcode())){
            return;
        }
        model.loadShareInfo(info.getGroupcode(), new ResultCallback<GBShareBean>() {
            @Override
            public void onNext(GBShareBean gbShareBean) {
                if (gbShareBean != null) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setDesc(gbShareBean.getSharecontent());
                    shareBean.setTitle(gbShareBean.getSharetitle());
                    // With a logged-in user who has an invite code, it is appended to the share
                    // url: "a?b=1" becomes "a?b=1&invitecode=X", "a?" becomes "a?invitecode=X",
                    // and "a" becomes "a?invitecode=X". If the url is empty here, no target url is
                    // set; without a user or invite code the url is used unchanged.
                    if (AppCache.user != null) {
                        UserBean user = AppCache.user;
                        if (!TextUtils.isEmpty(user.getInvitecode())) {
                            //在分享链接后拼接邀请码
                            if (!TextUtils.isEmpty(gbShareBean.getShareurl())) {
                                if (gbShareBean.getShareurl().contains("?")) {
                                    if (gbShareBean.getShareurl().endsWith("?")) {
                                        shareBean.setTargetUrl(gbShareBean.getShareurl() + "invitecode=" + user.getInvitecode());
                                    } else {
                                        shareBean.setTargetUrl(gbShareBean.getShareurl() + "&invitecode=" + user.getInvitecode());
                                    }
                                } else {
                                    shareBean.setTargetUrl(gbShareBean.getShareurl() + "?invitecode=" + user.getInvitecode());
                                }
                            }
                        } else {
                            shareBean.setTargetUrl(gbShareBean.getShareurl());
                        }
                    } else {
                        shareBean.setTargetUrl(gbShareBean.getShareurl());
                    }
                    // The given image becomes the share icon; role and remaining count are copied
                    // before the parent opens sharing.
                    shareBean.setShareIcon(image);
                    shareBean.setRole(gbShareBean.getRole());
                    shareBean.setLeftMan(gbShareBean.getRemain());
                    view.openShare(shareBean);
                }
            }
        });
    }

}
