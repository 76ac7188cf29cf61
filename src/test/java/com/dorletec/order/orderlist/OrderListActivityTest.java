package com.dorletec.order.orderlist;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.account.AccountTests;
import com.dorletec.goods.goodsdetails.GoodsDetailsActivityTest;
import com.dorletec.order.R;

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
public class OrderListActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /** The user center's shortcut with a tab index opens the order list on that tab. */
    public static OrderListActivity open(int tab) {
        ARouter.getInstance().build("/order/OrderListActivity").withInt("vp_index", tab).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    /** The to-receive tab lists a shipped order; confirm receipt (backing out of the dialog first). */
    @Test
    public void confirmsReceiptFromTheToReceiveTab() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        final Store.Order order;
        synchronized (store()) {
            order = store().createOrder(user, Collections.singletonMap("S10041", 1), null, null, null, "");
            store().markPaid(order.orderid);
            store().ship(order.orderid, "顺丰速运", "SF1001");
        }
        AccountTests.signIn(user);
        final OrderListActivity list = open(3);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.lv_order_list_wait_receive);
        AccountTests.waitFor(() -> row(rows, "水漾氨基酸洗面奶") != null);
        View row = row(rows, "水漾氨基酸洗面奶");
        assertEquals("确认收货", ((TextView) row.findViewById(R.id.tv_order_list_changeable_btn)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_order_list_trace_logistic).getVisibility());

        row.findViewById(R.id.tv_order_list_changeable_btn).performClick();
        AccountTests.waitFor(() -> AccountTests.dialogShows("请确定您已收到商品"));
        AccountTests.tapInDialog("取消");
        assertEquals("40", order.orderstatus);

        AccountTests.clearToasts();
        row.findViewById(R.id.tv_order_list_changeable_btn).performClick();
        AccountTests.waitFor(() -> AccountTests.dialogShows("请确定您已收到商品"));
        AccountTests.tapInDialog("确定");
        AccountTests.waitFor(() -> "确认收货成功".equals(AccountTests.lastToast()));
        assertEquals("60", order.orderstatus);
        AccountTests.waitFor(() -> row(rows, "水漾氨基酸洗面奶") == null);
    }

    /** Each tab pages on its own: after the unpaid tab's pages, the all tab's next page is still its second. */
    @Test
    public void eachTabAsksForItsOwnNextPage() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        synchronized (store()) {
            for (int i = 0; i < 11; i++) {
                store().createOrder(user, Collections.singletonMap("S10041", 1), null, null, null, "");
            }
        }
        AccountTests.signIn(user);
        final OrderListActivity list = open(0);
        AccountTests.waitFor(() -> orders(list.findViewById(R.id.lv_order_list_all)) == 10);
        ((ViewPager) list.findViewById(R.id.vp_order_list)).setCurrentItem(1);
        AccountTests.waitFor(() -> scrolledToNoMore(list.findViewById(R.id.lv_order_list_wait_pay)));
        assertEquals(11, orders(list.findViewById(R.id.lv_order_list_wait_pay)));
        ((ViewPager) list.findViewById(R.id.vp_order_list)).setCurrentItem(0);
        AccountTests.waitFor(() -> scrolledToNoMore(list.findViewById(R.id.lv_order_list_all)));
        assertEquals(11, orders(list.findViewById(R.id.lv_order_list_all)));
    }

    /** How many orders the list holds (less its two pull headers and two footers); -1 before any. */
    private static int orders(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - 4;
    }

    /** Scrolls the list to its end, which asks for its next page; true once it shows there is no more. */
    private static boolean scrolledToNoMore(RecyclerView list) {
        if (list.getAdapter() == null) {
            return false;
        }
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View noMore = GoodsDetailsActivityTest.find(list, "没有更多了");
        return noMore != null && noMore.isShown();
    }

    /** The shown list row whose goods name is the given one, or null. */
    public static View row(RecyclerView rows, String goodsName) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_order_list_goods_name);
            if (name != null && name.isShown() && goodsName.equals(name.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
