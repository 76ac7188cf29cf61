/*
 * Checks the logistics trace screen reached from a shipped order's row in the order list. The
 * order is created, paid and shipped with a carrier and tracking number in the Store under its
 * lock; then the user signs in and the list opens on tab 3, the to-receive list. The row's trace
 * button starts the trace screen, built from the application's queue. Once the carrier line has
 * loaded, the header lines and the record count are compared with the order's fields and its
 * traces list.
 */
package com.dorletec.order.logistic;

import android.support.v7.widget.RecyclerView;

import com.dorletec.account.AccountTests;
import com.dorletec.order.R;
import com.dorletec.order.orderlist.OrderListActivity;
import com.dorletec.order.orderlist.OrderListActivityTest;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogisticTraceActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /** A shipped order's trace from the order list. */
    @Test
    public void tracesAShippedOrderFromTheList() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        final Store.Order order;
        synchronized (store()) {
            order = store().createOrder(user, Collections.singletonMap("S10051", 1), null, null, null, "");
            store().markPaid(order.orderid);
            store().ship(order.orderid, "顺丰速运", "SF2002");
        }
        AccountTests.signIn(user);
        // Tab index 3 is the to-receive list; the row appears only after its asynchronous load,
        // hence the wait.
        OrderListActivity list = OrderListActivityTest.open(3);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.lv_order_list_wait_receive);
        AccountTests.waitFor(() -> OrderListActivityTest.row(rows, "山果园每日坚果礼盒") != null);

        OrderListActivityTest.row(rows, "山果园每日坚果礼盒").findViewById(R.id.tv_order_list_trace_logistic).performClick();
        final LogisticTraceActivity trace = Robolectric.buildActivity(LogisticTraceActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The carrier line starts with 承运人 only after the trace fetch returns, so the assertions
        // below wait on it.
        AccountTests.waitFor(() -> AccountTests.text(trace, R.id.tv_logistics_carrier).startsWith("承运人"));
        assertEquals("订单号：" + order.orderidshow, AccountTests.text(trace, R.id.tv_show_order_num));
        assertEquals("承运人：顺丰速运", AccountTests.text(trace, R.id.tv_logistics_carrier));
        assertEquals("快递单号：SF2002", AccountTests.text(trace, R.id.tv_logistics_trace_express_id));
        RecyclerView records = (RecyclerView) trace.findViewById(R.id.lv_logistic_record);
        // There must be one record row for each entry in the order's traces list in the store.
        assertEquals(order.traces.size(), records.getAdapter().getItemCount());
    }
}
