/*
 * Builds the request that deletes scan records by id: callers set the id list with setRecordIds,
 * then buildObservable turns that list into a JSON body and hands it to ScanApi.deleteScanRecords.
 */
package com.dorletec.scan.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.dorletec.scan.ScanApi;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Retrofit;

public class DeleteRecordsRequest extends BaseJsonRequestObserver {
    private List<String> recordIds;

    public void setRecordIds(List<String> recordIds) {
        this.recordIds = recordIds;
    }

    public DeleteRecordsRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        ScanApi Api = retrofit.create(ScanApi.class);
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        // A null list still sends an empty list array. For ids a and b the body is
        // {"list":[{"recordid":"a"},{"recordid":"b"}]}. Duplicate ids are kept, and the ids are
        // read when the observable is built, not when they are set.
        if (recordIds != null) {
            for (String id : recordIds) {
                JsonObject object = new JsonObject();
                object.addProperty("recordid", id);
                jsonArray.add(object);
            }
        }
        jsonObject.add("list", jsonArray);
        return Api.deleteScanRecords(jsonObject);
    }
}
