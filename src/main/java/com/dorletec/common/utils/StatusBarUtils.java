/*
 * Colors the status bar on API 21 and later and does nothing on earlier versions; setColor is an
 * alias of setStatusBarColor.
 */
package com.dorletec.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtils {

    /**
     * 设置状态栏颜色（5.0以下不支持，不做处理）
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor takes effect only while the window draws the system bar
            // backgrounds, so this flag has to be added before the color is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 同 setStatusBarColor
     */
    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }
}
