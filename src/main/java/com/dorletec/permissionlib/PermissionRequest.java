/*
 * Builds and runs one runtime-permission request. with() creates it, the chained setters collect
 * permissions, a code and callbacks, and start() picks the path. If every permission is already
 * granted, onGranted fires at once. If a deny handler is set and the system wants a rationale for
 * any missing permission, the handler gets a PermissionDeniedInfo and the flow stops. Otherwise
 * request() attaches a headless RequestFragment that asks the system and, on the result, re-checks
 * the permissions. Every callback call goes through deliver().
 */
package com.dorletec.permissionlib;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * function: 申请危险权限：已授予直接回调 onGranted；之前被拒绝过先交给 deniedCallback 说明；
 * 否则向系统申请，结果回调 PermissionCallback
 */
public class PermissionRequest {
    private static final String FRAGMENT_TAG = "com.dorletec.permissionlib.request";
    private final Context context;
    /**
     * Grows with each permission() or permissions() call and is never de-duplicated, so a
     * permission added twice is checked and requested twice.
     */
    private final List<String> permissions = new ArrayList<>();
    /**
     * Stays 0 unless requestCode() is called. Callbacks receive the full value, but the system
     * only ever sees its low 8 bits.
     */
    private int requestCode;
    private PermissionCallback callback;
    private PermissionDeniedCallback deniedCallback;

    private PermissionRequest(Context context) {
        this.context = context;
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    public PermissionRequest permission(String... permissions) {
        Collections.addAll(this.permissions, permissions);
        return this;
    }

    /**
     * Flattens the groups into the same list, e.g. permissions({A,B},{C}) adds A, B, C in that
     * order.
     */
    public PermissionRequest permissions(String[]... groups) {
        for (String[] group : groups) {
            permission(group);
        }
        return this;
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequest deniedCallback(PermissionDeniedCallback deniedCallback) {
        this.deniedCallback = deniedCallback;
        return this;
    }

    /**
     * Reads the permissions and callbacks as they are at this moment, so the setters must run
     * first.
     */
    public void start() {
        // An empty result means nothing is missing. An empty permission list also lands here and
        // reports onGranted with an empty list.
        List<String> denied = denied(context, permissions);
        if (denied.isEmpty()) {
            deliver(new ArrayList<String>());
            return;
        }
        // The rationale check needs an Activity. When the context wraps none, the deny handler is
        // skipped and request() reports the missing permissions as denied.
        Activity activity = activityOf(context);
        if (deniedCallback != null && activity != null) {
            for (String permission : denied) {
                // The first permission that needs a rationale diverts the whole request. The
                // handler is called once, and nothing is asked of the system until it calls
                // resume().
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    deniedCallback.onPermissionDenied(requestCode, new PermissionDeniedInfo(this));
                    return;
                }
            }
        }
        request();
    }

    /** 向系统申请尚未授予的权限 */
    void request() {
        // Permissions are checked again here because resume() can run after some of them were
        // granted in the meantime.
        Activity activity = activityOf(context);
        List<String> denied = denied(context, permissions);
        // Without an Activity no system dialog can be shown, so whatever is still missing is
        // reported as denied.
        if (activity == null || denied.isEmpty()) {
            deliver(denied);
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        // commitAllowingStateLoss lets the add go through after the Activity saved its state.
        // executePendingTransactions attaches the fragment now, because requestPermissions on a
        // detached fragment throws.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
        // The code is masked to 8 bits for the system, e.g. 300 becomes 44. The result handler
        // ignores that code, and callbacks still receive 300.
        fragment.requestPermissions(denied.toArray(new String[0]), requestCode & 0xff);
    }

    /**
     * An empty list reports onGranted with a copy of all requested permissions, not only the ones
     * just granted. Otherwise onDenied receives only the missing ones. Without a callback nothing
     * happens.
     */
    private void deliver(List<String> denied) {
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onGranted(requestCode, new ArrayList<>(permissions));
        } else {
            callback.onDenied(requestCode, denied);
        }
    }

    /** 被拒绝且系统不再弹出申请框（勾选了不再询问） */
    public static boolean isPermanentlyDenied(Context context, List<String> deniedPermissions) {
        // Without an Activity the rationale flag cannot be queried, so the answer is false.
        Activity activity = activityOf(context);
        if (activity == null) {
            return false;
        }
        // Only permissions still not granted are checked, and one with a false rationale flag
        // counts as permanently denied. The flag is also false for a permission never asked, so
        // call this only after a denial.
        for (String permission : denied(context, deniedPermissions)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static PermissionRequest2 getRequest(Context context) {
        return new PermissionRequest2(context);
    }

    /**
     * Keeps the input order and includes every permission the context does not hold.
     */
    private static List<String> denied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Peels ContextWrapper layers until an Activity appears. An application context, or any
     * context that is not a wrapper, ends the loop with null.
     */
    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** 接收系统申请结果的无界面 Fragment */
    public static class RequestFragment extends Fragment {
        /**
         * Set by request() right after construction. When it is null, the result is dropped
         * without any callback.
         */
        PermissionRequest owner;

        @Override
        public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
            // The fragment removes itself first. The grant arrays are ignored, and the outcome is
            // recomputed by checking the full permission list again.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (owner != null) {
                owner.deliver(denied(getActivity(), owner.permissions));
            }
        }
    }
}
