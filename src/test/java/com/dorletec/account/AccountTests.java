package com.dorletec.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.ttmall.TestTTApp;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.dorletec.ttmall.testsupport.Waits;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import stub.backend.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the account tests: the backend stand-in's state, waiting for answers that arrive on
 * the main looper, typing, tapping and reading the last toast.
 */
public final class AccountTests {
    private static final Random RANDOM = new Random();

    private AccountTests() {
    }

    public static Store store() {
        return TestTTApp.backend().store();
    }

    /** A phone number no other test uses. */
    public static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    public static Store.User newUser(String pwd) {
        return store().newUser(newPhone(), pwd, "");
    }

    /** The verification code the stand-in last sent to a phone or e-mail for a purpose. */
    public static String code(String to, String type) {
        Store.Code c = store().codes.get(to + "|" + type);
        return c == null ? null : c.code;
    }

    /** Signs a user in as a finished login leaves the app: token, user and remembered account. */
    public static void signIn(Store.User u) {
        Map<String, Object> data = store().login(u);
        AppCache.accessToken = (String) data.get("key");
        AppCache.user = new Gson().fromJson(new Gson().toJson(u), UserBean.class);
        DiskCache.getDefault(RuntimeEnvironment.getApplication()).put("userAccount", u.phone);
    }

    public static void signOut() {
        AppCache.accessToken = "";
        AppCache.user = null;
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds; requests answer from
     * io threads.
     */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            Waits.until(condition);
        } catch (AssertionError e) {
            throw new AssertionError("timed out waiting; last toast: " + lastToast());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.isEnabled() || view.getVisibility() != View.VISIBLE) {
            throw new AssertionError("cannot be tapped: " + activity.getResources().getResourceEntryName(id));
        }
        if (!view.performClick()) {
            throw new AssertionError("not clickable: " + activity.getResources().getResourceEntryName(id));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Forgets the toasts shown so far and lets the next one show: ToastUtils drops a toast that
     * follows another within a second.
     */
    public static void clearToasts() {
        ShadowToast.reset();
        ReflectionHelpers.setStaticField(ToastUtils.class, "lastShowTime", 0L);
    }

    /** The text of the last toast, plain or the app's custom one. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView tv = toast.getView().findViewById(com.dorletec.common.R.id.tv_toast);
            return tv == null ? null : tv.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether a shown dialog holds a view with the given text. */
    public static boolean dialogShows(String text) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && holds(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(View view, String text) {
        return find(view, text) != null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with the given text in a shown dialog. */
    public static void tapInDialog(String text) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
            if (view != null) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** The next activity the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
