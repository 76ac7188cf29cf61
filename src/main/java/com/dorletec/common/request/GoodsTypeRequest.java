/*
 * Sends a type and a flat array of goods ids to CommonApi.removeFollowedProducts under the key
 * "goodsids". Unlike GoodsIdsRequest, the ids go straight into the array as strings instead of
 * being wrapped in objects.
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

//移除关注
public class GoodsTypeRequest extends BaseJsonRequestObserver{

    private String type;
    private List<String> goodsIds;

    public GoodsTypeRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
        setShowLoading(true);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("type",getType());
        JsonArray goodsArr = new JsonArray();
        List<String> goods = getGoodsIds();
        // A null or empty list gives an empty "goodsids" array, and the type is sent either way.
        if (goods!=null&&!goods.isEmpty()){
            for (String goodsId : goods) {
                // For example, type "1" with ids ["5","9"] produces
                // {"type":"1","goodsids":["5","9"]}. List order and duplicates are kept.
                goodsArr.add(goodsId);
            }
        }
        requestObject.add("goodsids", goodsArr);
        return request.removeFollowedProducts(requestObject);
    }

    public List<String> getGoodsIds() {
        return goodsIds;
    }

    public void setGoodsIds(List<String> goodsIds) {
        this.goodsIds = goodsIds;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
