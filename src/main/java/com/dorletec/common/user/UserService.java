/*
 * Two static entry points for user info: one runs a UserInfoRequest with the caller's callback,
 * and the other hands the work to TokenManager.
 */
package com.dorletec.common.user;

import com.dorletec.common.utils.TokenManager;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 用户信息：带上设备token请求用户信息，结果（code/data的JSONObject）交给callback
 */
public class UserService {

    public static void registerDeviceToken(RxAppCompatActivity activity, ResultCallback callback) {
        // The only request sent here is a UserInfoRequest, which carries AppCache.extraToken;
        // RequestManager2 runs it and the result goes to the callback.
        RequestManager2.getInstance().execute(new UserInfoRequest(activity, callback));
    }

    /**
     * 重新获取用户信息，存入AppCache.user并保存至本地
     */
    public static void fetchUserInfo() {
        TokenManager.fetchUserInfo();
    }
}
