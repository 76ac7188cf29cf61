/*
 * Covers LoginSelectActivity, whose phone-login button starts LoginActivity. There, code login
 * refuses to send a code while no phone is typed, then refuses a wrong code, and logs in with the
 * stored one. That leaves the user and an access token known to the store in AppCache. A second
 * test checks that the white background of the phone-login button does not reach the
 * shape_code_styled drawable when it is loaded fresh. signOut after each test clears the login.
 */
package com.dorletec.account.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.RadioGroup;

import com.dorletec.account.R;
import com.dorletec.common.global.AppCache;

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
public class LoginSelectActivityTest {

    @After
    public void tearDown() {
        signOut();
    }

    /** Login select leads to phone login; a code is needed, a wrong one is refused. */
    @Test
    public void phoneCodeLoginFromLoginSelect() {
        Store.User user = newUser("secret88");
        LoginSelectActivity select = Robolectric.setupActivity(LoginSelectActivity.class);
        tap(select, R.id.tv_phoneNum_login);
        Intent next = nextStarted(select);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((RadioGroup) login.findViewById(R.id.rg_login)).check(R.id.rb_code_login);
        // Code login was chosen on the line above, and clearing toasts here means the toast
        // checked next can only come from this tap.
        clearToasts();
        tap(login, R.id.tv_login_get_vcode);
        // No phone is typed yet, so the get-code tap shows this toast at once and the test checks
        // it with no wait.
        assertEquals("请先输入手机号", lastToast());

        type(login, R.id.et_login_name, user.phone);
        tap(login, R.id.tv_login_get_vcode);
        waitFor(() -> code(user.phone, "2") != null);

        // In code login the code is typed into et_login_password; "111111" goes in when the stored
        // code is "000000", otherwise "000000", so this try must fail.
        type(login, R.id.et_login_password, "000000".equals(code(user.phone, "2")) ? "111111" : "000000");
        clearToasts();
        tap(login, R.id.tv_login);
        waitFor(() -> "验证码错误".equals(lastToast()));

        type(login, R.id.et_login_password, code(user.phone, "2"));
        tap(login, R.id.tv_login);
        waitFor(login::isFinishing);
        assertEquals(user.phone, AppCache.user.getPhone());
        assertTrue(store().tokens.containsKey(AppCache.accessToken));
    }

    /** The buttons' colours stay on them: the shape that other views draw keeps its own. */
    @Test
    public void buttonColoursLeaveTheSharedShapeAlone() {
        LoginSelectActivity select = Robolectric.setupActivity(LoginSelectActivity.class);
        GradientDrawable phone = (GradientDrawable) select.findViewById(R.id.tv_phoneNum_login).getBackground();
        assertEquals(Color.WHITE, phone.getColor().getDefaultColor());
        // Loads the drawable from resources anew. Its colour staying transparent shows that the
        // button's white was set on the button's own background only.
        GradientDrawable other = (GradientDrawable) select.getDrawable(R.drawable.shape_code_styled);
        assertEquals(Color.TRANSPARENT, other.getColor().getDefaultColor());
    }
}
