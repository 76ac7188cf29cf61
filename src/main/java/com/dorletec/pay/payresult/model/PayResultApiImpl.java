/*
 * Implements those calls by building one request object per call, setting its id parameter, and
 * handing it to the shared RequestManager2 instance for execution. The activity is held only
 * through a SoftReference, so each request receives whatever activityRef.get() returns at call
 * time, which may be null once the reference has been cleared. No state besides that reference is
 * kept, so the calls have no required order.
 */
package com.dorletec.pay.payresult.model;

import com.dorletec.common.bean.RecommendGoodsBean;
import com.dorletec.common.request.CouponRequest;
import com.dorletec.common.request.ShareDetailRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class PayResultApiImpl implements PayResultApi {
    /**
     * Soft rather than strong reference, so this object alone does not keep the activity from
     * being collected.
     */
    private SoftReference<RxAppCompatActivity> activityRef;


    public PayResultApiImpl(RxAppCompatActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    @Override
    public void loadPayResultExtra(ResultCallback<PayResultExtraBean> netCallback) {
        // Takes no id; the request gathers its order ids itself from AppCache when it is built.
        PayResultExtraRequest request = new PayResultExtraRequest(activityRef.get(), netCallback);
        RequestManager2.getInstance().execute(request);
    }

    /**
     * 加载推荐商品
     */
    @Override
    public void loadRecommendGoods(String categoryId, ResultCallback<RecommendGoodsBean> netCallback) {
        RecommendGoodsRequest request = new RecommendGoodsRequest(activityRef.get(), netCallback);
        // The category id is stored as the request's goods id, and the request passes it as both
        // arguments of fetchRecommendGoods.
        request.setGoodsId(categoryId);
        RequestManager2.getInstance().execute(request);
    }

    /**
     * 优惠券
     */
    @Override
    public void applyCoupon(String couponId, ResultCallback<JSONObject> resultCallback) {
        CouponRequest request = new CouponRequest(activityRef.get(), resultCallback);
        request.setCouponid(couponId);
        RequestManager2.getInstance().execute(request);
    }

    /**
     * 获取分享详情
     */
    @Override
    public void loadGbShare(String shareId, ResultCallback resultCallback) {
        ShareDetailRequest request = new ShareDetailRequest(activityRef.get(), resultCallback);
        request.setShareId(shareId);
        RequestManager2.getInstance().execute(request);
    }


}
