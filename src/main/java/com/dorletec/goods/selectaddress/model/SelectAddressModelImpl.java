/*
 * Implements each SelectAddressModel operation the same way. It builds a request object from the
 * held activity and the caller's callback, sets any parameters on it, and hands it to the
 * RequestManager2 singleton to run. Results go straight to the caller's callback, and this class
 * keeps no state besides the activity reference.
 */
package com.dorletec.goods.selectaddress.model;

import android.os.Bundle;

import com.dorletec.common.bean.SelectPickAddressBean;
import com.dorletec.common.request.AddressDetailRequest;
import com.dorletec.common.request.AddressIdRequest;
import com.dorletec.common.request.PickAddressListRequest;
import com.dorletec.common.widget.popwindow.addrpop.model.SendAddressRequest;
import com.dorletec.common.widget.popwindow.addrpop.model.UserSendAddressBean;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class SelectAddressModelImpl implements SelectAddressModel {
    /**
     * A soft reference can be cleared by the garbage collector under memory pressure. In that case
     * get() returns null and that null is passed as-is into every request built afterwards.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public SelectAddressModelImpl(RxAppCompatActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    @Override
    public void loadPickAddresses(boolean isPickUp, ResultCallback<SelectPickAddressBean> callback) {
        PickAddressListRequest request = new PickAddressListRequest(activityRef.get(), isPickUp, callback);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void loadSendAddresses(ResultCallback<UserSendAddressBean> callback) {
        SendAddressRequest request = new SendAddressRequest(activityRef.get(), callback);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void setDefaultAddress(String address_id, ResultCallback<JSONObject> callback) {
        AddressIdRequest request = new AddressIdRequest(activityRef.get(), callback);
        request.setAddressId(address_id);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void deleteAddress(String address_id, ResultCallback<JSONObject> callback) {
        // Deleting goes through AddressDetailRequest. The id must be set before execute, because
        // the request carries it as a field.
        AddressDetailRequest request = new AddressDetailRequest(activityRef.get(), callback);
        request.setAddressId(address_id);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void verifyPick(ResultCallback<VerifyPickBean> callback) {
        VerifyPickRequest request = new VerifyPickRequest(activityRef.get(), callback);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void updatePickInfo(Bundle args, ResultCallback<JSONObject> callback) {
        UpdatePickInfoRequest request = new UpdatePickInfoRequest(activityRef.get(), callback);
        // Bundle.getString returns null for a key that is absent, so a missing "name", "phone" or
        // "pickid" reaches the request as null. A null args bundle throws a NullPointerException
        // here, before any request is sent.
        request.setName(args.getString("name"));
        request.setPhone(args.getString("phone"));
        request.setPickid(args.getString("pickid"));
        RequestManager2.getInstance().execute(request);
    }
}
