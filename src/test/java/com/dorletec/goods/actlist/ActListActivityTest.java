/*
 * Drives the activity goods list screen end to end against the stub backend. A new user signs in
 * and the screen is started through the same ARouter route the goods details uses. The test then
 * waits for the first goods row, adds it to the cart and inspects the stub store's cart. A second
 * start with an unknown entry id checks the refusal path, and signing out after the test keeps
 * account state from reaching later tests.
 */
package com.dorletec.goods.actlist;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.account.AccountTests;
import com.dorletec.goods.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActListActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /** An activity's goods are listed, one goes into the cart and the bottom bar shows the total; an unknown activity is refused. */
    @Test
    public void listsActivityGoodsAndAddsOneToTheCart() {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);

        ActListActivity activity = open("M1");
        final RecyclerView list = activity.findViewById(R.id.lv_act_list);
        // Rows bind asynchronously, so the test polls until a goods row exists instead of reading
        // the list right after setup.
        AccountTests.waitFor(() -> firstRow(list) != null);
        assertEquals(AccountTests.store().goods("G1001").goodsname,
                ((TextView) firstRow(list).findViewById(R.id.tv_goods_list_item_title)).getText().toString());
        assertEquals("满199减20", AccountTests.text(activity, R.id.tv_act_list_top_des));
        assertEquals("请先选购商品哦", AccountTests.text(activity, R.id.tv_act_list_bottom_des));

        AccountTests.clearToasts();
        firstRow(list).findViewById(R.id.iv_add_to_cart).performClick();
        // The bottom price changes only after the add-to-cart round trip. Waiting on it places the
        // toast and cart assertions after that call.
        AccountTests.waitFor(() -> AccountTests.text(activity, R.id.tv_act_list_bottom_price).contains("248"));
        assertEquals("已加入购物车", AccountTests.lastToast());
        assertEquals(1, user.cart.size());
        assertEquals("S10011", user.cart.get(0).itemid);
        // The cart line carries the entry id the screen was opened with, not only the spec.
        assertEquals("M1", user.cart.get(0).entryid);

        AccountTests.clearToasts();
        ActListActivity unknown = open("M9");
        AccountTests.waitFor(() -> "活动不存在".equals(AccountTests.lastToast()));
        // Either outcome counts as a refusal: the empty-state text is visible, or the list never
        // got an adapter.
        assertTrue(((TextView) unknown.findViewById(R.id.tv_empty_des)).getVisibility() == View.VISIBLE
                || ((RecyclerView) unknown.findViewById(R.id.lv_act_list)).getAdapter() == null);
    }

    /** The first goods row shown (the list's header comes before it). */
    private static View firstRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only goods rows contain the add-to-cart button, which is how the header is passed
            // over. The method returns null while no row has been laid out yet.
            if (list.getChildAt(i).findViewById(R.id.iv_add_to_cart) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Starts the screen as the goods details' promotion list does. */
    private static ActListActivity open(String entryId) {
        ARouter.getInstance().build("/goods/ActListActivity").withString("entryId", entryId)
                .withBoolean("fromGoodsDetails", true).navigation();
        // Under Robolectric, navigation() only records the started intent. The test fetches that
        // intent and builds the screen from it, so the screen keeps its extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActListActivity.class, intent).setup().get();
    }
}
