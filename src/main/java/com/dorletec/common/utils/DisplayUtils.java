/*
 * Converts dp and sp to pixels and reads screen, status bar and navigation bar sizes. Conversions
 * use the application context's display metrics; the real display size and the framework
 * status_bar_height dimension are read by reflection. Each method returns 0 for a null context or
 * failed reflection, and the two status bar methods size a placeholder view to getStatusBarHeight.
 */
package com.dorletec.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * phone display utils
 */

public class DisplayUtils {

    /**
     * dp转px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        if (context == null) return 0;
        Context c = context.getApplicationContext();
        final float scale = c.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which gives 28. For negatives the cast truncates toward zero, so -10dp gives -27.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp转px
     */
    public static int sp2px(Context context, float spValue) {
        if (context == null) return 0;
        Context c = context.getApplicationContext();
        final float scale = c.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font scale, so the same sp gives more pixels at a
        // larger font setting.
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * 屏幕真实高度与可用高度之差
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null) return 0;
        // The result is the real height minus the reported height, so a real 2340 against 2214
        // gives 126. If reflection fails the real height is 0 and the result is negative.
        SoftReference<Activity> softReference = new SoftReference<>(activity);
        int usableHeight = getRealScreenSize(softReference.get())[1];
        DisplayMetrics metrics = new DisplayMetrics();
        softReference.get().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return usableHeight - metrics.heightPixels;
    }

    /**
     * 获取屏幕高度和宽度
     *
     * @param activity
     * @return
     */
    private static int[] getRealScreenSize(Activity activity) {

        int size[] = new int[2];
        int screenWidth = 0, screenHeight = 0;
        WindowManager w = activity.getWindowManager();
        Display d = w.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // includes window decorations (statusbar bar/menu bar)
        try {
            // getRealMetrics is called by reflection; on failure both sizes stay 0.
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(d, metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        size[0] = screenWidth;
        size[1] = screenHeight;
        return size;
    }


    /**
     * 获取屏幕宽度
     *
     * @param context context
     * @return
     */
    public static int getScreenWidth(Context context) {
        if (context != null) {
            // Application context metrics follow the current configuration, so width and height
            // swap with orientation.
            DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
            return dm.widthPixels;
        }
        return 0;
    }

    /**
     * 获取屏幕高度
     *
     * @param context context
     * @return
     */
    public static int getScreenHeight(Context context) {
        if (context != null) {
            DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
            return dm.heightPixels;
        }
        return 0;
    }

    /**
     * 获取状态栏的高度
     *
     * @param context context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c;
        Object obj;
        Field field;
        int x, statusBarHeight = 0;

        try {
            // Reads the resource id from the internal R class and then its pixel size; any failure
            // gives 0. The context must be non-null.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getApplicationContext().getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * set the height of the status bar
     *
     * @param context
     * @param sView
     */
    public static void setStatusBarLayout(Context context, @NonNull View sView) {
        // On KitKat and later a visible placeholder takes the status bar height, and below that it
        // is hidden. LinearLayout params suit only a LinearLayout parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = getStatusBarHeight(context);
            sView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            sView.setVisibility(View.VISIBLE);
        } else sView.setVisibility(View.GONE);

    }

    /**
     * The same as setStatusBarLayout, but with FrameLayout params for a FrameLayout parent.
     */
    public static void setStatusBarFrameLayout(Context context, @NonNull View sView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = getStatusBarHeight(context);
            sView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            sView.setVisibility(View.VISIBLE);
        } else sView.setVisibility(View.GONE);
    }
}
