/*
 * Writes tagged log lines through android.util.Log, controlled by the public enabled switch.
 */
package com.dorletec.common.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志打印
 *
 */

public class LogUtils {
    public static boolean enabled = true;

    public static void debug(String tag, String s) {
        // debug writes at info level. Null or empty messages, and every message while enabled is
        // false, are dropped.
        if (enabled && !TextUtils.isEmpty(s)) {
            Log.i(tag, s);
        }
    }

    public static void error(String tag, String s) {
        if (enabled && !TextUtils.isEmpty(s)) {
            Log.e(tag, s);
        }
    }
}
