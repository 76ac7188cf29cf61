/*
 * Exercises the order confirmation screen against the stub backend along three entry paths: cart
 * settlement from the main screen, a QR spec id, and a cart that holds a claimed gift. It also
 * covers the back-key confirmation and one direct OrderCalculator calculation. Each flow signs in
 * a new user and seeds addresses, cart lines or coupons through the stub store or raw API calls.
 * It then waits for the screen's asynchronous loads, taps submit and reads the resulting order
 * back from the store. Every test signs out afterwards.
 */
package com.dorletec.goods.confirmorder;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.common.bean.PayDetailItemBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.goods.R;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;
import com.dorletec.goods.selectaddress.SelectAddressActivity;
import com.dorletec.main.MainTestSupport;
import com.dorletec.main.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Store;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * From the cart's settlement, a submit without an address is refused; with an address
     * chosen and the best coupon applied, the order is placed unpaid and settlement opens.
     */
    @Test
    public void submitsTheCartWithAddressAndCoupon() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        // Grants the new user a coupon through the API with the signed-in access token, so the
        // screen has a coupon to apply.
        MainTestSupport.call("POST", "api/user/coupon", "{\"couponid\":\"TTNEW10\"}", AppCache.accessToken);
        // The cart is changed under the store's lock, the same lock held later when the order is
        // read back.
        synchronized (AccountTests.store()) {
            AccountTests.store().addToCart(user, "S10041", "10", 2);
        }

        MainActivity main = MainTestSupport.navigate("/main/MainActivity", MainActivity.class);
        main.findViewById(com.dorletec.main.R.id.ll_bottom_shopping).performClick();
        // The settlement button may not exist or may be hidden until the cart tab has loaded, so
        // both conditions are checked.
        AccountTests.waitFor(() -> main.findViewById(com.dorletec.main.R.id.tv_cart_settlement) != null
                && main.findViewById(com.dorletec.main.R.id.tv_cart_settlement).isShown());
        main.findViewById(com.dorletec.main.R.id.tv_cart_settlement).performClick();
        Intent[] started = new Intent[1];
        // Polls the started intents, keeping each one in the one-element array the lambda can
        // write to, until one targets the confirmation screen. Earlier intents are consumed and
        // dropped.
        AccountTests.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null && ConfirmOrderActivity.class.getName().equals(started[0].getComponent().getClassName()));
        ConfirmOrderActivity activity = Robolectric.buildActivity(ConfirmOrderActivity.class, started[0]).setup().get();
        // Waiting for the computed amount due makes sure the order data and coupon have loaded
        // before submit is tapped.
        AccountTests.waitFor(() -> AccountTests.text(activity, R.id.tv_finally_pay).contains("108.00"));

        AccountTests.clearToasts();
        AccountTests.tap(activity, R.id.tv_submit_order);
        // With no address, submit only shows the empty-address notice, and no order for this user
        // reaches the store.
        assertEquals(activity.getString(R.string.add_empty_notice), AccountTests.lastToast());
        assertTrue(AccountTests.store().orders.stream().noneMatch(o -> o.userid.equals(user.userid)));

        // The address is added after the screen opened, so it can only arrive through the chooser
        // reached from the no-address row.
        MainTestSupport.addAddress("张三", "13900000031");
        AccountTests.tap(activity, R.id.ll_no_address);
        Intent select = AccountTests.nextStarted(activity);
        assertEquals(SelectAddressActivity.class.getName(), select.getComponent().getClassName());
        SelectAddressActivity chooser = Robolectric.buildActivity(SelectAddressActivity.class, select).setup().get();
        AccountTests.waitFor(() -> row(chooser, "张三") != null);
        row(chooser, "张三").performClick();
        // Tapping a chooser row hands the choice back to the open confirmation screen, which then
        // shows the receiver.
        AccountTests.waitFor(() -> AccountTests.text(activity, R.id.tv_receiver).contains("张三"));

        AccountTests.tap(activity, R.id.tv_submit_order);
        // Submit finishes the screen after the order call, so the next started intent is expected
        // to be the settlement screen.
        AccountTests.waitFor(activity::isFinishing);
        Intent settle = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dorletec.pay.settlement.SettlementActivity", settle.getComponent().getClassName());
        synchronized (AccountTests.store()) {
            Store.Order order = AccountTests.store().orders.stream().filter(o -> o.userid.equals(user.userid)).findFirst().get();
            assertEquals("10", order.orderstatus);
            assertEquals(108.0, order.price, 0.001);
            assertEquals("张三", order.addr.name);
            // The ordered cart lines are removed from the user's cart once the order is placed.
            assertTrue(user.cart.isEmpty());
        }
    }

    /** A scanned goods' QR code (as the scan page hands it on) confirms and orders that very spec. */
    @Test
    public void qrCodeOrderConfirmsAndOrdersItsSpec() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        MainTestSupport.addAddress("李四", "13900000032");
        // Starts the screen directly with the spec id as the qrcodeid extra, as the scan page
        // hands it on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("qrcodeid", "S10052");
        ConfirmOrderActivity activity = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // Waits for both the price and the receiver, so submit is tapped only once the seeded
        // address has been filled in.
        AccountTests.waitFor(() -> AccountTests.text(activity, R.id.tv_finally_pay).contains("173.00")
                && AccountTests.text(activity, R.id.tv_receiver).contains("李四"));

        AccountTests.tap(activity, R.id.tv_submit_order);
        AccountTests.waitFor(activity::isFinishing);
        synchronized (AccountTests.store()) {
            Store.Order order = AccountTests.store().orders.stream().filter(o -> o.userid.equals(user.userid)).findFirst().get();
            assertEquals("S10052", order.lines.get(0).itemid);
            assertEquals(173.0, order.price, 0.001);
        }
    }

    /** A gift claimed on the gift activity's goods list shows in the gift list and goes with the order once. */
    @Test
    public void listsTheClaimedGiftAndOrdersItOnce() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        MainTestSupport.addAddress("王五", "13900000033");
        synchronized (AccountTests.store()) {
            AccountTests.store().addToCart(user, "S10031", "10", 1);
        }
        // The claim as the activity goods list's gift popup sends it.
        MainTestSupport.call("POST", "api/user/shopping-cart-update-ver2", "{\"goods\":[{\"type\":\"30\",\"itemid\":\"G1008\","
                + "\"entryid\":\"M3\",\"buycount\":\"1\",\"operatetype\":\"1\"}]}", AppCache.accessToken);
        // Built with no extras, unlike the QR tests. The gift list must then show exactly the one
        // claimed gift.
        ConfirmOrderActivity activity = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        ListView gifts = activity.findViewById(R.id.lv_zp);
        AccountTests.waitFor(() -> gifts.isShown() && gifts.getChildCount() == 1
                && AccountTests.text(activity, R.id.tv_receiver).contains("王五"));
        assertEquals("【赠品】贝乐康儿童维生素软糖", ((TextView) gifts.getChildAt(0).findViewById(R.id.order_item_zp_label)).getText().toString());
        assertEquals("x 1", ((TextView) gifts.getChildAt(0).findViewById(R.id.order_item_zp_count)).getText().toString());

        AccountTests.tap(activity, R.id.tv_submit_order);
        AccountTests.waitFor(activity::isFinishing);
        synchronized (AccountTests.store()) {
            Store.Order order = AccountTests.store().orders.stream().filter(o -> o.userid.equals(user.userid)).findFirst().get();
            // Counts the lines that match both the type and the spec id. Expecting exactly one
            // catches a gift that is added to the order twice.
            assertEquals(1, order.lines.stream().filter(l -> "50".equals(l.type) && "S10081".equals(l.itemid)).count());
        }
    }

    /** The back key asks whether to abandon the order and leaves the page open until that is confirmed. */
    @Test
    public void backKeyAsksBeforeLeaving() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        MainTestSupport.addAddress("赵六", "13900000034");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("qrcodeid", "S10052");
        ConfirmOrderActivity activity = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        AccountTests.waitFor(() -> AccountTests.text(activity, R.id.tv_finally_pay).contains("173.00"));

        // Sends a complete back press, key down and then key up, so the screen sees it whichever
        // event it handles.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(AccountTests.dialogShows("确认要放弃购买吗？"));
        // Showing the dialog must not finish the screen; only confirming it does.
        assertFalse(activity.isFinishing());
        AccountTests.tapInDialog("确定");
        assertTrue(activity.isFinishing());
    }

    /** With a tax-inclusive price and free freight, the amount due keeps the tax. */
    @Test
    public void freeFreightKeepsTheIncludedTax() {
        // Builds the bean by hand: the pay figure already includes the tax line, and freight is
        // still listed as a detail.
        ConfirmOrderBean bean = new ConfirmOrderBean();
        bean.setPay("110.00");
        PayDetailItemBean tax = new PayDetailItemBean();
        tax.setLabel("关税");
        tax.setValue("+¥10.00");
        PayDetailItemBean freight = new PayDetailItemBean();
        freight.setLabel("运费");
        freight.setValue("+¥8.00");
        bean.setDetail(Arrays.asList(tax, freight));
        // With 110.00 expected, the pay figure comes back unchanged. The 10.00 tax line is not
        // taken out and the 8.00 freight is not added.
        assertEquals(110.0, OrderCalculator.calcPayAmount(bean, true, false, true, 0, null, null), 0.001);
    }

    /**
     * Finds the chooser row whose name text equals the receiver. It returns null while the list is
     * missing or not yet filled, and callers poll it.
     */
    private static View row(SelectAddressActivity activity, String receiver) {
        ListView list = activity.findViewById(R.id.lv_send_add);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_cart_address_item_name);
            if (name != null && receiver.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
