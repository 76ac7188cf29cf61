/*
 * Opens the system application-details settings page of this app so a permission can be switched
 * on there. cancel() deliberately does nothing.
 */
package com.dorletec.permissionlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * function: 权限被永久拒绝后去系统设置页打开权限
 */
public class PermissionRequest2 {
    private final Context context;

    PermissionRequest2(Context context) {
        this.context = context;
    }

    /** 打开本应用的系统设置页 */
    public void execute() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 不去设置页 */
    public void cancel() {
    }
}
