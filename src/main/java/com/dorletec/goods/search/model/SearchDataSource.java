/*
 * Lists the search screen's data loads. Each method starts one request and hands its result to the
 * given callback instead of returning it.
 */
package com.dorletec.goods.search.model;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.json.JSONObject;

public interface SearchDataSource {

	void loadSearchConfig(ResultCallback<JSONObject> callback);

	void loadHotSearch(ResultCallback<HotSearchBean> callback);

	void loadSearchPicAds(ResultCallback<SearchPicAddBean> callback);

	void loadAssociation(String keyword, ResultCallback<AssociationBean> callback);

	/**
	 * SearchModel sends this keyword as the coupon id.
	 */
	void loadCoupon(String keyword, ResultCallback<JSONObject> callback);
}
