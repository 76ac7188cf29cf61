/*
 * The data calls behind the address picker; each one starts a request and reports its result to
 * the given ResultCallback.
 */
package com.dorletec.common.widget.popwindow.addrpop.model;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

/**
 * 地址选择弹窗的数据：省市区列表和用户的收货地址
 */
public interface AddressModel {

    void requestAreas(ResultCallback callback);

    void requestUserAddresses(ResultCallback callback);
}
