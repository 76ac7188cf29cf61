/*
 * Loads a withdrawal record through the commission model and sends the outcome to the view. A
 * record with a status goes to showDetails, and a null record or empty status goes to showEmpty.
 * Errors end in a toast or the network-error panel.
 */
package com.dorletec.main.user.commission.withdraw.withdrawdetails;

import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.user.commission.model.CommissionApi;
import com.dorletec.main.user.commission.model.CommissionApiImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

public class WithdrawDetailsPresenter {
	private WithdrawDetailsContract.WithdrawDetailsView view;
	private CommissionApi model;

	public WithdrawDetailsPresenter(WithdrawDetailsContract.WithdrawDetailsView view) {
		this.view = view;
		// Built from the view's activity, so the view must return a live activity when the
		// presenter is constructed.
		this.model = new CommissionApiImpl(this.view.getActivity());
	}

	/**
	 * 获取数据
	 */
	public void loadDetails(String orderId) {
		model.getWithdrawDetails(orderId, new ResultCallback() {
			@Override
			public void onNext(Object o) {
				// The callback must deliver a WithdrawDetailsBean; any other object fails this
				// cast.
				handleBean((WithdrawDetailsBean) o);
			}

			public void handleBean(WithdrawDetailsBean bean) {
				if (bean != null) {
					if (EmptyCheck.isEmpty(bean.getStatus())) {
						view.showEmpty();
					} else {
						view.showDetails(bean);
					}
				} else {
					view.showEmpty();
				}
			}

			@Override
			public void onError(Throwable error, int code) {
				super.onError(error, code);
				// A positive code only shows the message as a toast; zero or negative shows the
				// reload panel.
				if (code > 0) {
					ToastUtils.showToast(view.getActivity(), error.getMessage());
				}else {
					view.showNetError();
				}
			}
		});
	}
}
