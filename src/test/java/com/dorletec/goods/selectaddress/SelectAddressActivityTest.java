/*
 * Checks the delivery address picker for a signed-in user with two addresses created through the
 * backend's add-address call. The addressID extra names the current address, which the screen
 * treats as the default and refuses to delete. Tapping another row selects it and closes the
 * screen, leaving that address as the only one flagged isdefault "1" in the store.
 */
package com.dorletec.goods.selectaddress;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.goods.R;
import com.dorletec.main.MainTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SelectAddressActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /** The delivery addresses are offered; the default one cannot be deleted; choosing another makes it the default. */
    @Test
    public void choosesADeliveryAddress() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        // Each call returns the new addrid; home becomes the addressID extra below.
        String home = MainTestSupport.addAddress("张三", "13900000021");
        String office = MainTestSupport.addAddress("李四", "13900000022");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAddressActivity.class);
        intent.putExtra("addressID", home);
        SelectAddressActivity activity = Robolectric.buildActivity(SelectAddressActivity.class, intent).setup().get();
        // The list loads asynchronously; the wait holds until the second receiver's row is on
        // screen.
        AccountTests.waitFor(() -> row(activity, "李四") != null);

        AccountTests.clearToasts();
        // Deleting the row of the addressID entry is refused with a toast, and both addresses
        // remain.
        row(activity, "张三").findViewById(R.id.tv_cart_address_item_delete).performClick();
        assertEquals("不能删除默认地址", AccountTests.lastToast());
        assertEquals(2, user.addresses.size());

        row(activity, "李四").performClick();
        // The selection is done once the screen is finishing.
        AccountTests.waitFor(activity::isFinishing);
        for (Store.Address a : user.addresses) {
            // Only the tapped address ends with isdefault "1"; every other address reads "0".
            assertEquals(a.addrid.equals(office) ? "1" : "0", a.isdefault);
        }
    }

    /** The shown delivery address row of the receiver with the given name, or null. */
    private static View row(SelectAddressActivity activity, String receiver) {
        ListView list = activity.findViewById(R.id.lv_send_add);
        // A missing list or a row without a name view is skipped, so this can be polled before the
        // list exists.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_cart_address_item_name);
            if (name != null && receiver.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
