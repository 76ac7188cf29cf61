/*
 * Static entry points that start Glide requests from a Context, Activity, FragmentActivity or
 * support Fragment and return them typed as GlideRequests. Glide ties each request's lifetime to
 * the component passed in.
 */
package com.dorletec.common.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideUtil {
    /**
     * @see Glide#with(Context)
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The cast throws ClassCastException unless Glide is configured to hand out GlideRequests.
        return (GlideRequests) Glide.with(context);
    }

    /**
     * @see Glide#with(Activity)
     */
    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * @see Glide#with(FragmentActivity)
     */
    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * @see Glide#with(Fragment)
     */
    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

}
