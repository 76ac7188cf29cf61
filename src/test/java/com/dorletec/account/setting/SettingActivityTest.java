/*
 * Walks the settings screens for one signed-in user in three rounds. First the password is changed
 * by the old one: a wrong old password is refused, and the right one saves the new password,
 * clears AppCache.user and starts LoginSelectActivity. Next it is changed by a code on
 * VCodePwdModifyActivity. Last, logout finishes at once and clears the access token and the stored
 * refresh token. signIn is called again before each later round because the first round leaves
 * AppCache.user null.
 */
package com.dorletec.account.setting;

import android.content.Intent;
import android.view.View;

import com.dorletec.account.R;
import com.dorletec.account.login.LoginSelectActivity;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.RefreshTokenBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Store;

import static com.dorletec.account.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() {
        signOut();
    }

    /**
     * From settings, change the password by the old one (a wrong old one is refused), then
     * by a code, then log out.
     */
    @Test
    public void changePasswordThenLogOut() {
        Store.User user = newUser("oldpass1");
        // The settings activity is created after signIn and is reused in the second round to reach
        // account safety again.
        signIn(user);
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);

        tap(settings, R.id.ll_account_safety);
        Intent next = nextStarted(settings);
        assertEquals(AccountSafetyActivity.class.getName(), next.getComponent().getClassName());
        AccountSafetyActivity safety = Robolectric.buildActivity(AccountSafetyActivity.class, next).setup().get();
        type(safety, R.id.et_old_pwd, "notmine1");
        type(safety, R.id.et_new_pwd, "newpass2");
        clearToasts();
        tap(safety, R.id.tv_change_pwd_commit);
        waitFor(() -> "原密码错误".equals(lastToast()));
        type(safety, R.id.et_old_pwd, "oldpass1");
        tap(safety, R.id.tv_change_pwd_commit);
        waitFor(safety::isFinishing);
        assertEquals("newpass2", user.pwd);
        assertNull(AppCache.user);
        // The change ends signed out, and the login select screen is started from the safety
        // screen.
        assertEquals(LoginSelectActivity.class.getName(), nextStarted(safety).getComponent().getClassName());

        // by a code sent to the account's phone
        signIn(user);
        tap(settings, R.id.ll_account_safety);
        AccountSafetyActivity safety2 = Robolectric.buildActivity(AccountSafetyActivity.class, nextStarted(settings)).setup().get();
        tap(safety2, R.id.tv_vcode_modify_pwd);
        VCodePwdModifyActivity byCode = Robolectric.buildActivity(VCodePwdModifyActivity.class, nextStarted(safety2)).setup().get();
        // No phone is typed on this screen; the code is read back for user.phone.
        tap(byCode, R.id.tv_pwd_get_vcode);
        waitFor(() -> code(user.phone, "1") != null);
        type(byCode, R.id.et_pwd_vcode, code(user.phone, "1"));
        tap(byCode, R.id.tv_pwd_next);
        waitFor(() -> byCode.findViewById(R.id.ll_modify_pwd_step2).getVisibility() == View.VISIBLE);
        type(byCode, R.id.et_input_new_pwd, "thirdpw3");
        tap(byCode, R.id.tv_pwd_modify_finish);
        waitFor(byCode::isFinishing);
        assertEquals("thirdpw3", user.pwd);

        // log out
        signIn(user);
        SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
        tap(again, R.id.tv_setting_logout);
        // Logout finishes synchronously, so the check runs right after the tap with no wait.
        assertTrue(again.isFinishing());
        assertNull(AppCache.accessToken);
        RefreshTokenBean stored = (RefreshTokenBean) DiskCache.getDefault(again).getSerializable(AppCache.refreshTokenKey);
        // The refresh-token record stays on disk, but with its refresh token set to null.
        assertNull(stored.getRefreshtoken());
    }
}
