/*
 * Shows short messages, given as text or as a string resource, near the bottom of the screen
 * through a custom toast or the system Toast. By default the message sits 20 dp up from the
 * bottom. Both show paths share one static timestamp. A request within a second of the previous
 * one is dropped and also restarts that one-second window, so a fast burst of calls shows only its
 * first message.
 */
package com.dorletec.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.dorletec.common.widget.toast.CustomToast;

/**
 * 提示语句
 */
public class ToastUtils {

    /**
     * Offsets are in dp and are converted to pixels on each call.
     */
    private static int offsetX = 0;
    private static int offsetY = 20;

    /**
     * Shared by both show paths and written after every attempt, whether the toast was shown or
     * dropped.
     */
    private static long lastShowTime;

    public static void showToast(Context context, String text) {
        showCustomToast(context,
                text,
                Toast.LENGTH_LONG,
                Gravity.BOTTOM,
                DisplayUtils.dip2px(context, offsetX),
                DisplayUtils.dip2px(context, offsetY));
    }

    public static void showToastRes(Context context, int resId) {
        showCustomToastRes(context,
                resId,
                Toast.LENGTH_LONG,
                Gravity.BOTTOM,
                DisplayUtils.dip2px(context, offsetX),
                DisplayUtils.dip2px(context, offsetY));
    }

    public static void showCustomToast(Context context, String text, int time, int gravity, int xOffset, int yOffset) {
        if (context == null)
            return;
        long current = System.currentTimeMillis();
        // Example: calls at 0 ms, 600 ms and 1300 ms show only the first; the second call resets
        // the window, so the third is still within 1000 ms of it.
        if ((current - lastShowTime) < 1000) {
            lastShowTime = System.currentTimeMillis();
            return;
        }
        // On MIUI the system Toast is used with LENGTH_SHORT, so time, gravity and
        // offsets are ignored.
        if (CommonUtils.isMIUI()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new CustomToast.Builder().context(context)
                    .text(text)
                    .gravity(gravity)
                    .time(time)
                    .xOffset(xOffset)
                    .yOffset(yOffset)
                    .build()
                    .show();
        }
        lastShowTime = System.currentTimeMillis();
    }

    public static void showCustomToastRes(Context context, int resId, int time, int gravity, int xOffset, int yOffset) {
        if (context == null)
            return;
        long current = System.currentTimeMillis();
        // Applies the same one-second throttle as showCustomToast, sharing the same timestamp.
        if ((current - lastShowTime) < 1000) {
            lastShowTime = System.currentTimeMillis();
            return;
        }
        if (CommonUtils.isMIUI()) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        } else {
            new CustomToast.Builder().context(context)
                    .textRes(resId)
                    .gravity(gravity)
                    .time(time)
                    .xOffset(xOffset)
                    .yOffset(yOffset)
                    .build()
                    .show();
        }
        lastShowTime = System.currentTimeMillis();
    }

    /** A toast shown for about the given seconds (short up to two seconds, else long). */
    public static void showToast(Context context, String text, double seconds) {
        // Two seconds or less maps to LENGTH_SHORT; 2.5 maps to LENGTH_LONG.
        showCustomToast(context, text, seconds > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, Gravity.BOTTOM,
                DisplayUtils.dip2px(context, offsetX), DisplayUtils.dip2px(context, offsetY));
    }
}
