package com.dorletec.ttmall.mall.shopping.activity;

import android.content.Intent;
import android.widget.PopupWindow;

import com.dorletec.account.AccountTests;
import com.dorletec.common.global.AppCache;
import com.dorletec.main.MainTestSupport;
import com.dorletec.ttmall.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewAddressTest {

    /**
     * Signing out after each test means the next test starts with no signed-in user.
     */
    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * Editing an address that was deleted meanwhile: the stand-in answers an empty list, and the
     * form stays open and empty with its area picker working, where it used to crash.
     */
    @Test
    public void editingADeletedAddressLeavesAnEmptyForm() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        // The id that comes back is used both for the delete call and for the form's addressID
        // extra.
        String addrid = MainTestSupport.addAddress("张三", "13900000042");
        // The request carries the signed-in user's access token from AppCache, so the delete acts
        // on that user's address.
        MainTestSupport.call("POST", "api/user/receipt-ads-delete", "{\"addrid\":\"" + addrid + "\"}", AppCache.accessToken);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAddress.class)
                .putExtra("newAddressType", "1").putExtra("addressID", addrid);
        NewAddress activity = Robolectric.buildActivity(NewAddress.class, intent).setup().get();
        AccountTests.tap(activity, R.id.textview_new_address_area);
        // Only a popup that exists and is showing counts as the picker having opened.
        AccountTests.waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        assertEquals("编辑收货地址", AccountTests.text(activity, R.id.textview_new_address_title));
        // An empty name shows that nothing was filled in from the deleted address.
        assertEquals("", AccountTests.text(activity, R.id.edittext_new_address_name));
        assertFalse(activity.isFinishing());
    }
}
