/*
 * Checks input strings against fixed patterns. Every pattern check goes through matches, which
 * rejects null and then requires the whole string to match. isOtherSite compares link hosts
 * instead of using a pattern.
 */
package com.dorletec.common.utils;

import android.net.Uri;

import java.util.regex.Pattern;

/**
 * 输入格式校验；null 一律不通过
 */
public class ValidateUtils {

    /**
     * PHONE accepts any second digit, so 12012345678 passes isPhoneNumber but fails
     * isMobileNumber, whose second digit must be 3 to 9.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The area code is 0 plus 2 or 3 digits, then an optional hyphen, then 7 or 8 digits. For
     * example, 010-12345678 and 075512345678 pass, while 10-1234567 fails because it does not
     * start with 0.
     */
    private static final Pattern LANDLINE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,15}$");
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9]{4,8}$");
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE);
    private static final Pattern SERVER_CODE = Pattern.compile("^[A-Za-z0-9]+$");

    private static boolean matches(Pattern pattern, String value) {
        return value != null && pattern.matcher(value).matches();
    }

    /**
     * 11位、以1开头的手机号
     */
    public static boolean isPhoneNumber(String value) {
        return matches(PHONE, value);
    }

    /**
     * 号段为13-19的手机号
     */
    public static boolean isMobileNumber(String value) {
        return matches(MOBILE, value);
    }

    /**
     * 手机号或固定电话
     */
    public static boolean isValidPhone(String value) {
        return matches(PHONE, value) || matches(LANDLINE, value);
    }

    /**
     * 密码为6-15位字母或数字
     */
    public static boolean isValidPassword(String value) {
        return matches(PASSWORD, value);
    }

    /**
     * 用户名为4-8位字母或数字
     */
    public static boolean isValidUserName(String value) {
        return matches(USER_NAME, value);
    }

    public static boolean isUrl(String value) {
        return matches(URL, value);
    }

    /**
     * 扫码得到的服务端编码：只含字母和数字
     */
    public static boolean isServerCode(String value) {
        return matches(SERVER_CODE, value);
    }

    /**
     * url 的主机与 pageUrl 的不同（不分大小写），如商城页面里通往别的网站的链接；任一方为 null 或 url 无主机时不算
     */
    public static boolean isOtherSite(String url, String pageUrl) {
        String host = Uri.parse(url).getHost();
        return host != null && pageUrl != null && !host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }
}
