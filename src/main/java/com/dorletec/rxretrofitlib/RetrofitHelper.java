/*
 * Groups network helpers. ConnectivityUtils reports whether an active network exists and is
 * connected.
 */
package com.dorletec.rxretrofitlib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * function: 网络相关的工具
 */
public class RetrofitHelper {

    public static class ConnectivityUtils {
        public static boolean isNetworkAvailable(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service and no active network both give false.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }
}
