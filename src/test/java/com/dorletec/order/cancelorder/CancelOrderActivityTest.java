/*
 * Checks that an unpaid order can be cancelled from its details screen with a reason, using the
 * shared Store and the AccountTests helpers. The order is created directly in the Store under its
 * lock; then the user signs in and the details, cancel screen and reason list are opened in turn,
 * each built from the intent the previous screen started. Confirming with no reason is refused by
 * a toast and leaves the order alone. With a reason chosen, the cancel screen finishes with result
 * 101, the status becomes "50", a refund reason is recorded and the sku's stock is back at its
 * starting value.
 */
package com.dorletec.order.cancelorder;

import android.content.Intent;
import android.widget.ListView;

import com.dorletec.account.AccountTests;
import com.dorletec.order.R;
import com.dorletec.order.orderdetails.OrderDetailsActivity;
import com.dorletec.order.orderdetails.OrderDetailsActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stub.backend.Store;

import static com.dorletec.account.AccountTests.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CancelOrderActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /** Cancel an unpaid order from its details, choosing a reason (none chosen at first). */
    @Test
    public void cancelsAnUnpaidOrderWithAReason() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        final Store.Order order;
        final int stock;
        // Stock is read before the order is created, so the last assertion can check that
        // cancelling returned it to this value.
        synchronized (store()) {
            stock = store().sku("S10041").stock;
            order = store().createOrder(user, Collections.singletonMap("S10041", 1), null, null, null, "");
        }
        AccountTests.signIn(user);
        final OrderDetailsActivity details = OrderDetailsActivityTest.open(order.orderid);
        AccountTests.waitFor(() -> "取消订单".equals(AccountTests.text(details, R.id.tv_order_details_left_btn)));
        assertEquals("取消订单", AccountTests.text(details, R.id.tv_order_details_left_btn));
        AccountTests.tap(details, R.id.tv_order_details_left_btn);
        Intent intent = AccountTests.nextStarted(details);
        final CancelOrderActivity cancel = Robolectric.buildActivity(CancelOrderActivity.class, intent).setup().get();
        final ListView reasons = (ListView) cancel.findViewById(R.id.lv_cancel_reason);
        // The reasons load asynchronously; without this wait, the list would have no child at
        // position 0 to click.
        AccountTests.waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() > 0);

        // Toasts are cleared so lastToast is the refusal from this tap; status "10" afterwards
        // shows no cancel went through.
        AccountTests.clearToasts();
        AccountTests.tap(cancel, R.id.tv_cancel_order_confirm);
        assertEquals("请选择取消原因", AccountTests.lastToast());
        assertEquals("10", order.orderstatus);

        // performItemClick at position 0 picks the first reason; a description is typed before
        // confirming again.
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        AccountTests.type(cancel, R.id.et_cancel_des, "买错了");
        AccountTests.tap(cancel, R.id.tv_cancel_order_confirm);
        // The screen finishes only after the cancel succeeds, so the status, refund reason and
        // stock are checked after this wait.
        AccountTests.waitFor(cancel::isFinishing);
        assertEquals(101, shadowOf(cancel).getResultCode());
        assertEquals("50", order.orderstatus);
        assertFalse(order.refundreason.isEmpty());
        assertEquals(stock, store().sku("S10041").stock);
    }
}
