/*
 * Passes a downloaded apk to the system installer through an ACTION_VIEW intent that carries the
 * file with the package-archive MIME type.
 */
package com.dorletec.common.update;

import android.app.Activity;
import android.content.Intent;

import com.dorletec.common.utils.FileUriUtil;

import java.io.File;

/**
 * 安装下载好的apk：交给系统的安装界面
 */
public class InstallHelper {

    public static void install(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK opens the installer screen in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FileUriUtil.setFileIntentData(activity, intent, "application/vnd.android.package-archive", apk, false);
        activity.startActivity(intent);
    }
}
