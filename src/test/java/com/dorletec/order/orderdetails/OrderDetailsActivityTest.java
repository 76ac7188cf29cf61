/*
 * Tests the order details screen's right-hand button for three orders, each created directly in
 * the Store under its lock for a new signed-in user. open routes to the details by order id and
 * builds the started activity; other test classes use it too. A paid order shows its number and
 * one goods line, and a shipment reminder works once, with a second tap refused by a toast. An
 * unpaid order's button starts settlement with the order in its SubmitOrderBean, and a paid S10011
 * order's button starts the ID card page with the order's id.
 */
package com.dorletec.order.orderdetails;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.account.AccountTests;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.order.R;
import com.dorletec.pay.fullfillidcard.FullfillIDActivity;
import com.dorletec.pay.settlement.SettlementActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stub.backend.Store;

import static com.dorletec.account.AccountTests.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /** Opens an order's details by the path the order list's rows use. */
    public static OrderDetailsActivity open(String orderId) {
        // ARouter navigation only queues the intent on the application; the next started intent is
        // built and set up here, so callers get a running activity.
        ARouter.getInstance().build("/order/OrderDetailsActivity").withString("orderId", orderId).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
    }

    /** A paid order's details (number, goods, amount); remind shipment, a second time refused. */
    @Test
    public void showsAPaidOrderAndRemindsShipmentOnce() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        final Store.Order order;
        synchronized (store()) {
            // Two units of one sku make a single goods line, which the goods list count of 1
            // checks.
            order = store().createOrder(user, Collections.singletonMap("S10041", 2), null, null, null, "");
            store().markPaid(order.orderid);
        }
        AccountTests.signIn(user);
        final OrderDetailsActivity details = open(order.orderid);
        AccountTests.waitFor(() -> "提醒发货".equals(AccountTests.text(details, R.id.tv_order_details_right_btn)));
        assertEquals("提醒发货", AccountTests.text(details, R.id.tv_order_details_right_btn));
        assertTrue(AccountTests.text(details, R.id.tv_gb_order_details_order_num).contains(order.orderidshow));
        ListView goods = (ListView) details.findViewById(R.id.lv_gb_order_details_goods_list);
        assertEquals(1, goods.getAdapter().getCount());

        AccountTests.tap(details, R.id.tv_order_details_right_btn);
        // The reminder is confirmed in a dialog; after 知道了, the order's reminded flag must be set
        // in the store.
        AccountTests.waitFor(() -> AccountTests.dialogShows("已经为您催促仓库加快发货，请耐心等待"));
        AccountTests.tapInDialog("知道了");
        assertTrue(order.reminded);

        // Toasts are cleared so the wait matches this second tap's refusal; status "20" afterwards
        // shows that reminding leaves the status unchanged.
        AccountTests.clearToasts();
        AccountTests.tap(details, R.id.tv_order_details_right_btn);
        AccountTests.waitFor(() -> "您已提醒过卖家了".equals(AccountTests.lastToast()));
        assertEquals("20", order.orderstatus);
    }

    /** 立即支付 on an unpaid order opens its settlement; 补充身份证 on a paid cross-border order opens the ID page. */
    @Test
    public void payAndIdCardButtonsOpenTheirPages() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        final Store.Order unpaid;
        final Store.Order crossBorder;
        synchronized (store()) {
            unpaid = store().createOrder(user, Collections.singletonMap("S10041", 1), null, null, null, "");
            // Only the S10011 order is paid; its details show 补充身份证 where the unpaid order shows
            // 立即支付.
            crossBorder = store().createOrder(user, Collections.singletonMap("S10011", 1), null, null, null, "");
            store().markPaid(crossBorder.orderid);
        }
        AccountTests.signIn(user);

        OrderDetailsActivity details = open(unpaid.orderid);
        AccountTests.waitFor(() -> "立即支付".equals(AccountTests.text(details, R.id.tv_order_details_right_btn)));
        AccountTests.tap(details, R.id.tv_order_details_right_btn);
        Intent settlement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettlementActivity.class.getName(), settlement.getComponent().getClassName());
        // The settlement intent carries a SubmitOrderBean parcelable whose first list entry must
        // be the unpaid order.
        assertEquals(unpaid.orderid, ((SubmitOrderBean) settlement.getParcelableExtra("submitOrderBean")).getList().get(0).getOrderid());

        OrderDetailsActivity paid = open(crossBorder.orderid);
        AccountTests.waitFor(() -> "补充身份证".equals(AccountTests.text(paid, R.id.tv_order_details_right_btn)));
        AccountTests.tap(paid, R.id.tv_order_details_right_btn);
        Intent idPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullfillIDActivity.class.getName(), idPage.getComponent().getClassName());
        assertEquals(crossBorder.orderid, idPage.getStringExtra("orderId"));
    }
}
