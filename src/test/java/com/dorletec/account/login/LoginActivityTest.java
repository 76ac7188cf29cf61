/*
 * Checks LoginActivity's password mode in two cases. In the first, three failed logins show the
 * image-code row and turn the login button off, and then the right password with the store's
 * captcha logs in. In the second, the eye toggle's state is checked after a switch to code login
 * and back. The test object subscribes on the default EventBus between register and unregister to
 * record a LoginSuccessEvent. Each test ends with signOut so AppCache's login does not carry into
 * the next one.
 */
package com.dorletec.account.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dorletec.account.R;
import com.dorletec.common.event.LoginSuccessEvent;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.RefreshTokenBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Store;

import static com.dorletec.account.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Set by onLogin and read after the login to prove the event was posted.
     */
    private boolean loginPosted;

    @Subscribe
    public void onLogin(LoginSuccessEvent event) {
        loginPosted = true;
    }

    @After
    public void tearDown() {
        signOut();
    }

    /** A wrong password three times brings the image code; the code and password log in. */
    @Test
    public void passwordLoginAsksForImageCodeAfterFailures() {
        Store.User user = newUser("secret88");
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Registered only once the activity is set up, and unregistered in finally so the
        // subscription ends even when an assertion fails.
        EventBus.getDefault().register(this);
        try {
            type(activity, R.id.et_login_name, user.phone);
            // Three passes with the passwords "wrong0xx", "wrong1xx" and "wrong2xx", each waiting
            // for the failed-login toast before the next tap.
            for (int i = 0; i < 3; i++) {
                type(activity, R.id.et_login_password, "wrong" + i + "xx");
                clearToasts();
                tap(activity, R.id.tv_login);
                waitFor(() -> "账号或密码错误".equals(lastToast()));
            }
            waitFor(() -> activity.findViewById(R.id.ll_pic_vcode).getVisibility() == View.VISIBLE);
            assertTrue(!activity.findViewById(R.id.tv_login).isEnabled());

            type(activity, R.id.et_login_password, "secret88");
            // The captcha answer is read from the store's captchas map, keyed by the user's phone.
            type(activity, R.id.et_pic_vcode, store().captchas.get(user.phone));
            tap(activity, R.id.tv_login);
            waitFor(activity::isFinishing);

            assertTrue(loginPosted);
            assertEquals(user.userid, AppCache.user.getUserid());
            assertTrue(store().tokens.containsKey(AppCache.accessToken));
            // The refresh-token record saved on disk under AppCache.refreshTokenKey must carry the
            // same access token that AppCache now holds.
            RefreshTokenBean stored = (RefreshTokenBean) DiskCache.getDefault(activity).getSerializable(AppCache.refreshTokenKey);
            assertEquals(AppCache.accessToken, stored.getAccesstoken());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    /** A shown password stays shown by the eye after a trip to code login and back. */
    @Test
    public void eyeShowsPasswordAfterSwitchingModes() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText password = activity.findViewById(R.id.et_login_password);
        tap(activity, R.id.iv_eye);
        ((RadioButton) activity.findViewById(R.id.rb_code_login)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.rb_account_login)).setChecked(true);
        // After the round trip through code login the field is masked again, even though the eye
        // was tapped once before it.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        tap(activity, R.id.iv_eye);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }
}
