/*
 * Covers the pay result screen that the settlement leads to once an order is already paid. Each
 * test marks its order paid directly in the shared store, under its lock, before opening the
 * settlement through `SettlementActivityTest.open`. Each following screen is built from the intent
 * the previous one started, checked with `next`. The first test checks the recommended goods and
 * the done state. The second goes through the ID-card form twice and checks that the same result
 * screen changes its right button once the ID is stored.
 */
package com.dorletec.pay.payresult;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dorletec.account.AccountTests;
import com.dorletec.pay.R;
import com.dorletec.pay.fullfillidcard.FullfillIDActivity;
import com.dorletec.pay.settlement.SettlementActivity;
import com.dorletec.pay.settlement.SettlementActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayResultActivityTest {

    /**
     * Signs the test's user out so the next test starts signed out.
     */
    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * Once the test itself has marked the order paid, its settlement has nothing due and
     * leads to the pay result, which shows the payment done and goods recommended beside it.
     */
    @Test
    public void showsPaidOrderWithRecommendedGoods() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        Store.Order order;
        // The order is paid before the settlement opens, so the settlement finds nothing due and
        // finishes on its own.
        synchronized (AccountTests.store()) {
            order = AccountTests.store().createOrder(user, Collections.singletonMap("S10041", 1), null, null, null, "");
            AccountTests.store().markPaid(order.orderid);
        }

        SettlementActivity settlement = SettlementActivityTest.open(order.orderid);
        AccountTests.waitFor(settlement::isFinishing);
        // `nextStarted` gives the intent the settlement started as it finished, which must target
        // the pay result.
        Intent intent = AccountTests.nextStarted(settlement);
        assertEquals(PayResultActivity.class.getName(), intent.getComponent().getClassName());

        PayResultActivity activity = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        GridView goods = activity.findViewById(R.id.gv_recommend_goods);
        // Recommended goods arrive later, so the test waits until the grid is visible and holds
        // items before it reads the labels.
        AccountTests.waitFor(() -> goods.getVisibility() == View.VISIBLE && goods.getCount() > 0);
        assertEquals("支付成功", AccountTests.text(activity, R.id.tv_pay_status));
        assertEquals("继续购物", AccountTests.text(activity, R.id.tv_right_button));
        assertEquals("支付结果", AccountTests.text(activity, R.id.tv_header_title));
        assertTrue(goods.getCount() >= 7);
        // Status "20" is the value that `markPaid` set, so showing the result left the order's
        // status as it was.
        assertEquals("20", order.orderstatus);
    }

    /**
     * A paid cross-border order whose receiver has no ID card: leaving the ID form shows the
     * payment done with the ID card still asked for; filling it in from there clears the request.
     */
    @Test
    public void asksForTheIdCardUntilItIsFilledIn() throws Exception {
        // Signs in a new user and creates an order to a receiver with no ID card on file.
        Store.Order order = SettlementActivityTest.crossBorderOrder();
        synchronized (AccountTests.store()) {
            AccountTests.store().markPaid(order.orderid);
        }

        SettlementActivity settlement = SettlementActivityTest.open(order.orderid);
        // The pay-success view becoming visible is the point at which the settlement has started
        // the ID form.
        AccountTests.waitFor(() -> settlement.findViewById(R.id.tv_pay_success).getVisibility() == View.VISIBLE);
        FullfillIDActivity form = Robolectric.buildActivity(FullfillIDActivity.class, next(settlement, FullfillIDActivity.class)).setup().get();
        // Going back from the form without submitting is expected to start the pay result screen.
        form.onBackPressed();
        PayResultActivity activity = Robolectric.buildActivity(PayResultActivity.class, next(form, PayResultActivity.class)).setup().get();
        // While the ID is missing, the right button asks for it instead of offering to shop on.
        AccountTests.waitFor(() -> "补充身份证".equals(AccountTests.text(activity, R.id.tv_right_button)));
        assertEquals("支付成功", AccountTests.text(activity, R.id.tv_pay_status));

        // Tapping that button reopens the form for the same order.
        AccountTests.tap(activity, R.id.tv_right_button);
        FullfillIDActivity second = Robolectric.buildActivity(FullfillIDActivity.class, next(activity, FullfillIDActivity.class)).setup().get();
        // Waiting for the receiver's name shows that the second form has loaded the order's
        // address.
        AccountTests.waitFor(() -> "赵六".equals(AccountTests.text(second, R.id.et_id_card_receiver)));
        AccountTests.type(second, R.id.et_id_card_receiver_id, "11010519491231002X");
        AccountTests.tap(second, R.id.tv_id_card_submit);
        AccountTests.waitFor(second::isFinishing);
        // This reads the first result screen, not a new one, so it must have updated its button
        // once the form finished.
        assertEquals("继续购物", AccountTests.text(activity, R.id.tv_right_button));
        assertEquals("11010519491231002X", order.addr.idcard);
    }

    /**
     * Takes the next intent the given activity started and fails the test unless it targets the
     * expected class.
     */
    private static Intent next(android.app.Activity from, Class<?> type) {
        Intent intent = AccountTests.nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
