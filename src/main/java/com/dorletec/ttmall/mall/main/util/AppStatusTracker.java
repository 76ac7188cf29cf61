package com.dorletec.ttmall.mall.main.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Which earlier screen is in front: set as a screen resumes, cleared as that screen stops.
 */
public class AppStatusTracker {
    private static WeakReference<Activity> front;

    public static void onResume(Activity activity) {
        front = new WeakReference<>(activity);
    }

    public static void onStop(Activity activity) {
        if (front != null && front.get() == activity) {
            front = null;
        }
    }
}
