/*
 * Implements the return-apply model by copying map entries into request objects and handing them
 * to the shared RequestManager2 executor. The activity is held through a SoftReference and read
 * each time a request is built, so a cleared reference passes null to the request constructor. The
 * map keys differ from the wire names the requests send; for example orderId becomes
 * ordersettlementid.
 */
package com.dorletec.order.returnapply.model;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONObject;

import com.dorletec.order.orderdetails.model.ReturnApplyRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

public class ReturnApplyModelImpl implements ReturnApplyModel {

    private SoftReference<RxAppCompatActivity> activityRef;

    public ReturnApplyModelImpl(RxAppCompatActivity activity) {
        activityRef = new SoftReference<RxAppCompatActivity>(activity);
    }

    @Override
    public void queryByType(String type, ResultCallback<JSONObject> callback) {
        ReturnTypeRequest request = new ReturnTypeRequest(activityRef.get(), callback);
        request.setType(type);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void submitReturnItem(Map<String, String> params, ResultCallback<JSONObject> callback) {
        ReturnApplyItemRequest request = new ReturnApplyItemRequest(activityRef.get(), callback);
        request.setOrdersettlementid(params.get("orderId"));
        request.setCargo(params.get("cargo"));
        request.setEntryId(params.get("entryId"));
        request.setGid(params.get("goodsId"));
        request.setReason(params.get("reason"));
        request.setRemark(params.get("rnote"));
        request.setStatus(params.get("status"));
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void submitReturnApply(Map<String, String> params, boolean isReturnAll, ResultCallback<JSONObject> callback) {
        ReturnApplyRequest request = new ReturnApplyRequest(activityRef.get(), isReturnAll, callback);
        request.setOrderSettlementId(params.get("orderId"));
        request.setReason(params.get("reason"));
        request.setRemark(params.get("rnote"));
        // The goodsid entry is copied only for a full return, and isReturnAll also goes to the
        // ReturnApplyRequest constructor.
        if (isReturnAll)
            request.setGoodsId(params.get("goodsid"));
        RequestManager2.getInstance().execute(request);
    }
}
