package com.dorletec.permissionlib;

/**
 * function: 权限之前被拒绝过，申请前先向用户说明；说明后调用 info.resume() 继续申请
 */
public interface PermissionDeniedCallback {
    void onPermissionDenied(int requestCode, PermissionDeniedInfo info);
}
