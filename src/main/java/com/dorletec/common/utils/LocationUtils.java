/*
 * Wraps the AMap location client for single location requests. startLocation builds a client with
 * fixed options, stores it in a shared static field and starts it; stopLocation stops and destroys
 * that client and clears the field.
 */
package com.dorletec.common.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位工具类
 */
public class LocationUtils {
    /**
     * Holds the one client shared between startLocation and stopLocation. It is null before the
     * first start and after each stop.
     */
    private static AMapLocationClient locationClient;

    /**
     * Asks for a single battery-saving fix that includes an address, with Wi-Fi scanning off, a
     * 20000 ms HTTP timeout and the location cache disabled.
     */
    private static AMapLocationClientOption getCommonLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        option.setWifiScan(false);
        option.setHttpTimeOut(20000);
        option.setLocationCacheEnable(false);
        return option;
    }

    public static void startLocation(Context context, AMapLocationListener listener) {
        // Each call creates a new client and overwrites the field, so stopLocation only reaches
        // the most recently started client.
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(listener);
        AMapLocationClientOption option = getCommonLocationOption();
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

    public static void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            // The client is destroyed after it is stopped, and the field is then cleared so a
            // repeated stopLocation does nothing.
            locationClient.onDestroy();
            locationClient = null;
        }
    }

}
