/*
 * Walks the address manager's edit path against the stub backend. A signed-in user with one seeded
 * address opens the list, taps the header's right button and starts the editor from the row's edit
 * button. The editor must prefill the address, and it must refuse an empty receiver while staying
 * open. After a valid save it must finish and write the change into the stored address, which the
 * list then shows.
 */
package com.dorletec.goods.editaddress;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.goods.R;
import com.dorletec.main.MainTestSupport;
import com.dorletec.main.user.address.AddressManageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditAddressActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /** The address list's edit opens the editor; an empty receiver is refused, a new one is saved. */
    @Test
    public void editsAnAddressFromTheList() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        MainTestSupport.addAddress("张三", "13900000011");

        AddressManageActivity list = Robolectric.buildActivity(AddressManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressManageActivity.class)).setup().get();
        final ListView rows = list.findViewById(R.id.lv_send_add);
        // The list fills asynchronously, so the edit button is used only once the single seeded
        // row exists.
        AccountTests.waitFor(() -> rows.getChildCount() == 1);
        AccountTests.tap(list, R.id.tv_header_right);
        rows.getChildAt(0).findViewById(R.id.tv_cart_address_item_edit).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditAddressActivity.class.getName(), intent.getComponent().getClassName());

        EditAddressActivity editor = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
        assertEquals("编辑收货地址", AccountTests.text(editor, R.id.tv_header_title));
        assertEquals("张三", AccountTests.text(editor, R.id.et_edit_address_receiver_name));
        assertTrue(AccountTests.text(editor, R.id.tv_edit_address_area).startsWith("广东"));

        AccountTests.clearToasts();
        // Clearing the name and saving must show the validation toast at once and leave the editor
        // open.
        AccountTests.type(editor, R.id.et_edit_address_receiver_name, "");
        AccountTests.tap(editor, R.id.tv_edit_address_save);
        assertEquals("请填写收货人姓名", AccountTests.lastToast());
        assertFalse(editor.isFinishing());

        AccountTests.type(editor, R.id.et_edit_address_receiver_name, "王五");
        AccountTests.type(editor, R.id.et_edit_address_area_detail, "体育东路2号");
        AccountTests.tap(editor, R.id.tv_edit_address_save);
        AccountTests.waitFor(editor::isFinishing);
        // There is still one address, so the save updated the existing entry instead of adding a
        // second one.
        assertEquals(1, user.addresses.size());
        assertEquals("王五", user.addresses.get(0).name);
        assertEquals("体育东路2号", user.addresses.get(0).addr);
        // The list row changes only after the list reloads, so it is polled instead of read at
        // once.
        AccountTests.waitFor(() -> "王五".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_cart_address_item_name)).getText().toString()));
    }
}
