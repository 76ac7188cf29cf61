/*
 * Defines the view role for withdraw info, which only supplies the host activity.
 */
package com.dorletec.main.user.commission.withdraw.withdrawinfo;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 收款信息提交契约接口
 */

public interface WithdrawInfoContract {
    interface View {
        RxAppCompatActivity getActivity();
    }
}
