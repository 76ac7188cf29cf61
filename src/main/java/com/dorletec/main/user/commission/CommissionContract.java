/*
 * Declares what the commission presenter needs from its screen: showing account data with the
 * invite options, showing the invite popup, and the activity used for requests and navigation.
 */
package com.dorletec.main.user.commission;

import com.dorletec.common.bean.CommissionBean;
import com.dorletec.main.user.InvitePopupWindow;
import com.dorletec.main.user.UserInviteItemBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

/**
 * 返佣金账户契约类
 *
 */
public interface CommissionContract {

    interface CommissionView {
        void showCommission(CommissionBean commissionBean, List<UserInviteItemBean> inviteList);
        void showInviteDialog(InvitePopupWindow invitePopupWindow);
        RxAppCompatActivity getContext();
    }
}
