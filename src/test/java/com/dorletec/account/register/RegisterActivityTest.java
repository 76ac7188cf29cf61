/*
 * Registers a fresh phone through RegisterActivity. A code differing from the stored one shows the
 * code-error dialog and creates no user. The stored code then creates the user with the typed
 * password and shows the success panel.
 */
package com.dorletec.account.register;

import android.view.View;

import com.dorletec.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Store;

import static com.dorletec.account.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** Register with phone, code and password; a wrong code is refused first. */
    @Test
    public void registerNewPhone() {
        String phone = newPhone();
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        type(activity, R.id.et_phone_num, phone);
        tap(activity, R.id.tv_get_vcode);
        waitFor(() -> code(phone, "4") != null);

        String code = code(phone, "4");
        // If the stored code is "000000" it types "111111", else "000000", so the first register
        // tap must be refused.
        type(activity, R.id.et_vcode, "000000".equals(code) ? "111111" : "000000");
        type(activity, R.id.et_pwd, "secret88");
        tap(activity, R.id.tv_register);
        waitFor(() -> dialogShows(activity.getString(R.string.code_error)));
        // Nothing is written to the store on the refused attempt: no user exists for the phone
        // yet.
        assertNull(store().userByAccount(phone));

        type(activity, R.id.et_vcode, code);
        tap(activity, R.id.tv_register);
        waitFor(() -> activity.findViewById(R.id.ll_register_success).getVisibility() == View.VISIBLE);
        Store.User user = store().userByAccount(phone);
        assertNotNull(user);
        assertEquals("secret88", user.pwd);
    }
}
