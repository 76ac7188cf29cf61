/*
 * A Robolectric test of the address list screen for a new user. It adds two addresses through
 * MainTestSupport, sets the second one as the default, tries to delete it in edit mode, then
 * deletes the other. Each step is checked both on the list rows and on the user's addresses in the
 * Store. row and name find laid-out list children by the receiver name they show.
 */
package com.dorletec.main.user.address;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.main.MainTestSupport;
import com.dorletec.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddressManageActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /** The addresses are listed, another one is made default, the default one cannot be deleted, the other is. */
    @Test
    public void setsDefaultAndDeletesAddresses() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        // addAddress returns the new address's addrid, which is kept so that the Store entries can
        // be looked up later.
        String home = MainTestSupport.addAddress("张三", "13900000011");
        String office = MainTestSupport.addAddress("李四", "13900000012");

        final AddressManageActivity activity = Robolectric.buildActivity(AddressManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressManageActivity.class)).setup().get();
        final ListView list = activity.findViewById(R.id.lv_send_add);
        AccountTests.waitFor(() -> row(list, "李四") != null && row(list, "张三") != null);
        assertEquals("地址：广东省广州市天河区体育西路1号", ((TextView) row(list, "张三").findViewById(R.id.tv_cart_address_item_addr)).getText().toString());

        row(list, "李四").findViewById(R.id.ll_set_default).performClick();
        // The new default must move to the first row. The wait ends when child 0 shows the second
        // receiver's name.
        AccountTests.waitFor(() -> "李四".equals(name(list.getChildAt(0))));
        // isdefault is kept as the string "1" or "0", and exactly one address may hold "1".
        assertEquals("1", address(user, office).isdefault);
        assertEquals("0", address(user, home).isdefault);

        AccountTests.tap(activity, R.id.tv_header_right);
        // The right header text changes to "完成" once the tap has switched the list into edit mode.
        assertEquals("完成", AccountTests.text(activity, R.id.tv_header_right));
        // Old toasts are cleared so that lastToast can only be the answer to this delete.
        AccountTests.clearToasts();
        row(list, "李四").findViewById(R.id.tv_cart_address_item_delete).performClick();
        // Deleting the default address is refused on the screen, so the Store still holds both
        // addresses.
        assertEquals("不能删除默认地址", AccountTests.lastToast());
        assertEquals(2, user.addresses.size());

        row(list, "张三").findViewById(R.id.tv_cart_address_item_delete).performClick();
        AccountTests.waitFor(() -> row(list, "张三") == null && row(list, "李四") != null);
        assertEquals(1, user.addresses.size());
        // The remaining address must be the office one, matched by its addrid.
        assertEquals(office, user.addresses.get(0).addrid);
        // In edit mode the delete button stays visible even on the last remaining row, which is
        // the default.
        assertEquals(View.VISIBLE, row(list, "李四").findViewById(R.id.tv_cart_address_item_delete).getVisibility());
    }

    /**
     * Linear search by addrid; it returns null when the address is gone, so a caller that reads
     * isdefault on the result would throw.
     */
    private static Store.Address address(Store.User user, String addrid) {
        for (Store.Address a : user.addresses) {
            if (a.addrid.equals(addrid)) {
                return a;
            }
        }
        return null;
    }

    private static String name(View row) {
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_cart_address_item_name)).getText().toString();
    }

    /** The shown row of the receiver with the given name, or null. */
    private static View row(ListView list, String receiver) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (receiver.equals(name(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
