/*
 * Reports screen-on, screen-off and close-system-dialogs broadcasts to a single listener. Setting
 * the listener registers the receiver on the given context and then reports the current screen
 * state at once. That state comes from calling PowerManager.isScreenOn through reflection.
 * unregister must be paired with a registration made by setListener.
 */
package com.dorletec.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import java.lang.reflect.Method;

/**
 * 监听屏幕亮屏、熄屏及关闭系统对话框的广播
 */
public class ScreenStateMonitor {

    /**
     * Static, and looked up again by each constructor; it stays null if the lookup fails, and
     * isScreenOn then reports false.
     */
    private static Method isScreenOnMethod;

    private Context mContext;
    private ScreenStateListener listener;

    private ScreenReceiver screenReceiver;

    public ScreenStateMonitor(Context context) {
        if (context == null) {
            return;
        }
        this.mContext = context;
        screenReceiver = new ScreenReceiver();

        try {
            isScreenOnMethod = PowerManager.class.getMethod("isScreenOn");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is stored before register, so a broadcast that arrives right after registration
     * already finds it.
     */
    public void setListener(ScreenStateListener listener) {
        this.listener = listener;
        register();
        dispatchScreenState();
    }

    private void dispatchScreenState() {
        Context context = mContext;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // For a screen that is off, the first report calls onScreenOff and then
        // onCloseSystemDialogs.
        if (isScreenOn(powerManager)) {
            if (listener != null) {
                listener.onScreenOn();
            }
        } else {
            if (listener != null) {
                listener.onScreenOff();
            }
            if (listener != null) {
                listener.onCloseSystemDialogs();
            }
        }
    }

    /**
     * Must follow a setListener call; Context.unregisterReceiver throws IllegalArgumentException
     * for a receiver that was never registered.
     */
    public void unregister() {
        mContext.unregisterReceiver(screenReceiver);
    }

    private void register() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        mContext.registerReceiver(screenReceiver, screenFilter);
    }

    private static boolean isScreenOn(PowerManager powerManager) {
        boolean isScreenOn = false;
        try {
            // Any failure of the reflective call, including a null method, is swallowed and
            // counted as screen off.
            isScreenOn = (Boolean) isScreenOnMethod.invoke(powerManager);
        } catch (Exception e) {
        }
        return isScreenOn;
    }

    public interface ScreenStateListener {
        void onScreenOn();
        void onCloseSystemDialogs();
        void onScreenOff();
    }

    public class ScreenReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions other than the three registered ones are ignored.
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                listener.onCloseSystemDialogs();
            }
        }
    }
}
