/*
 * Groups the interfaces the withdrawal screen shares: a view that the presenter fills with payout
 * accounts and commission data and asks for request parameters, an empty presenter marker, and the
 * popup's value-consumer contract.
 */
package com.dorletec.main.user.commission.withdraw;

import com.google.gson.JsonObject;
import com.dorletec.common.base.ValueConsumer;
import com.dorletec.common.bean.CommissionBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface WithdrawContract {

    interface WithdrawPresenterContract{

    }

    interface WithdrawView{
        void showAli(WithdrawTypedInfoBean.AliBean bean);

        void showBank(WithdrawTypedInfoBean.BankBean bean);

        void showCommission(CommissionBean bean);

        JsonObject getWithdrawParams(String code);

        RxAppCompatActivity getActivity();
    }

    interface PopupViewContract extends ValueConsumer{

    }
}
