/*
 * Turns a list of goods ids into a "goods" array of one-key objects and sends it through
 * CommonApi.addFollowedProducts. The list is set with setGoodsIds before buildObservable runs, and
 * the loading flag is on.
 */
package com.dorletec.common.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//关注多个商品
public class GoodsIdsRequest extends BaseJsonRequestObserver{

    /**
     * The list is held by reference and read only when the body is built.
     */
    private List<String> goodsIds;

    public GoodsIdsRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
        setShowLoading(true);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        JsonObject requestObject = new JsonObject();
        JsonArray goodsArr = new JsonArray();
        List<String> goods = getGoodsIds();
        // A null or empty list still produces a request, with an empty array: {"goods":[]}.
        if (goods!=null&&!goods.isEmpty()){
            for (String goodsId : goods) {
                // Each id gets its own object, so ["5","9"] becomes
                // [{"goodsid":"5"},{"goodsid":"9"}]. Duplicates are kept and order follows the
                // list.
                JsonObject obj = new JsonObject();
                obj.addProperty("goodsid", goodsId);
                goodsArr.add(obj);
            }
        }
        requestObject.add("goods", goodsArr);
        return request.addFollowedProducts(requestObject);
    }

    public List<String> getGoodsIds() {
        return goodsIds;
    }

    public void setGoodsIds(List<String> goodsIds) {
        this.goodsIds = goodsIds;
    }

}
