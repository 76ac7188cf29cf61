/*
 * Fetches data through CommonApi.getUserCenter with no parameters and types the result as
 * UserCountBean. The constructor turns the loading flag off.
 */
package com.dorletec.common.request;

import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.common.bean.UserCountBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//用户中心
public class UserCountRequest extends BaseRequestObserver<UserCountBean> {

	public UserCountRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
		super(activity, resultCallback);
		setShowLoading(false);
	}

	@Override
	public Observable buildObservable(Retrofit retrofit) {
		CommonApi request = retrofit.create(CommonApi.class);
		return request.getUserCenter();
	}
}
