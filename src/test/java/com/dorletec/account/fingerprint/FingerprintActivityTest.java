/*
 * Robolectric tests of fingerprint login. setUp installs a sensor whose outcomes the test triggers
 * and grants the phone-state permission. The first test enables fingerprint in settings, logs in
 * with it from the login choice screen and disables it again. The second checks that destroying
 * the settings screen during key creation does no harm. Helpers find the prompt fragment by tag,
 * read its status text and read the per-account enabled flag from the disk cache.
 */
package com.dorletec.account.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorletec.account.R;
import com.dorletec.account.login.LoginActivity;
import com.dorletec.account.login.LoginSelectActivity;
import com.dorletec.common.bean.FingerprintBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.ttmall.testsupport.HostFingerprint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowFingerprintManager;

import stub.backend.Store;

import static com.dorletec.account.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FingerprintActivityTest {
    /**
     * Each authenticationFails or authenticationSucceeds call on it answers the prompt that is
     * currently listening.
     */
    private ShadowFingerprintManager sensor;

    /** A device with an enrolled finger, a secure lock screen and its key store. */
    @Before
    public void setUp() {
        sensor = HostFingerprint.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        signOut();
    }

    /**
     * Turn fingerprint login on (after one unrecognised finger; the signing key stays out of the
     * disk cache), log in with it (密码登录 offered only once a finger fails, opening the password
     * login), turn it off.
     */
    @Test
    public void fingerprintOnLoginOff() {
        Store.User user = newUser("secret88");
        signIn(user);
        FingerprintActivity settings = Robolectric.setupActivity(FingerprintActivity.class);
        tap(settings, R.id.tb_fingerprint);
        // The prompt appears asynchronously after the toggle, so the test waits for the fragment
        // and its view.
        FingerprintDialog dialog = waitForPrompt(settings, "FingerprintActivity");
        sensor.authenticationFails();
        // An unrecognised finger only changes the status text; in the settings flow the password
        // option stays hidden.
        waitFor(() -> settings.getString(R.string.fingerprint_not_recognized).equals(status(dialog)));
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.tv_verify_account).getVisibility());
        sensor.authenticationSucceeds();
        // Enabling counts as done only once the backend stored a fingerprint id and the disk cache
        // flag for this phone is true.
        waitFor(() -> user.fingerid != null && enabled(settings, user.phone));
        assertNull(DiskCache.getDefault(settings).getAsString("private_key"));

        signOut();
        LoginSelectActivity select = Robolectric.setupActivity(LoginSelectActivity.class);
        // With fingerprint enabled for this user, the login choice screen shows the fingerprint
        // entry.
        assertEquals(View.VISIBLE, select.findViewById(R.id.ll_fingerprint_layout).getVisibility());
        tap(select, R.id.tv_fingerprint_login);
        // The intent is kept so a second login screen can be built from it after the first one
        // finishes.
        Intent next = nextStarted(select);
        FingerprintLoginActivity login = Robolectric.buildActivity(FingerprintLoginActivity.class, next).setup().get();
        tap(login, R.id.iv_finger_login);
        View password = waitForPrompt(login, "FingerprintLoginActivity").getView().findViewById(R.id.tv_verify_account);
        assertEquals(View.GONE, password.getVisibility());
        sensor.authenticationFails();
        // The password option appears only after a failed finger.
        waitFor(() -> password.getVisibility() == View.VISIBLE);
        tapInDialog("密码登录");
        assertEquals(LoginActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // Choosing password login starts LoginActivity and finishes the fingerprint login screen.
        assertTrue(login.isFinishing());

        // A new instance from the same intent, because the previous one is finishing.
        FingerprintLoginActivity finger = Robolectric.buildActivity(FingerprintLoginActivity.class, next).setup().get();
        tap(finger, R.id.iv_finger_login);
        waitForPrompt(finger, "FingerprintLoginActivity");
        sensor.authenticationSucceeds();
        waitFor(finger::isFinishing);
        // A successful finger leaves the backend's user in AppCache along with a token the backend
        // issued.
        assertEquals(user.userid, AppCache.user.getUserid());
        assertTrue(store().tokens.containsKey(AppCache.accessToken));

        FingerprintActivity again = Robolectric.setupActivity(FingerprintActivity.class);
        tap(again, R.id.tb_fingerprint);
        // Turning it off asks for confirmation, and "确定" confirms it.
        tapInDialog("确定");
        assertFalse(enabled(again, user.phone));
    }

    /** Leaving the screen while the key is still being made: the worker's late answer is dropped. */
    @Test
    public void leavingWhileTheKeyIsMadeDoesNotCrash() throws Exception {
        signIn(newUser("secret88"));
        ActivityController<FingerprintActivity> controller = Robolectric.buildActivity(FingerprintActivity.class).setup();
        tap(controller.get(), R.id.tb_fingerprint);
        // The screen is destroyed right after the tap, while the worker may still be making the
        // key.
        controller.pause().stop().destroy();
        // Waits up to 10 seconds for each thread whose class name ends in FingerprintAuthThread,
        // so its answer is queued before the looper runs.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().endsWith("FingerprintAuthThread")) {
                thread.join(10000);
            }
        }
        // Running the queued answer after destroy must not throw; reaching the assert is the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isDestroyed());
    }

    private static FingerprintDialog waitForPrompt(android.app.Activity activity, String tag) {
        // Both the fragment and its view are required, because status() and findViewById read the
        // view.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && activity.getFragmentManager().findFragmentByTag(tag).getView() != null);
        FingerprintDialog dialog = (FingerprintDialog) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(dialog);
        return dialog;
    }

    private static String status(FingerprintDialog dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.tv_fingerprint_status)).getText().toString();
    }

    private static boolean enabled(Context context, String account) {
        FingerprintBean bean = (FingerprintBean) DiskCache.getDefault(context).getSerializable("fingerprint_sp_name");
        // Boolean.TRUE.equals counts a missing or null entry for the account as off.
        return bean != null && Boolean.TRUE.equals(bean.getValue(account));
    }
}
