/*
 * Saves and reads a position per video URL in a private preferences file, with the URL itself as
 * the key. A null context or URL makes saving do nothing and reading return 0.
 */
package com.dorletec.common.widget.videoview;

import android.content.Context;

/**
 * 每个视频地址的播放进度（毫秒），保存在 SharedPreferences 中
 */
public class VideoUtils {

    private static final String PREFS = "video_progress";

    public static void saveProgress(Context context, String url, long progress) {
        if (context == null || url == null) {
            return;
        }
        // apply writes in the background, so a read right after still sees the new value in
        // memory.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(url, progress).apply();
    }

    public static long getProgress(Context context, String url) {
        if (context == null || url == null) {
            return 0;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(url, 0);
    }
}
