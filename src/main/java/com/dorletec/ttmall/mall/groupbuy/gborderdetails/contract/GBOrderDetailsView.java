/*
 * Declares the calls a presenter makes on the group-buy order details screen. It fills the status,
 * order, logistics, pickup, verification, address, notice, goods and payment sections, most with a
 * matching show or hide call. It also sets up the bottom action bar and asks the screen to open
 * follow-up screens, dialogs or the share popup. The interface itself fixes no order of calls;
 * each implementation decides how a section renders.
 */
package com.dorletec.ttmall.mall.groupbuy.gborderdetails.contract;

import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.FlowableBean;
import com.dorletec.common.bean.PaymentBean;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.bean.VerificationBean;
import com.dorletec.ttmall.mall.user.CouponStore;
import com.dorletec.ttmall.mall.user.bean.LogisticsBean;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.ttmall.mall.user.bean.OrderDetailBean;
import com.dorletec.ttmall.mall.user.bean.OrderGoodsBean2;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

/** What the group order details presenter asks of its screen. */
public interface GBOrderDetailsView {
    /**
     * Exposes the screen as an rxlifecycle activity, the type whose lifecycle events RxJava
     * streams can be bound to.
     */
    RxAppCompatActivity getRxActivity();

    void hideContent();

    void showContent();

    void showOrderStatus(int statusIcon, String statusReal, String statusSecond);

    void showOrderInfo(String orderId, String orderTime);

    void showLogistics(LogisticsBean logisticsBean, String orderWarehouse, String returned);

    void showPickInfo(PickAddressBean pickBean);

    void showVcode(VerificationBean vCodeBean, String orderStatus);

    void showAddObjInfo(AddressBean addObj);

    void hideReceiveNotice();

    /**
     * The notice labels come with the order type and group code they belong to, so the screen can
     * show them for that order.
     */
    void showNoticeList(List<FlowableBean> flowlabels, String orderType, String groupCode);

    void showNoticeDialog(String title, String des);

    void showLeaderReceive(String leaderName);

    void hideOrderGoods();

    /**
     * Each goods list comes with the whole order detail, so the screen can read order-level fields
     * beside the goods.
     */
    void showOrderGoods(List<OrderGoodsBean2> goodsBeanList, OrderDetailBean orderDetail);

    void hidePayment();

    void showPayment(List<PaymentBean> payInfoList, OrderDetailBean orderDetail);

    void showBottomBar();

    void hideMiddleButton();

    void hideBottomBar();

    /**
     * The actions are CouponStore.OrderAction values; the order detail is passed along so each
     * button can act on that order.
     */
    void showActionButtons(List<CouponStore.OrderAction> actions, OrderDetailBean orderDetail);

    void openCancelOrder(String orderId);

    void openReturnMoney(String orderId);

    /**
     * isInGroup tells the screen which of the two cases the group code is for.
     */
    void exitOrOpenGroup(String groupCode, boolean isInGroup);

    void openCheckout(OrderDetailBean orderDetailBean, String payFrom);

    void finishWithDeleted(OrderBean orderBean);

    void stopTimer();

    void openCommentList(OrderDetailBean orderDetails);

    void openUserIdCard(String orderId);

    void showSharePopup(ShareBean shareBean);
}
