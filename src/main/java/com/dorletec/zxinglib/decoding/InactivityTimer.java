/*
 * Keeps one pending finish task on a single daemon scheduler thread. The constructor schedules it.
 * Each reset cancels the pending task and schedules a fresh 300-second one, and shutdown cancels
 * it and stops the executor. Both methods are synchronized, so a reset and a shutdown cannot
 * interleave over future.
 */
package com.dorletec.zxinglib.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scan screen after five minutes without a scan; reset starts the five minutes again.
 */
public final class InactivityTimer {
    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final Activity activity;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "inactivity");
            // A daemon thread does not keep the process alive on its own.
            thread.setDaemon(true);
            return thread;
        }
    });
    private ScheduledFuture<?> future;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        reset();
    }

    public synchronized void reset() {
        if (future != null) {
            // cancel(false) lets a finish that is already running complete rather than
            // interrupting it.
            future.cancel(false);
        }
        // After shutdown nothing is scheduled, since a shut-down executor rejects new tasks.
        if (!executor.isShutdown()) {
            future = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    public synchronized void shutdown() {
        if (future != null) {
            future.cancel(false);
        }
        executor.shutdownNow();
    }
}
