/*
 * Implements each load by building a request object around the held activity and the caller's
 * callback, setting its parameter, and handing it to the shared RequestManager2 instance to run.
 * Results come back only through the callback, and no method returns data or keeps the request.
 */
package com.dorletec.goods.gbdetails.model;

import com.dorletec.common.request.ConfigRequest;
import com.dorletec.common.request.ShareDetailRequest;
import com.dorletec.goods.goodsdetails.model.GoodsDetailsModel;
import com.dorletec.goods.goodsdetails.model.GoodsSpecModel;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;

public class GBDataLoaderImpl implements GBDataLoader {
    /**
     * A SoftReference lets the activity be reclaimed under memory pressure; get() then returns
     * null, and that null is what the request constructors below receive.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public GBDataLoaderImpl(RxAppCompatActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    @Override
    public void loadGBDetails(String groupOrderId, ResultCallback callback) {
        GBDetailsModel detailsModel = new GBDetailsModel(activityRef.get(), callback);
        // The id must be set before execute, because the request reads it when it builds its
        // observable.
        detailsModel.setGroupId(groupOrderId);
        RequestManager2.getInstance().execute(detailsModel);
    }

    @Override
    public void loadGoodsDetails(String goodsId, ResultCallback callback) {
        GoodsDetailsModel goodsDetailsModel = new GoodsDetailsModel(activityRef.get(), callback, true);
        goodsDetailsModel.setGoodsId(goodsId);
        RequestManager2.getInstance().execute(goodsDetailsModel);
    }

    @Override
    public void loadSpecDetails(String goodsId, ResultCallback callback) {
        GoodsSpecModel goodsSpecModel = new GoodsSpecModel(activityRef.get(), callback);
        goodsSpecModel.setFrom("2");
        // The goods id is passed as the spec property id, next to the fixed source value set
        // above.
        goodsSpecModel.setSpecpropid(goodsId);
        RequestManager2.getInstance().execute(goodsSpecModel);
    }

    @Override
    public void loadGroupInfo(ResultCallback callback) {
        ConfigRequest configRequest = new ConfigRequest(activityRef.get(), true, callback);
        RequestManager2.getInstance().execute(configRequest);
    }

    @Override
    public void loadGBRecords(String shareId, ResultCallback callback) {
        ShareDetailRequest shareRequest = new ShareDetailRequest(activityRef.get(), callback);
        shareRequest.setShareId(shareId);
        RequestManager2.getInstance().execute(shareRequest);
    }

}
