/*
 * Declares the address operations (load the send addresses, delete one by id, make one the
 * default), each reporting its outcome only through a ResultCallback.
 */
package com.dorletec.main.user.address.data;

import com.dorletec.common.widget.popwindow.addrpop.model.UserSendAddressBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.json.JSONObject;

/**
 * 地址管理业务类
 */
public interface AddressService {
    void loadSendAddresses(ResultCallback<UserSendAddressBean> callback);
    void deleteAddress(String addressId, ResultCallback<JSONObject> callback);
    void setDefaultAddress(String addressId, ResultCallback<JSONObject> callback);
}
