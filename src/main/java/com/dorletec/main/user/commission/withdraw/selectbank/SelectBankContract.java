/*
 * Defines what the bank-selection presenter needs from its screen: three display states for an
 * error, an empty list and a loaded list, and the activity used to build requests.
 */
package com.dorletec.main.user.commission.withdraw.selectbank;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface SelectBankContract {

    interface SelectBankView{

        void showError();

        void showEmpty();

        void showBanks(List<SelectBankBean> banks);

        RxAppCompatActivity getActivity();
    }
}
