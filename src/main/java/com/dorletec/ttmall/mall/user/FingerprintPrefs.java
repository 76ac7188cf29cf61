package com.dorletec.ttmall.mall.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.google.gson.Gson;

/**
 * The earlier screens' small store: objects kept as JSON under a key in a named preferences file
 * (fingerprint switches per account, the login token, withdrawal details), the login-way flag,
 * and the phone's fingerprint hardware checks.
 */
public class FingerprintPrefs {
    private static final String LOGIN_STATE_FILE = "sp_login_state";
    private static final String FINGERPRINT_LOGIN = "fingerprint_login";

    public static void saveObject(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, new Gson().toJson(value));
        }
        editor.apply();
    }

    public static <T> T readObject(Context context, String file, String key, Class<T> type) {
        String json = context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static void save(Context context, String file, String key, Object value) {
        saveObject(context, file, key, value);
    }

    public static void putObject(Context context, String file, String key, Object value) {
        saveObject(context, file, key, value);
    }

    public static void put(Context context, String file, String key, Object value) {
        saveObject(context, file, key, value);
    }

    public static void saveLoginToken(Context context, String file, String key, Object token) {
        saveObject(context, file, key, token);
    }

    public static <T> T getObject(Context context, String file, String key, Class<T> type) {
        return readObject(context, file, key, type);
    }

    public static <T> T read(Context context, String file, String key, Class<T> type) {
        return readObject(context, file, key, type);
    }

    /** Whether the last login was made with a fingerprint. */
    public static void setFingerprintLogin(Context context, boolean fingerprint) {
        context.getSharedPreferences(LOGIN_STATE_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean(FINGERPRINT_LOGIN, fingerprint).apply();
    }

    public static void saveLoginState(Context context, boolean fingerprint) {
        setFingerprintLogin(context, fingerprint);
    }

    public static void saveLoginFlag(Context context, boolean fingerprint) {
        setFingerprintLogin(context, fingerprint);
    }

    /** Whether the last login was made with a fingerprint (the earlier launcher keeps it with a refreshed token). */
    public static boolean isFingerprintOn(Context context) {
        return context.getSharedPreferences(LOGIN_STATE_FILE, Context.MODE_PRIVATE).getBoolean(FINGERPRINT_LOGIN, false);
    }

    public static void setFingerprintOn(Context context, boolean fingerprint) {
        setFingerprintLogin(context, fingerprint);
    }

    /** The phone has a fingerprint sensor. */
    public static boolean isFingerprintSupported(Context context) {
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    public static boolean isFingerprintEnabled(Context context) {
        return isFingerprintSupported(context);
    }

    public static boolean hasEnrolledFingerprints(Context context) {
        return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
    }

    /** A sensor with at least one fingerprint enrolled. */
    public static boolean isFingerprintAvailable(Context context) {
        return isFingerprintSupported(context) && hasEnrolledFingerprints(context);
    }
}
