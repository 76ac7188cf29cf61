/*
 * Describes the withdrawal-details request: buildObservable creates the UserApi service from the
 * given Retrofit instance and calls getWithdrawInfo with the stored order id.
 */
package com.dorletec.main.user.commission.withdraw.withdrawdetails;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class WithdrawDetailsRequest extends BaseRequestObserver<WithdrawDetailsBean> {
	/**
	 * 	orderId : 提现序列号
	 */
	private String orderId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public WithdrawDetailsRequest(RxAppCompatActivity rxAppCompatActivity, ResultCallback callback) {
		super(rxAppCompatActivity, callback);
	}

	/**
	 * setOrderId must be called before this runs, because the id is read here; a null id is passed
	 * through unchanged.
	 */
	@Override
	public Observable buildObservable(Retrofit retrofit) {
		return retrofit.create(UserApi.class).getWithdrawInfo(getOrderId());
	}
}
