/*
 * Tests the group-buy order list with an existing seeded account. The test goes through goods
 * G1003's details, the group-buy popup and the confirm page to submit an order, then marks that
 * order paid in the Store. Each screen is built from the intent the previous one started, taken
 * from the application's queue or through nextStarted. The assertions cover the all tab's row
 * state and button, the count on tab 3's custom view, and the order appearing on the
 * waiting-for-group page at pager index 2.
 */
package com.dorletec.order.gborderlist;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.account.AccountTests;
import com.dorletec.goods.confirmorder.ConfirmOrderActivity;
import com.dorletec.goods.goodsdetails.GoodsDetailsActivity;
import com.dorletec.order.R;
import com.dorletec.order.orderlist.OrderListActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Store;

import static com.dorletec.account.AccountTests.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GBOrderListActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * The seeded user starts a group with 发起拼团; once paid, its order (leading the new
     * group) is listed under all and waiting-for-group, and 待发货 counts only the order whose group formed.
     */
    @Test
    public void listsAGroupOrderWaitingForItsGroup() throws Exception {
        // The seeded account is looked up by its account string rather than made new; its receiver
        // must show on the confirm page before the order is submitted.
        Store.User user = store().userByAccount("13800000002");
        AccountTests.signIn(user);
        ARouter.getInstance().build("/goods/GoodsDetailsActivity").withString("goodsId", "G1003").navigation();
        GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The group-buy entry is shown only after the details load, so the tap waits until it is
        // shown.
        AccountTests.waitFor(() -> details.findViewById(R.id.ll_group_buy).isShown());
        AccountTests.tap(details, R.id.ll_group_buy);
        // The popup is reached as the application's latest popup window; its buy-now button starts
        // the confirm page.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_buy_now).performClick();
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, AccountTests.nextStarted(details)).setup().get();
        AccountTests.waitFor(() -> AccountTests.text(confirm, R.id.tv_receiver).contains("王小明"));
        AccountTests.tap(confirm, R.id.tv_submit_order);
        AccountTests.waitFor(confirm::isFinishing);
        final Store.Order order;
        synchronized (store()) {
            // The new order is found by user and first line's goods id; a non-empty groupcode
            // shows it started a group, and it is then marked paid so the list treats it as paid.
            order = store().orders.stream().filter(o -> o.userid.equals(user.userid) && o.lines.get(0).goodsid.equals("G1003")).findFirst().get();
            assertFalse(order.groupcode.isEmpty());
            store().markPaid(order.orderid);
        }

        ARouter.getInstance().build("/order/GBOrderListActivity").withInt("vp_index", 0).navigation();
        final GBOrderListActivity list = Robolectric.buildActivity(GBOrderListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final RecyclerView all = (RecyclerView) list.findViewById(R.id.lv_gb_order_list_all);
        AccountTests.waitFor(() -> OrderListActivityTest.row(all, "水漾保湿面霜") != null);
        View row = OrderListActivityTest.row(all, "水漾保湿面霜");
        assertEquals("等待成团", ((TextView) row.findViewById(R.id.tv_order_list_state)).getText().toString());
        assertEquals("邀请好友", ((TextView) row.findViewById(R.id.tv_order_list_changeable_btn)).getText().toString());
        TabLayout tabs = (TabLayout) list.findViewById(R.id.tab_gb_order_list);
        // Tab 3's count stays at 1: the new order, whose group has not formed, is not counted.
        assertEquals("1", ((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.tv_custom_tab_count)).getText().toString());

        ((ViewPager) list.findViewById(R.id.vp_gb_order_list)).setCurrentItem(2);
        // Switching the pager to index 2 shows the waiting-for-group list; the wait ends once that
        // list holds the order's row.
        final RecyclerView waiting = (RecyclerView) list.findViewById(R.id.lv_gb_order_list_wait_gb);
        AccountTests.waitFor(() -> OrderListActivityTest.row(waiting, "水漾保湿面霜") != null);
    }
}
