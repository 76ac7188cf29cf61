package com.dorletec.ttmall.mall.user.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.user.activity.MyOrder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTabsTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * The earlier my-orders screen, all-orders tab: deleting one of a full first page of six
     * finished orders shows the other five and the seventh, which the stand-in's first page now
     * holds, rather than the next page, which starts after it.
     */
    @Test
    public void deletingFromAFullPageKeepsTheNextOrder() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        List<Store.Order> mine = new ArrayList<>();
        synchronized (AccountTests.store()) {
            for (int i = 1; i <= 7; i++) {
                Store.Order o = new Store.Order();
                o.orderid = "DEL" + user.userid + i;
                o.orderidshow = "D" + user.userid + i;
                o.userid = user.userid;
                o.orderstatus = "60";
                o.time = "2024-01-0" + i + " 10:00:00";
                mine.add(o);
            }
            AccountTests.store().orders.addAll(mine);
        }
        try {
            AccountTests.signIn(user);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrder.class);
            MyOrder activity = Robolectric.buildActivity(MyOrder.class, intent).setup().get();
            View tab = allOrdersTab(activity);
            // Newest first: orders 7 to 2 on the first page, order 1 on the second; the short list
            // shows the top rows, so no second page is asked for yet.
            AccountTests.waitFor(() -> number(user, 7).equals(firstShown(tab)));
            RecyclerView list = tab.findViewById(R.id.layout_order_fragment_rv);
            TextView delete = list.getChildAt(firstRow(list)).findViewById(R.id.item_user_action2);
            assertEquals("删除订单", delete.getText().toString());
            delete.performClick();
            AccountTests.waitFor(() -> number(user, 6).equals(firstShown(tab)));
            List<String> left = new ArrayList<>();
            for (int i = 6; i >= 1; i--) {
                left.add(number(user, i));
            }
            assertEquals(left, scrolledThrough(tab));
        } finally {
            synchronized (AccountTests.store()) {
                AccountTests.store().orders.removeAll(mine);
            }
        }
    }

    private static View allOrdersTab(MyOrder activity) {
        View[] tab = new View[1];
        AccountTests.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                tab[0] = f instanceof OrderFragmentAll ? f.getView() : tab[0];
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    /** The index among the list's children of its first order row (the list's headers come first). */
    private static int firstRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.item_user_title) != null) {
                return i;
            }
        }
        return -1;
    }

    /** The order number on the list's top row, or null while no row shows. */
    private static String firstShown(View tab) {
        RecyclerView list = tab.findViewById(R.id.layout_order_fragment_rv);
        int row = firstRow(list);
        return list.getVisibility() != View.VISIBLE || row < 0 ? null
                : ((TextView) list.getChildAt(row).findViewById(R.id.item_user_title)).getText().toString();
    }

    /** The order numbers the tab's list shows, top to bottom, as it is scrolled to its end. */
    private static List<String> scrolledThrough(View tab) {
        RecyclerView list = tab.findViewById(R.id.layout_order_fragment_rv);
        Set<String> shown = new LinkedHashSet<>();
        for (int p = 0; p <= list.getAdapter().getItemCount(); p++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.item_user_title);
                if (title != null && title.getVisibility() == View.VISIBLE) {
                    shown.add(title.getText().toString());
                }
            }
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return new ArrayList<>(shown);
    }

    private static String number(Store.User user, int i) {
        return "订单号：D" + user.userid + i;
    }
}
