/*
 * Tests the comment form for a received order's goods, opened from the order list's to-comment tab
 * as a user would. receivedOrderSignedIn creates a paid, shipped order in the Store, sets its
 * status to "60" and signs its new user in. openCommentForm then opens the list on tab 4, finds
 * the cup's row and builds the activity that the row's button started. The tests check that a
 * comment needs a star rating before it is posted to the store, and that the photo grid gains a
 * cell only for a capture that returns RESULT_OK, even when the result reaches a recreated screen.
 */
package com.dorletec.order.comment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;

import com.dorletec.account.AccountTests;
import com.dorletec.order.R;
import com.dorletec.order.orderlist.OrderListActivity;
import com.dorletec.order.orderlist.OrderListActivityTest;
import com.dorletec.ttmall.testsupport.HostMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

import stub.backend.Store;

import static com.dorletec.account.AccountTests.store;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentEditActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /** Comment a received order's goods from the to-comment tab (first without stars). */
    @Test
    public void commentsAReceivedOrdersGoods() throws Exception {
        final Store.Order order = receivedOrderSignedIn();
        final CommentEditActivity edit = openCommentForm();
        assertEquals("小象家儿童保温杯", AccountTests.text(edit, R.id.tv_comment_goods_name));

        AccountTests.type(edit, R.id.et_comment_des, "保温效果很好");
        AccountTests.clearToasts();
        // Committing with text but no star rating is refused with a toast.
        AccountTests.tap(edit, R.id.tv_comment_commit);
        assertEquals("请对所有评价项进行评星", AccountTests.lastToast());

        ((RatingBar) edit.findViewById(R.id.rb_praise_rate)).setRating(4);
        // With four stars set just above, the commit succeeds: the form finishes, the order line's
        // commentstatus becomes "1", and the last stored comment holds this order, text and level.
        AccountTests.clearToasts();
        AccountTests.tap(edit, R.id.tv_comment_commit);
        AccountTests.waitFor(edit::isFinishing);
        assertEquals("评价成功", AccountTests.lastToast());
        assertEquals("1", order.lines.get(0).commentstatus);
        // The comment just posted is the last in the store's list, found at index size minus one.
        Store.Comment posted = store().comments.get(store().comments.size() - 1);
        assertEquals(order.orderid, posted.orderid);
        assertEquals("保温效果很好", posted.cc);
        assertEquals("4", posted.clevel);
    }

    /** A photo taken for the comment is shown once; a later capture that is cancelled adds none. */
    @Test
    public void cancelledCaptureAddsNoPhoto() throws Exception {
        receivedOrderSignedIn();
        CommentEditActivity edit = openCommentForm();

        // the file provider keeps an earlier test's app folders in a static cache; this app has its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // FileProvider's static cache, emptied just above, keeps paths from earlier tests' apps;
        // emptying it lets the capture file resolve against this app's folders.
        GridView grid = (GridView) edit.findViewById(R.id.gv_comment_pic);
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // The last grid cell is the add cell; clicking it opens the photo popup, whose capture
            // item starts the camera for a result.
            grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(com.dorletec.common.R.id.tv_photo_pop_capture).performClick();
            Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
            // HostMedia.answer is called only in the OK round; the cancelled round gets
            // RESULT_CANCELED with no answer, and the final count of 2 shows it added no photo.
            if (result == Activity.RESULT_OK) {
                HostMedia.answer(edit, capture);
            }
            shadowOf(edit).receiveResult(capture, result, null);
        }
        // the one photo and the add cell
        assertEquals(2, grid.getAdapter().getCount());
    }

    /** A photo taken while the screen was recreated (turned, or reclaimed) reaches the new screen. */
    @Test
    public void photoReachesScreenRecreatedDuringCapture() throws Exception {
        receivedOrderSignedIn();
        CommentEditActivity edit = openCommentForm();

        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        GridView grid = (GridView) edit.findViewById(R.id.gv_comment_pic);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.dorletec.common.R.id.tv_photo_pop_capture).performClick();
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        HostMedia.answer(edit, capture);

        // A second activity built from the same intent plays the recreated screen; the result goes
        // to it, not to edit, so it must pick up the photo the first screen asked for.
        CommentEditActivity recreated = Robolectric.buildActivity(CommentEditActivity.class, edit.getIntent()).setup().get();
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, null);
        // the photo and the add cell
        assertEquals(2, ((GridView) recreated.findViewById(R.id.gv_comment_pic)).getAdapter().getCount());
    }

    /** A new user's received order of the insulated cup, with that user signed in. */
    private static Store.Order receivedOrderSignedIn() {
        // Each call makes a new user whose only order is the cup; it is paid, shipped and set to
        // "60" so that the to-comment tab lists it.
        Store.User user = AccountTests.newUser("ttmall123");
        final Store.Order order;
        synchronized (store()) {
            order = store().createOrder(user, Collections.singletonMap("S10071", 1), null, null, null, "");
            store().markPaid(order.orderid);
            store().ship(order.orderid, "顺丰速运", "SF3003");
            order.orderstatus = "60";
        }
        AccountTests.signIn(user);
        return order;
    }

    /** Opens the cup's comment form from the order list's to-comment tab, as the user does. */
    private static CommentEditActivity openCommentForm() throws Exception {
        // Tab index 4 opens the to-comment list; the wait covers its asynchronous load before the
        // row is looked up.
        OrderListActivity list = OrderListActivityTest.open(4);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.lv_order_list_wait_comment);
        AccountTests.waitFor(() -> OrderListActivityTest.row(rows, "小象家儿童保温杯") != null);
        View row = OrderListActivityTest.row(rows, "小象家儿童保温杯");
        row.findViewById(R.id.tv_order_list_changeable_btn).performClick();
        return Robolectric.buildActivity(CommentEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
    }
}
