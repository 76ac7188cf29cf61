package com.dorletec.permissionlib;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * function: 权限申请的结果
 */
public interface PermissionCallback {
    /** 申请的权限全部授予 */
    void onGranted(int requestCode, @NonNull List<String> grantPermissions);

    /** 有权限被拒绝，列表为被拒绝的权限 */
    void onDenied(int requestCode, @NonNull List<String> denyPermissions);
}
