/*
 * Tells whether a server string counts as blank, treating zero amounts as blank too.
 */
package com.dorletec.common.utils;

import android.text.TextUtils;

public class EmptyCheck {

    /**
     * 字符串为空，或为 "0.00"、"0" 时视为空
     */
    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s) || TextUtils.equals(s, "0.00") || TextUtils.equals(s, "0");
    }
}
