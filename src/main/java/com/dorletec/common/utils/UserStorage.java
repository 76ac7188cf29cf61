/*
 * Stores the logged-in user in two places. saveUser writes only the user id and phone to the
 * SharedPreferences file named by AppCache.SP_CACHE_NAME, and cacheUser puts the whole UserBean
 * into the default disk cache under the key userInfo.
 */
package com.dorletec.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.UserBean;

/**
 * 保存登录用户：账号写入SharedPreferences，用户信息写入磁盘缓存
 */
public class UserStorage {

    private static final String USER_KEY = "userInfo";

    /**
     * 保存登录账号（手机号、用户id）
     */
    public static void saveUser(Context context, UserBean user) {
        if (user == null) {
            // A null user returns early and leaves any previously saved id and phone untouched.
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(AppCache.SP_CACHE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("userid", user.getUserid());
        editor.putString("phone", user.getPhone());
        // apply writes in the background: readers see the new values at once, but the disk write
        // may finish later.
        editor.apply();
    }

    /**
     * 用户信息存入磁盘缓存
     */
    public static void cacheUser(Context context, UserBean user) {
        DiskCache.getDefault(context).putSerializable(USER_KEY, user);
    }
}
