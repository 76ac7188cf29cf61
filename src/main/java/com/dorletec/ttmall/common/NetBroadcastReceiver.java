package com.dorletec.ttmall.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dorletec.common.utils.NetworkUtils;

/**
 * Hears the system's connectivity changes (registered for {@link ConnectivityManager#CONNECTIVITY_ACTION})
 * and hands the new network state ({@link NetworkUtils#getNetworkState}) to its listener.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetworkChangeListener {
        void onNetworkChanged(int connectionNetState);
    }

    private NetworkChangeListener listener;

    public void setNetworkChangeListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && listener != null) {
            listener.onNetworkChanged(NetworkUtils.getNetworkState(context));
        }
    }
}
