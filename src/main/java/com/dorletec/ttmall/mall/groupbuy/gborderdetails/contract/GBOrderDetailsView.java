package com.dorletec.ttmall.mall.groupbuy.gborderdetails.contract;

import com.dorletec.common.bean.FlowableBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.ttmall.mall.user.CouponStore;
import com.dorletec.ttmall.mall.user.bean.AddObj;
import com.dorletec.ttmall.mall.user.bean.LogisticsBean;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.ttmall.mall.user.bean.OrderDetailBean;
import com.dorletec.ttmall.mall.user.bean.OrderGoodsBean2;
import com.dorletec.ttmall.mall.user.bean.PayInfo;
import com.dorletec.ttmall.mall.user.bean.PickBean;
import com.dorletec.ttmall.mall.user.bean.VCodeBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

/** What the group order details presenter asks of its screen. */
public interface GBOrderDetailsView {
    RxAppCompatActivity getRxActivity();

    void hideContent();

    void showContent();

    void showOrderStatus(int statusIcon, String statusReal, String statusSecond);

    void showOrderInfo(String orderId, String orderTime);

    void showLogistics(LogisticsBean logisticsBean, String orderWarehouse, String returned);

    void showPickInfo(PickBean pickBean);

    void showVcode(VCodeBean vCodeBean, String orderStatus);

    void showAddObjInfo(AddObj addObj);

    void hideReceiveNotice();

    void showNoticeList(List<FlowableBean> flowlabels, String orderType, String groupCode);

    void showNoticeDialog(String title, String des);

    void showLeaderReceive(String leaderName);

    void hideOrderGoods();

    void showOrderGoods(List<OrderGoodsBean2> goodsBeanList, OrderDetailBean orderDetail);

    void hidePayment();

    void showPayment(List<PayInfo> payInfoList, OrderDetailBean orderDetail);

    void showBottomBar();

    void hideMiddleButton();

    void hideBottomBar();

    void showActionButtons(List<CouponStore.OrderAction> actions, OrderDetailBean orderDetail);

    void openCancelOrder(String orderId);

    void openReturnMoney(String orderId);

    void exitOrOpenGroup(String groupCode, boolean isInGroup);

    void openCheckout(OrderDetailBean orderDetailBean, String payFrom);

    void finishWithDeleted(OrderBean orderBean);

    void stopTimer();

    void openCommentList(OrderDetailBean orderDetails);

    void openUserIdCard(String orderId);

    void showSharePopup(ShareBean shareBean);
}
