/*
 * Builds a URI that other apps can open for a local file and attaches it to an Intent with a MIME
 * type. From Android N on, both methods use a FileProvider content URI; older versions get a plain
 * file URI.
 */
package com.dorletec.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUriUtil {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a provider declared in the manifest, or FileProvider
            // throws.
            return FileProvider.getUriForFile(context, "com.dorletec.ttmall.fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static void setFileIntentData(Context context, Intent intent, String type, File file, boolean write) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(getUriForFile(context, file), type);
            // Content URIs need an explicit grant. File URIs below N carry none, so no flags are
            // added there.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (write) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }
}
