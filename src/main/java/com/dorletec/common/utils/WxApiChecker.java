/*
 * Checks that the static IWXAPI is set, its app is installed and its support level is high enough,
 * showing a toast and returning false at the first failing check.
 */
package com.dorletec.common.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxApiChecker {

    /**
     * Must be assigned before isWxAvailable; null gives the not-installed toast.
     */
    public static IWXAPI wxApi;

    public static boolean isWxAvailable(Context context) {
        if (wxApi == null) {
            ToastUtils.showToast(context, "未安装微信客户端");
            return false;
        }

        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(context, "未安装微信客户端");
            return false;
        }

        // 微信客户端需支持的最低API版本
        boolean isAvailable = wxApi.getWXAppSupportAPI() >= 570425345;
        if (!isAvailable) {
            ToastUtils.showToast(context, "请先下载安装最新版微信");
            return false;
        }

        return true;
    }
}
