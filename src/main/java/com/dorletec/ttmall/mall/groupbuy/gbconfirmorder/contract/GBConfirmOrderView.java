/*
 * Declares the calls that update the group-buy confirm-order screen: login state, pick-up,
 * delivery and leader addresses, goods shown singly or as a list, gifts, coupons, scores, fees and
 * notices. It also covers moves to the coupon and goods-list screens and the choice of receiver.
 */
package com.dorletec.ttmall.mall.groupbuy.gbconfirmorder.contract;

import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.common.bean.FlowableBean;
import com.dorletec.common.bean.FreeBean;
import com.dorletec.common.bean.NvsBean;
import com.dorletec.common.bean.PayDetailItemBean;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;
import com.dorletec.goods.confirmorder.model.bean.DefaultAddressBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

/**
 * The group-buy confirm-order screen as its presenter (GBConfirmOrderPresenter) drives it.
 */
public interface GBConfirmOrderView {
    /**
     * Returns the screen as an RxAppCompatActivity, the RxLifecycle type that lets streams be
     * bound to the activity's lifecycle.
     */
    RxAppCompatActivity getRxActivity();

    void showLoginLayout(boolean isLogin);

    void showRemind(boolean isVisible, String remind);

    void setGbIndexVisible(boolean isLeader);

    void hideContent();

    void showContent();

    void showPickListAddress(PickAddressBean bean);

    void hideReceiverId();

    void showPickAddress(PickAddressBean address);

    void setNoAddressLeader();

    void showAddress(AddressBean address, boolean isLeaderAddress);

    void startSendCodeTimer();

    void dismissNoLoginPopup();

    void showSingleGoods(CartChildItemBean goodsDetail);

    /**
     * The total count is passed apart from the list, so the number shown need not equal the list's
     * size.
     */
    void showMultiGoods(List<CartChildItemBean> goodsDetails, int totalGoods);

    void showFreeGifts(List<FreeBean> freeList);

    void showSubmitBar();

    void goToMultiGoodsList(ConfirmOrderBean confirmOrder);

    void showUsefulScores(String scores);

    void showGoodsCoupons(List<CouponItemBean> couponList);

    /**
     * Coupons arrive together with the other-fee rows, so both can be shown from one call.
     */
    void showLogisticsCoupons(List<CouponItemBean> logisticsCoupons, List<PayDetailItemBean> otherFees);

    void showOrderDetails(List<PayDetailItemBean> orderDetails);

    void showConfirmOrder(ConfirmOrderBean confirmOrder, boolean isLeaderGroup);

    /**
     * One method opens coupon selection for both kinds; isGoodsCoupon chooses between goods and
     * logistics coupons.
     */
    void goToCartCoupon(ConfirmOrderBean bean, boolean isGoodsCoupon);

    void hideReceiveNotice();

    void hideGbNotice();

    void showFlowlabels(List<FlowableBean> labels);

    void showLeaderNotice(String title, String des);

    void showLeaderReceiver(String isWillDai, String leaderName, String leaderAddress);

    void setChooseReceiver(boolean isCheck);

    void refreshOtherFees();

    void hideFreeNotice();

    void showNvsList(List<NvsBean> nvsList);

    void showDefaultPickAddress(DefaultAddressBean.InfoBean infoBean);

    /**
     * The boolean is the only input, so the screen decides from it alone how to show the changed
     * receiver.
     */
    void showReceiverChanged(boolean isLeader);
}
