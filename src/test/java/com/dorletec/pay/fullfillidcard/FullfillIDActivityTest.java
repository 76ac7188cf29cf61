/*
 * Checks the ID-card form for a seeded user's paid cross-border order. The test finds the order in
 * the order list and follows its button to the form. It checks that the form is filled from the
 * order's receiver. It then submits two ID numbers that differ only in the check digit and checks
 * the store after each. It uses only seeded data and changes the order's address and its
 * `needidcard` flag in the shared store.
 */
package com.dorletec.pay.fullfillidcard;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.order.orderlist.OrderListActivity;
import com.dorletec.order.orderlist.OrderListActivityTest;
import com.dorletec.pay.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullfillIDActivityTest {

    /**
     * Signs out after the test so the seeded user is not left signed in for other tests.
     */
    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * The seeded user's paid cross-border order to a receiver without an ID number offers
     * 补充身份证 in the order list; the form is filled from its receiver; an ID number with a wrong
     * check digit is refused on the phone, a right one is stored with the order.
     */
    @Test
    public void storesTheReceiversIdCard() throws Exception {
        // The order is found by its receiver's name in the seeded orders; `get()` fails the test
        // at once if no such order exists.
        Store.User user = AccountTests.store().userByAccount("13800000002");
        Store.Order order = AccountTests.store().orders.stream().filter(o -> o.addr != null && o.addr.name.equals("李梅")).findFirst().get();
        AccountTests.signIn(user);
        // Precondition: the order starts out needing an ID card, which is what makes the list
        // offer the button.
        assertEquals("1", order.needidcard);

        OrderListActivity list = OrderListActivityTest.open(2);
        RecyclerView rows = list.findViewById(R.id.lv_order_list_wait_send);
        // The list loads asynchronously, so the row is polled for by product name before its
        // button is read.
        AccountTests.waitFor(() -> OrderListActivityTest.row(rows, "贝乐康婴儿配方奶粉") != null);
        TextView button = OrderListActivityTest.row(rows, "贝乐康婴儿配方奶粉").findViewById(R.id.tv_order_list_changeable_btn);
        assertEquals("补充身份证", button.getText().toString());
        button.performClick();
        // The button only records an intent; the assert checks its target class before the form is
        // built from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent != null && FullfillIDActivity.class.getName().equals(intent.getComponent().getClassName()));
        FullfillIDActivity activity = Robolectric.buildActivity(FullfillIDActivity.class, intent).setup().get();
        // The order number appearing in the form marks that the order has loaded, after which the
        // receiver fields must hold its name and phone.
        AccountTests.waitFor(() -> order.orderidshow.equals(AccountTests.text(activity, R.id.tv_id_card_order_id)));
        assertEquals("李梅", AccountTests.text(activity, R.id.et_id_card_receiver));
        assertEquals("13900000002", AccountTests.text(activity, R.id.et_id_card_receiver_phone));

        // Under the weighted mod-11 rule for 18-digit ID numbers, these 17 digits sum to 167,
        // which leaves remainder 2 and so check digit X; a final 1 must therefore be refused.
        AccountTests.type(activity, R.id.et_id_card_receiver_id, "110105194912310021");
        AccountTests.clearToasts();
        AccountTests.tap(activity, R.id.tv_id_card_submit);
        assertEquals("请输入正确的身份证号", AccountTests.lastToast());
        // The flag is still "1", so the refusal happened on the phone before anything reached the
        // store.
        assertEquals("1", order.needidcard);

        AccountTests.type(activity, R.id.et_id_card_receiver_id, "11010519491231002X");
        AccountTests.tap(activity, R.id.tv_id_card_submit);
        // After a valid submit the form finishes itself; the store then holds the number on the
        // address and clears the flag to "0".
        AccountTests.waitFor(activity::isFinishing);
        assertEquals("11010519491231002X", order.addr.idcard);
        assertEquals("0", order.needidcard);
    }
}
