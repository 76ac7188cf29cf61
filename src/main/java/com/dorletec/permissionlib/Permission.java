/*
 * Groups Android permission names into arrays that can be requested as a set. STORAGE and UPDATE
 * refer to the same array object as storagePermissions, and CAMERA to the same one as
 * cameraPermissions.
 */
package com.dorletec.permissionlib;

import android.Manifest;

/**
 * function: 按用途分组的危险权限
 */
public class Permission {
    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] cameraPermissions = {Manifest.permission.CAMERA};

    public static final String[] STORAGE = storagePermissions;
    /** 下载安装新版本需要写存储 */
    public static final String[] UPDATE = storagePermissions;
    public static final String[] CAMERA = cameraPermissions;
}
