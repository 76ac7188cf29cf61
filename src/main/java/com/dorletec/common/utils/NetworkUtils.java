/*
 * Reports network connectivity through ConnectivityManager. It answers three questions: whether
 * any network is connected, whether the active network is Wi-Fi, and the active network's kind as
 * one of three int constants, which the isConnected pair tests.
 */
package com.dorletec.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 *
 */
public class NetworkUtils {
    /**
     * 判断网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        // Looks up the service through the application context rather than the context passed in.
        Context applicationContext = context.getApplicationContext();
        ConnectivityManager manager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        // A network counts if it is in the CONNECTED state, even when it is not the active
        // network. A null or empty array gives false.
        NetworkInfo[] allNetworkInfo = manager.getAllNetworkInfo();
        if (allNetworkInfo != null && allNetworkInfo.length > 0) {
            for (NetworkInfo networkInfo : allNetworkInfo) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        }
        return false;
    }

    /**
     * Wifi是否连接
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null)
            return false;
        boolean result = false;
        // Unlike the other lookups, this one uses the context as given. It checks only the active
        // network's type and not whether that network is connected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
            result = true;
        return result;
    }

    /** No network: the state {@link #getNetworkState} gives when nothing is connected. */
    public static final int NETWORK_NONE = -1;
    /**
     * State for a connected active network that is not Wi-Fi.
     */
    public static final int NETWORK_MOBILE = 0;
    /**
     * State for a connected Wi-Fi active network.
     */
    public static final int NETWORK_WIFI = 1;

    /** The active network's kind: {@link #NETWORK_WIFI}, {@link #NETWORK_MOBILE} or {@link #NETWORK_NONE}. */
    public static int getNetworkState(Context context) {
        // A null context or a missing service leaves manager null. That null carries through to
        // info and gives NETWORK_NONE instead of throwing.
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return NETWORK_NONE;
        // Any connected type other than Wi-Fi is reported as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /**
     * Any state other than NETWORK_NONE counts as connected, including values outside the three
     * constants.
     */
    public static boolean isConnected(int networkState) {
        return networkState != NETWORK_NONE;
    }

    /**
     * Only the active network is considered here, unlike isNetworkAvailable, which scans all
     * networks.
     */
    public static boolean isConnected(Context context) {
        return isConnected(getNetworkState(context));
    }
}
