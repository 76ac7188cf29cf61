/*
 * Implements the search data loads by building one request object per call, filling in any
 * parameter, and handing it to the shared RequestManager2 to run. The activity is held through a
 * SoftReference, so each request receives whatever the reference still holds at call time. If it
 * has been cleared, null is passed to the request constructor.
 */
package com.dorletec.goods.search.model;

import com.dorletec.common.request.CartCountRequest;
import com.dorletec.common.request.CouponRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class SearchModel implements SearchDataSource {

	private SoftReference<RxAppCompatActivity> activityRef;

	public SearchModel(RxAppCompatActivity activity) {
		this.activityRef = new SoftReference<>(activity);
	}

	@Override
	public void loadSearchConfig(ResultCallback<JSONObject> callback) {
		// The config load runs a CartCountRequest, so its callback receives that request's JSON
		// result.
		CartCountRequest request = new CartCountRequest(activityRef.get(), callback);
		RequestManager2.getInstance().execute(request);
	}

    @Override
    public void loadAssociation(String keyword, ResultCallback<AssociationBean> callback) {
        AssociationRequest request = new AssociationRequest(activityRef.get(), callback);
        request.setKeyword(keyword);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void loadHotSearch(ResultCallback<HotSearchBean> callback) {
        HotSearchRequest request = new HotSearchRequest(activityRef.get(), callback);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void loadSearchPicAds(ResultCallback<SearchPicAddBean> callback) {
        SearchPicAddRequest request = new SearchPicAddRequest(activityRef.get(), callback);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void loadCoupon(String keyword, ResultCallback<JSONObject> callback) {
        CouponRequest request = new CouponRequest(activityRef.get(), callback);
        // The keyword parameter is passed through unchanged as the coupon id.
        request.setCouponid(keyword);
        RequestManager2.getInstance().execute(request);
    }
}
