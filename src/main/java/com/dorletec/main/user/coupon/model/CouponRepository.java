package com.dorletec.main.user.coupon.model;

import com.google.gson.JsonArray;
import com.dorletec.common.request.CouponRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 优惠券相关请求
 */

public class CouponRepository implements CouponDataSource {

    /**
     * Page number of the last request of each coupon type (tab), starting at 1. A first-page load
     * resets it. Each load-more raises it by one, e.g. a first load then two load-mores ask for
     * page 3, whatever other types asked for in between; a failed load-more takes its page back.
     */
    private Map<String, Integer> pageIndexes = new HashMap<>();
    /**
     * Soft reference, so get() may return null once the activity is collected. The request is then
     * built with null.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public CouponRepository(RxAppCompatActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    @Override
    public void loadCouponPage(final String type, final boolean isMore, final ResultCallback<CouponBean> list) {
        CouponListRequest request = new CouponListRequest(activityRef.get(), isMore, new ResultCallback<CouponBean>() {
            @Override
            public void onNext(CouponBean couponBean) {
                list.onNext(couponBean);
            }

            @Override
            public void onError(Throwable e, int errorCode) {
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (isMore) {
                    pageIndexes.put(type, pageIndexes.get(type) - 1);
                }
                list.onError(e, errorCode);
            }
        });
        // The type's page changes before the request runs; a failed load-more takes it back.
        if (isMore) {
            pageIndexes.put(type, pageIndexes.containsKey(type) ? pageIndexes.get(type) + 1 : 1);
        } else {
            pageIndexes.put(type, 1);
        }
        request.setCurPage(String.valueOf(pageIndexes.get(type)));
        request.setPageSize("10");
        request.setType(type);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void getCouponsByIds(List<String> couponIds, String type, ResultCallback<JSONObject> list) {
        CouponIdsRequest request = new CouponIdsRequest(activityRef.get(), list);
        JsonArray array = new JsonArray();
        // Keeps the order of couponIds. An empty list sends an empty array, and a null list throws
        // here.
        for (String s : couponIds) {
            array.add(s);
        }
        request.setCouponIds(array);
        request.setType(type);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void getCouponDetail(String json, ResultCallback<JSONObject> list) {
        CouponRequest couponRequest = new CouponRequest(activityRef.get(), list);
        couponRequest.setCouponid(json);
        RequestManager2.getInstance().execute(couponRequest);
    }
}
