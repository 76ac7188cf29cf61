/*
 * Robolectric tests of the CommissionLog screen's filter drawer and pull-to-refresh. Each test
 * adds its user's commission rows to the shared store under its lock, signs in and opens the
 * screen. It waits for the list to load, then removes the rows in a finally block. The first test
 * picks a status in the drawer, cancels, reopens and presses OK, then checks that all three rows
 * stay. The second refreshes twice, the second time after adding a row the server cannot answer
 * for. drawUntil renders frames so the drawer's slide moves on between checks.
 */
package com.dorletec.ttmall.mall.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.dorletec.account.AccountTests;
import com.dorletec.common.utils.LoadingDialogUtils;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.user.activity.CommissionLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommissionFilterTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * The earlier commission log's filter drawer: a status picked and then cancelled is not what
     * a later 确定 applies; the drawer still marks 全部 and the list keeps every commission.
     */
    @Test
    public void cancelledFilterIsNotAppliedByALaterOk() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        List<Store.Commission> mine = new ArrayList<>();
        synchronized (AccountTests.store()) {
            // One row for each of three statuses, so any status filter actually applied would
            // leave fewer than three rows.
            for (String status : new String[]{"5", "10", "20"}) {
                Store.Commission cm = new Store.Commission();
                cm.orderid = "CF" + user.userid + status;
                cm.userid = user.userid;
                cm.type = "10";
                cm.status = status;
                cm.c_order_date = "2024-01-01 10:00:00";
                cm.money = 5;
                mine.add(cm);
            }
            AccountTests.store().commissions.addAll(mine);
        }
        try {
            AccountTests.signIn(user);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommissionLog.class);
            CommissionLog activity = Robolectric.buildActivity(CommissionLog.class, intent).setup().get();
            ListView list = activity.findViewById(R.id.commission_log_list_view);
            // Three rows show the unfiltered list has loaded before any drawer step.
            AccountTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
            DrawerLayout drawer = activity.findViewById(R.id.commission_log_drawer_layout);
            View content = activity.findViewById(R.id.commission_log_drawer_content);

            AccountTests.tap(activity, R.id.commission_log_shaixuan);
            // Drawing is needed for the drawer to reach its open state; tapping inside it earlier
            // could miss the panel.
            drawUntil(activity, () -> drawer.isDrawerOpen(content));
            // A status is picked and the drawer cancelled, which must discard that pick.
            AccountTests.tap(activity, R.id.drawer_status_cancel);
            AccountTests.tap(activity, R.id.drawer_cancel);
            // Waits for the drawer to finish closing, so the second open starts from a closed
            // drawer.
            drawUntil(activity, () -> !content.isClickable());

            AccountTests.tap(activity, R.id.commission_log_shaixuan);
            drawUntil(activity, () -> drawer.isDrawerOpen(content));
            // The all-status mark still showing means the cancelled pick was not kept as the
            // current choice.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer_status_all_icon).getVisibility());
            AccountTests.tap(activity, R.id.drawer_ok);
            // The screen's drawer-closed step makes the drawer's panel let touches through again;
            // a changed filter reloads the list behind the loading dialog.
            drawUntil(activity, () -> !content.isClickable());
            // dialog is a static field; null or hidden means any reload the OK set off has ended.
            AccountTests.waitFor(() -> LoadingDialogUtils.dialog == null || !LoadingDialogUtils.dialog.isShowing());
            // Still three rows, so the cancelled status did not reach the request.
            assertEquals(3, list.getAdapter().getCount());
        } finally {
            synchronized (AccountTests.store()) {
                AccountTests.store().commissions.removeAll(mine);
            }
        }
    }

    /**
     * A pull-to-refresh of the earlier commission log reloads its list and ends its spinner, also
     * when the answer is an HTTP error status (no body): then the emptied list shows as empty.
     */
    @Test
    public void pullToRefreshReloadsTheListAndEndsTheSpinner() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        Store.Commission cm = new Store.Commission();
        cm.orderid = "CR" + user.userid;
        cm.userid = user.userid;
        cm.type = "10";
        cm.status = "5";
        cm.c_order_date = "2024-01-01 10:00:00";
        // Left with every field unset and added to the store only before the second refresh.
        Store.Commission broken = new Store.Commission();
        synchronized (AccountTests.store()) {
            AccountTests.store().commissions.add(cm);
        }
        try {
            AccountTests.signIn(user);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommissionLog.class);
            CommissionLog activity = Robolectric.buildActivity(CommissionLog.class, intent).setup().get();
            ListView list = activity.findViewById(R.id.commission_log_list_view);
            AccountTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            SwipeToLoadLayout swipe = activity.findViewById(R.id.swipeToLoadLayout_commission_log);

            // Starts a refresh as a pull would; isRefreshing turning false marks the end of the
            // spinner.
            swipe.setRefreshing(true);
            AccountTests.waitFor(() -> !swipe.isRefreshing());
            // Still one row: the first refresh reloads the same data.
            assertEquals(1, list.getAdapter().getCount());

            synchronized (AccountTests.store()) {
                // a row without its user, which the stand-in's commission list cannot read: it answers 500
                AccountTests.store().commissions.add(broken);
            }
            // This refresh gets the error answer; the wait shows the spinner ends anyway.
            swipe.setRefreshing(true);
            AccountTests.waitFor(() -> !swipe.isRefreshing());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_commission_log_empty).getVisibility());
        } finally {
            synchronized (AccountTests.store()) {
                // Both rows are removed, whichever step the test reached; removing a row that is
                // absent changes nothing.
                AccountTests.store().commissions.remove(cm);
                AccountTests.store().commissions.remove(broken);
            }
        }
    }

    /** Draws the screen as a phone does each frame, so the drawer's slide moves on, until the condition holds. */
    private static void drawUntil(Activity activity, Callable<Boolean> condition) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view and made once; drawing into it is only a way to
        // run the views' draw passes.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        AccountTests.waitFor(() -> {
            // Drawing before each check lets the drawer's scroll step forward, which in turn
            // changes what the condition sees.
            decor.draw(canvas);
            return condition.call();
        });
    }
}
