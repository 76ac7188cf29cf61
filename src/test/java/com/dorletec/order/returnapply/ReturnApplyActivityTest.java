/*
 * Drives a refund application end to end under Robolectric against the in-process backend store.
 * The test puts a paid, shipped order into the store and signs its user in. It then opens the
 * order's details, follows the operate button to the return-apply screen and works its two
 * selection popups. It checks the store's refund fields, then reaches the returns list and the
 * progress screen by route. `pickFirst` works on the latest popup the application has recorded, so
 * it has to run right after the tap that opened one.
 */
package com.dorletec.order.returnapply;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.account.AccountTests;
import com.dorletec.order.R;
import com.dorletec.order.orderdetails.OrderDetailsActivity;
import com.dorletec.order.orderdetails.OrderDetailsActivityTest;
import com.dorletec.order.orderdetails.ReturnProgressActivity;
import com.dorletec.order.orderlist.OrderListActivityTest;
import com.dorletec.order.returnlist.ReturnListActivity;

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
public class ReturnApplyActivityTest {

    /**
     * Runs after each test so that the signed-in user does not carry over into the next test.
     */
    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /** Picks the wheel's first row in the reason popup that the tap opened, and confirms it. */
    private static void pickFirst() {
        // This is the most recent popup recorded for the application, so the caller's tap must
        // have opened it just before.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheel = popup.getContentView().findViewById(R.id.select_wheel);
        // Down and up share one timestamp and the point (0, 0), so the wheel gets a tap at its
        // top-left corner rather than a drag.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // The confirm button applies the picked row; `pickFirstShown` counts on it also closing
        // the popup.
        popup.getContentView().findViewById(R.id.tv_pop_confirm).performClick();
    }

    /** Apply for a refund on a received item (no reason at first), see it in the returns list and its progress. */
    @Test
    public void appliesForARefundAndFollowsIt() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        final Store.Order order;
        // The order is created, paid and shipped while holding the store's monitor, the same lock
        // the other tests take before they change the store.
        synchronized (store()) {
            // One unit of product S10021, with the remaining arguments null or empty; `markPaid`
            // and `ship` then move it to the shipped state that offers a return.
            order = store().createOrder(user, Collections.singletonMap("S10021", 1), null, null, null, "");
            store().markPaid(order.orderid);
            store().ship(order.orderid, "顺丰速运", "SF4004");
        }
        AccountTests.signIn(user);
        final OrderDetailsActivity details = OrderDetailsActivityTest.open(order.orderid);
        // Details load asynchronously, so `waitFor` polls until the operate button both exists and
        // is shown before it is clicked.
        AccountTests.waitFor(() -> details.findViewById(R.id.btn_operate) != null && details.findViewById(R.id.btn_operate).isShown());
        details.findViewById(R.id.btn_operate).performClick();
        // The click only records an intent on the details screen's shadow; the test builds the
        // activity from it and takes it through `setup`.
        final ReturnApplyActivity apply = Robolectric.buildActivity(ReturnApplyActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();

        // Toasts are cleared first so that `lastToast` can only come from this submit.
        AccountTests.clearToasts();
        AccountTests.tap(apply, R.id.tv_submit);
        assertEquals("请选择退款原因", AccountTests.lastToast());

        // The service-type popup opens on the tap itself, so `pickFirst` can run at once; its
        // first row is expected to read "仅退款".
        AccountTests.tap(apply, R.id.tv_supply_type);
        pickFirst();
        assertEquals("仅退款", AccountTests.text(apply, R.id.tv_supply_type));
        // a service type alone is not enough: the reason is still asked for
        AccountTests.clearToasts();
        AccountTests.tap(apply, R.id.tv_submit);
        assertEquals("请选择退款原因", AccountTests.lastToast());
        AccountTests.tap(apply, R.id.tv_return_reason);
        // The reasons arrive from the backend, so their popup may appear later; `waitFor` retries
        // `pickFirstShown` until a popup shows and its confirm closes it.
        AccountTests.waitFor(ReturnApplyActivityTest::pickFirstShown);
        // The label no longer shows the placeholder prompt, so a reason was taken.
        assertTrue(!"请选择退款原因".equals(AccountTests.text(apply, R.id.tv_return_reason)));
        AccountTests.type(apply, R.id.et_return_des, "尺码不合适");
        AccountTests.tap(apply, R.id.tv_submit);
        AccountTests.waitFor(() -> AccountTests.dialogShows("您的退货申请已提交，正在等待客服审核，请耐心等待"));
        // The store received the application: the first line's `refundgoods` is "0" and the first
        // refund-flow entry's label carries the typed description.
        assertEquals("0", order.lines.get(0).refundgoods);
        assertTrue(order.refundflow.get(0).get("label").toString().contains("尺码不合适"));

        // The route navigation is captured as the application's next started intent and built by
        // hand, as for every screen here.
        ARouter.getInstance().build("/order/ReturnListActivity").navigation();
        final ReturnListActivity returns = Robolectric.buildActivity(ReturnListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final RecyclerView rows = (RecyclerView) returns.findViewById(R.id.lv_return_list);
        // `row` looks for the list row showing that product name; `null` means the list has not
        // loaded it yet.
        AccountTests.waitFor(() -> OrderListActivityTest.row(rows, "小象家纸尿裤") != null);

        ARouter.getInstance().build("/order/ReturnProgressActivity").withString("orderId", order.orderid).navigation();
        final ReturnProgressActivity progress = Robolectric.buildActivity(ReturnProgressActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final ListView steps = (ListView) progress.findViewById(R.id.swipe_target);
        // The progress screen is done once its list holds one step for each entry of the order's
        // refund flow.
        AccountTests.waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == order.refundflow.size());
    }

    /** Once the reasons arrive their popup shows: pick its first row. */
    private static boolean pickFirstShown() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            pickFirst();
            return !popup.isShowing();
        }
        return false;
    }
}
