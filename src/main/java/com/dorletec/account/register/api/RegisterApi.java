package com.dorletec.account.register.api;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.Map;

/**
 * Map arguments use fixed keys: sendVcode reads "phone" and "type", and register reads "phone",
 * "vcode" and "pwd".
 */
public interface RegisterApi {

    void sendVcode(Map<String, String> params, ResultCallback resultCallback);

    void register(Map<String, String> params, ResultCallback resultCallback);

}
