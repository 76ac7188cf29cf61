/*
 * Lists the calls SettlementPresenter makes back into its screen: toggling the content and pay
 * layouts, showing the loaded settlement, enabling the pay buttons again after errors, opening the
 * result page, and supplying the activity for lifecycle and Context use.
 */
package com.dorletec.pay.settlement;

import com.dorletec.pay.settlement.model.SettlementBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface SettlementContract {

    interface SettlementView {
        void setContentHidden(boolean hidden);

        void setPayLayoutVisible(boolean visible);

        void showSettlement(SettlementBean settlement);

        //支付宝出错，恢复操作
        void onAlipayError(boolean hasError);

        void resetPayButtons();

        void navigateToPayResult(boolean paySuccess);

        //微信出错，恢复操作
        void onWechatError(boolean hasError);

        RxAppCompatActivity getLifecycleActivity();
    }

}
