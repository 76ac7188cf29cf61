/*
 * Carries out each address operation by building a request object from the held activity and the
 * caller's callback, adding the address id where one is needed, and handing it to the
 * RequestManager2 instance for execution. None of the methods returns a value; results reach the
 * caller only through the callback.
 */
package com.dorletec.main.user.address.data;

import com.dorletec.common.request.AddressDetailRequest;
import com.dorletec.common.request.AddressIdRequest;
import com.dorletec.common.widget.popwindow.addrpop.model.UserSendAddressBean;
import com.dorletec.common.widget.popwindow.addrpop.model.SendAddressRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class AddressServiceImpl implements AddressService {
    /**
     * Read with get() on every call; once the soft referent has been cleared, get() yields null
     * and that null is what goes into the request.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public AddressServiceImpl(RxAppCompatActivity activity) {
        activityRef = new SoftReference<RxAppCompatActivity>(activity);
    }

    @Override
    public void loadSendAddresses(ResultCallback<UserSendAddressBean> callback) {
        SendAddressRequest request = new SendAddressRequest(activityRef.get(), callback);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void deleteAddress(String addressId, ResultCallback<JSONObject> callback) {
        AddressIdRequest request = new AddressIdRequest(activityRef.get(), callback);
        request.setAddressId(addressId);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void setDefaultAddress(String addressId, ResultCallback<JSONObject> callback) {
        // Making an address the default uses AddressDetailRequest, while deletion uses
        // AddressIdRequest; both are given only the id.
        AddressDetailRequest request = new AddressDetailRequest(activityRef.get(), callback);
        request.setAddressId(addressId);
        RequestManager2.getInstance().execute(request);
    }

}
