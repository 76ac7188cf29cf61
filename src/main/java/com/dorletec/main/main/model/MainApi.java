/*
 * Declares the asynchronous loads the main screen makes; each method returns nothing and delivers
 * its result or error through the ResultCallback it is given, and only loadInviteInfo and
 * loadCoupon fix that callback's result type.
 */
package com.dorletec.main.main.model;

import com.dorletec.main.user.UserInviteBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.json.JSONObject;

public interface MainApi {

    void loadUserInfo(ResultCallback callback);
    void loadConfigJson(ResultCallback callback);
    void checkUpdate(ResultCallback callback);
    void loadMainTip(ResultCallback callback);
    void loadHomeData(ResultCallback callback);
    void loadUserStatus(ResultCallback callback);
    void loadInviteInfo(ResultCallback<UserInviteBean> callback);
    void loadCoupon(String couponID, ResultCallback<JSONObject> callback);
    void loadSkin(String type, ResultCallback callback);
}
