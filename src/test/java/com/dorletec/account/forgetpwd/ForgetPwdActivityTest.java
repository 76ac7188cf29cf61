/*
 * Drives the forgotten-password flow from the login screen into ForgetPwdActivity against the
 * backend store. It asks for a code for a new user's phone and first types a code sure to differ,
 * checking that step 2 stays hidden. It then types the stored code and a new password, and checks
 * that the user's password in the store changed.
 */
package com.dorletec.account.forgetpwd;

import android.content.Intent;
import android.view.View;

import com.dorletec.account.R;
import com.dorletec.account.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Store;

import static com.dorletec.account.AccountTests.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    /** From login, reset a forgotten password with a code; a wrong code keeps step 1. */
    @Test
    public void resetForgottenPassword() {
        Store.User user = newUser("oldpass1");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        tap(login, R.id.tv_forget_pwd);
        Intent next = nextStarted(login);
        assertEquals(ForgetPwdActivity.class.getName(), next.getComponent().getClassName());

        ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class, next).setup().get();
        type(activity, R.id.et_forget_phone, user.phone);
        tap(activity, R.id.tv_forget_get_vcode);
        waitFor(() -> code(user.phone, "1") != null);

        String code = code(user.phone, "1");
        // Picks a code that cannot match: if the stored code is "000000" it types "111111",
        // otherwise "000000".
        type(activity, R.id.et_forget_vcode, "000000".equals(code) ? "111111" : "000000");
        // Clears earlier toasts so the wait below can only match a toast raised by this tap.
        clearToasts();
        tap(activity, R.id.tv_forget_next);
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_forget_step2).getVisibility());

        type(activity, R.id.et_forget_vcode, code);
        tap(activity, R.id.tv_forget_next);
        waitFor(() -> activity.findViewById(R.id.ll_forget_step2).getVisibility() == View.VISIBLE);
        type(activity, R.id.et_forget_new_pwd, "newpass2");
        tap(activity, R.id.tv_forget_finish);
        waitFor(activity::isFinishing);
        assertEquals("newpass2", user.pwd);
    }
}
