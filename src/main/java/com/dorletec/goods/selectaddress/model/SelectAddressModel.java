/*
 * Declares the asynchronous operations behind address selection: loading pick-up or delivery
 * addresses, setting a default or deleting an address by id, verifying pick-up for the cart, and
 * updating pick-up contact details. Results arrive through a ResultCallback, not a return value.
 */
package com.dorletec.goods.selectaddress.model;

import android.os.Bundle;

import com.dorletec.common.bean.SelectPickAddressBean;
import com.dorletec.common.widget.popwindow.addrpop.model.UserSendAddressBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.json.JSONObject;

public interface SelectAddressModel {
    void loadPickAddresses(boolean isPickUp, ResultCallback<SelectPickAddressBean> callback);

    void loadSendAddresses(ResultCallback<UserSendAddressBean> callback);

    void setDefaultAddress(String address_id, ResultCallback<JSONObject> callback);

    void deleteAddress(String address_id, ResultCallback<JSONObject> callback);

    void verifyPick(ResultCallback<VerifyPickBean> callback);

    void updatePickInfo(Bundle args, ResultCallback<JSONObject> callback);
}
