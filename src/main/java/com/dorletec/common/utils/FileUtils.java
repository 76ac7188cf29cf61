/*
 * Measures and empties cache directories. getFolderSize adds up file lengths recursively. The
 * clear methods walk the internal cache dir, or the external one when storage is mounted, and
 * delete each child after its contents, so each directory is already empty when it is deleted.
 */
package com.dorletec.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录的大小与清理
 */
public class FileUtils {

    /**
     * 目录（含子目录）中所有文件的字节数；文件则为其大小
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when a directory cannot be read, so such a directory counts as 0
        // bytes instead of failing.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 清除 /data/data/包名/cache 下的内容
     */
    public static void clearInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * 清除外部存储上的应用缓存（存储已挂载时）
     */
    public static void clearExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // A null dir covers an external cache dir that is unavailable. The cache dir itself is
        // kept; only what is inside it is removed.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteContents(child);
                }
                // The result of delete is ignored, so a file that cannot be removed stays in place
                // and no error is reported.
                child.delete();
            }
        }
    }
}
