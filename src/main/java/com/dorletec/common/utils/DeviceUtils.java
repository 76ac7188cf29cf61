/*
 * Reads the device ID from the Android telephony service and builds a one-line summary of the
 * Android build. getDeviceInfo joins five labelled Build fields, each produced by its own private
 * helper.
 */
package com.dorletec.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备信息工具类
 *
 */
public class DeviceUtils {
    private static TelephonyManager getTelephonyManager(Context context) {
        if (context == null)
            return null;
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取DeviceId
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // A null context gives an empty string rather than null. Otherwise the ID comes from the
        // TelephonyManager that getTelephonyManager looks up.
        if (context == null)
            return "";
        TelephonyManager manager = getTelephonyManager(context);
        return manager.getDeviceId();
    }

    private static String getReleaseVersionText() {
        return "系统版本：" + Build.VERSION.RELEASE;
    }

    private static String getSdkVersionText() {
        return "系统版本值：" + Build.VERSION.SDK_INT;
    }

    private static String getBrand() {
        return "品牌：" + Build.BRAND;
    }

    private static String getModel() {
        return "系统型号：" + Build.MODEL;
    }

    private static String getBuildIdText() {
        return "设备版本号：" + Build.ID;
    }

    /**
     * 获取设备信息
     *
     * @return
     */
    public static StringBuilder getDeviceInfo() {
        // Fields are joined with ';' only between entries, with no trailing separator. The order
        // is release, SDK level, brand, model, build ID, for example
        // 系统版本：R;系统版本值：N;品牌：B;系统型号：M;设备版本号：I.
        StringBuilder sb = new StringBuilder();
        sb.append(getReleaseVersionText());
        sb.append(";");
        sb.append(getSdkVersionText());
        sb.append(";");
        sb.append(getBrand());
        sb.append(";");
        sb.append(getModel());
        sb.append(";");
        sb.append(getBuildIdText());
        return sb;
    }
}
