/*
 * Lists the callbacks the withdrawal-details presenter uses to drive its screen and reach its
 * activity.
 */
package com.dorletec.main.user.commission.withdraw.withdrawdetails;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface WithdrawDetailsContract {
	interface WithdrawDetailsView {
		void showNetError();

		void showEmpty();

		void showDetails(WithdrawDetailsBean detailsBean);

		RxAppCompatActivity getActivity();
	}
}
