/*
 * Declares the interfaces for the refund-progress screen. View2 is what ReturnProgressActivity
 * implements: hide the list, show a list of progress items, and expose the activity. Presenter
 * declares a broad set of order-detail display callbacks, from loading and error states to goods,
 * payments, addresses and status text, plus applyReturn. The many bean imports exist only for
 * those signatures.
 */
package com.dorletec.order.orderdetails;

import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.FlowableBean;
import com.dorletec.common.bean.LogisticTraceBean;
import com.dorletec.common.bean.OrderDetailsBean;
import com.dorletec.common.bean.OrderGoodsParentItemBean;
import com.dorletec.common.bean.PaymentBean;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.bean.VerificationBean;
import com.dorletec.order.action.OrderActionUtils.OrderAction;
import com.dorletec.order.orderdetails.model.ReturnProgressBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface ReturnProgressContract {

     interface View2 {
        void hideList();
        void setList(List<ReturnProgressBean.ReturnProgressItemBean> progressList);
        /**
         * Returns the screen as an RxAppCompatActivity.
         */
        RxAppCompatActivity getActivity();
    }

    interface Presenter {
        /**
         * 展示加载页
         */
        void showLoading();
        /**
         * 隐藏加载页
         */
        void hideLoading();
        /**
         * 上拉加载更多结束
         */
        void showLoadMoreDone();
        /**
         * 下拉刷新结束
         */
        void showRefreshDone();
        /**
         * 空数据展示
         */
        void showEmpty();
        /**
         * 取消订单结束
         */
        void showCancelDone();
        /**
         * 删除订单结束
         */
        void showDeleteDone();
        /**
         * 确认收货结束
         */
        void showReceiveDone();

        /**
         * 请求错误
         */
        void showError();
        /**
         * 网络错误
         */
        void showNetError();
        /**
         *处理OrderItems的content与buttons
         */
        void showOrderItems(List<OrderAction> actions,OrderDetailsBean detailsBean);
        /**
         * Gets the goods groups together with the whole details bean.
         */
        void showGoodsList(List<OrderGoodsParentItemBean> goodsDetailsBeanList, OrderDetailsBean detailsBean);
        /**
         * Flow entries come with separate coupon and activity message strings.
         */
        void showFlowList(List<FlowableBean> flowList, String couponMsg,String activityMsg);
        void showPayments(List<PaymentBean> paymentableBeanList,OrderDetailsBean orderDetailsBean);
        void showAddress(AddressBean addressBean);
        void showPickAddress(PickAddressBean pickAddressBean);
        /**
         * Reports an action result by its code, with a data string and the action's name.
         */
        void showActionResult(int actionCode,String data, String actionName);
        /**
         * Each of the five numbered status methods takes only a display name.
         */
        void showStatusOne(String statusName);
        void showStatusTwo(String statusName);
        void showStatusThree(String statusName);
        void showStatusFour(String statusName);
        void showStatusFive(String statusName);
        RxAppCompatActivity getActivity();
        /**
         * Takes the trace bean and order number, as LogisticTraceContract.View2.showLogistic does,
         * plus a flag string.
         */
        void showLogisticDetail(LogisticTraceBean logisticBean,String orderNum,String flag);  //查看物流
        void showVerification(VerificationBean verificationBean, String imgUrl);
        void showOrderDetails(OrderDetailsBean orderDetailsBean, String statusCode);
        void showShare(ShareBean shareBean);
        void showMessage(String title, String message);


    /**
     * Takes a flag string and an order id. It is the one member that is neither a show or hide
     * callback nor getActivity.
     */
    void applyReturn(String flag, String orderId);
}

}
