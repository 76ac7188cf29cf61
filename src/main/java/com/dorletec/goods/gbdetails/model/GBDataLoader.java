/*
 * Declares the five asynchronous loads for the group-buy details screen; each takes its
 * identifier, where it has one, and reports the outcome through a ResultCallback.
 */
package com.dorletec.goods.gbdetails.model;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

public interface GBDataLoader {

    void loadGBDetails(String groupOrderId, ResultCallback callback);

    void loadGoodsDetails(String goodsId, ResultCallback callback);

    void loadSpecDetails(String goodsId, ResultCallback callback);

    void loadGroupInfo(ResultCallback callback);

    void loadGBRecords(String shareId, ResultCallback callback);

}
