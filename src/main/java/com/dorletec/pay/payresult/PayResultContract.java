/*
 * Declares the screen-side operations the pay-result presenter calls to render its outcome. For
 * group-buy orders these are group status, group ads and goods, order info and share entry. For
 * normal orders they are paid result, pick-up code, privilege cards, ads and goods. Each optional
 * section has a show/hide pair so the presenter can set every section explicitly.
 */
package com.dorletec.pay.payresult;

import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.pay.payresult.model.PayResultExtraBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface PayResultContract {


    interface PayResultView {

        /**
         * needIDCard and paySuccess come from the launching intent's extras, read by the
         * presenter.
         */
        void showPaidResult(boolean needIDCard, boolean paySuccess);

        void showError(String message);
        
        void showNetError();
        
        // 团购结果
        void showGroupStatus(boolean isSuccess);
        
        // 重试次数用尽
        void showGroupFailed();
        
        /**
         * The presenter uses this activity to build its model, read intent extras, show toasts,
         * start other screens and finish.
         */
        RxAppCompatActivity getActivity();
        
        // 分享
        void showShare(ShareBean shareBean);
        
        // 团购相关
        void setGroupMode(boolean isGroup);
        
        void showGroupAds(List<PayResultExtraBean.AdvertisingBean> ads);
        
        void showGroupGoods(List<GoodsListItemBean> goodsList);
        
        void showShareEntry(String groupCode, boolean isInvite);
        
        // 订单信息
        void showOrderInfo(String type, String status, String needIdCard);
        
        // 提货码
        void showPickCode(String code, String url);
        
        void hidePickCode();
        
        // 特权卡
        void showPrivilegeCards(List<PayResultExtraBean.PrivilegeCardBean> cardList);
        
        void hidePrivilegeCards();
        
        void showAds(List<PayResultExtraBean.AdvertisingBean> ads);
        
        void hideAds();
        
        void showGoods(List<GoodsListItemBean> goodsList);
        
        void hideGoods();
        
        void hideGroupAds();
        

    }
}
