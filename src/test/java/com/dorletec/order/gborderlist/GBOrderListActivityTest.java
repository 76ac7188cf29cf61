package com.dorletec.order.gborderlist;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.account.AccountTests;
import com.dorletec.order.R;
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
public class GBOrderListActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /** Job 35: a paid group-buy order whose group still lacks a member, under all and waiting-for-group. */
    @Test
    public void listsAGroupOrderWaitingForItsGroup() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        final Store.Order order;
        synchronized (store()) {
            order = store().createOrder(user, Collections.singletonMap("S10081", 1), null, null, null, "");
            order.groupcode = store().nextId("GP");
            store().markPaid(order.orderid);
        }
        AccountTests.signIn(user);
        ARouter.getInstance().build("/order/GBOrderListActivity").withInt("vp_index", 0).navigation();
        final GBOrderListActivity list = Robolectric.buildActivity(GBOrderListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final RecyclerView all = (RecyclerView) list.findViewById(R.id.lv_gb_order_list_all);
        AccountTests.waitFor(() -> OrderListActivityTest.row(all, "贝乐康儿童维生素软糖") != null);
        View row = OrderListActivityTest.row(all, "贝乐康儿童维生素软糖");
        assertEquals("等待成团", ((TextView) row.findViewById(R.id.tv_order_list_state)).getText().toString());
        assertEquals("邀请好友", ((TextView) row.findViewById(R.id.tv_order_list_changeable_btn)).getText().toString());

        ((ViewPager) list.findViewById(R.id.vp_gb_order_list)).setCurrentItem(2);
        final RecyclerView waiting = (RecyclerView) list.findViewById(R.id.lv_gb_order_list_wait_gb);
        AccountTests.waitFor(() -> OrderListActivityTest.row(waiting, "贝乐康儿童维生素软糖") != null);
    }
}
