/*
 * Robolectric test of ReturnMoney opened, as the group-buy order details open it, with only an
 * "orderID" extra while the store's "OrderRefundAmount" dictionary entry is removed. It waits
 * until the confirm button has a click listener, taps it, and expects a toast asking for a refund
 * reason. The entry is added back in a finally block and the user is signed out after the test.
 */
package com.dorletec.ttmall.mall.user.activity;

import android.content.Intent;

import com.dorletec.account.AccountTests;
import com.dorletec.ttmall.R;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReturnMoneyTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * The earlier refund screen, opened as the group-buy order details open it, when the refund
     * reasons cannot be had: confirming asks for a reason, where it crashed on the missing list.
     */
    @Test
    public void confirmWithoutReasonsAsksForOne() throws Exception {
        AccountTests.signIn(AccountTests.newUser("ttmall123"));
        JsonElement reasons;
        synchronized (AccountTests.store()) {
            // The removed element is kept, so the finally block can put the same entry back for
            // later tests.
            reasons = AccountTests.store().dic.remove("OrderRefundAmount");
        }
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReturnMoney.class);
            intent.putExtra("orderID", "T0001");
            ReturnMoney activity = Robolectric.buildActivity(ReturnMoney.class, intent).setup().get();
            // Waiting for a listener makes sure the tap below reaches the screen's handler and not
            // an unbound view.
            AccountTests.waitFor(() -> activity.findViewById(R.id.textview_return_others_yes).hasOnClickListeners());
            // Earlier toasts are cleared, so lastToast can only be one the tap raised.
            AccountTests.clearToasts();
            AccountTests.tap(activity, R.id.textview_return_others_yes);
            assertEquals("请选择退款原因", AccountTests.lastToast());
        } finally {
            synchronized (AccountTests.store()) {
                AccountTests.store().dic.add("OrderRefundAmount", reasons);
            }
        }
    }
}
