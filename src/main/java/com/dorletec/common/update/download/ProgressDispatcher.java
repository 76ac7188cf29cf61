/*
 * Moves download progress to the main thread. dispatch is called on the reading thread and posts
 * each report to a main-looper Handler, which runs the subclass's onProgress in the order the
 * reports were posted.
 */
package com.dorletec.common.update.download;

import android.os.Handler;
import android.os.Looper;

/**
 * 下载进度：在下载线程上报告，在主线程回调 onProgress
 */
public abstract class ProgressDispatcher {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This method is package-private, so only code in this package, such as DownloadHelper, can
     * report progress.
     */
    void dispatch(final long currentBytes, final long totalBytes, final boolean done) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgress(currentBytes, totalBytes, done);
            }
        });
    }

    protected abstract void onProgress(long currentBytes, long totalBytes, boolean done);
}
