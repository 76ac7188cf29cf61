/*
 * Robolectric tests of MyAttention's followed-goods list, in two cases: a visitor's goods kept on
 * the phone through AttentionStore, and a signed-in user's follows held in the store. Each test
 * fills the list and clears it with the delete button and its confirm dialog. It then adds one
 * goods again and takes the activity through pause, stop, restart, start and resume. Finally it
 * expects the non-empty layout, not the empty one, with exactly one row. @Before empties the
 * phone's list and @After signs out, so each test starts from no followed goods.
 */
package com.dorletec.ttmall.mall.user.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorletec.account.AccountTests;
import com.dorletec.common.bean.AttentionGoodsItemBean;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.common.AttentionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import stub.backend.Store;

import static com.dorletec.account.AccountTests.store;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyAttentionTest {

    /**
     * Runs before each test, so what the phone holds is only what the test itself saves.
     */
    @Before
    public void noGoodsKeptOnThePhone() {
        AttentionStore.clearAttention(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * A visitor clears the followed goods kept on the phone, follows one again on another screen
     * and comes back: the list shows it again in place of the empty view.
     */
    @Test
    public void visitorsListComesBackAfterItWasCleared() {
        // Saved before the activity opens, so its first load shows G1001.
        AttentionStore.saveAttentionList(RuntimeEnvironment.getApplication(), Collections.singletonList(goods("G1001", "小象家纸尿裤")));
        ActivityController<MyAttention> controller = open();
        MyAttention activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_my_attention_no_empty).getVisibility());

        // No wait is taken here: the visitor's list is expected to hide its non-empty layout as
        // soon as the dialog is confirmed.
        clearAll(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_my_attention_no_empty).getVisibility());
        // Saved while the screen is open, so only the lifecycle pass on the next line can bring it
        // into the list.
        AttentionStore.saveAttentionList(RuntimeEnvironment.getApplication(), Collections.singletonList(goods("G1002", "贝乐康婴儿配方奶粉")));
        // Leaving and re-entering the screen, as coming back from another screen does; the list
        // must reload during this pass.
        controller.pause().stop().restart().start().resume();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_my_attention_no_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_my_attention_empty).getVisibility());
        // swipe_target is the ListView; a count of one means G1002 came back and the cleared G1001
        // did not.
        assertEquals(1, ((ListView) activity.findViewById(R.id.swipe_target)).getAdapter().getCount());
    }

    /** The same for a signed-in user, whose followed goods the stand-in holds. */
    @Test
    public void signedInListComesBackAfterItWasCleared() {
        Store.User user = AccountTests.newUser("ttmall123");
        // The follow is added under the store's lock before sign-in, so the first load already
        // sees it.
        synchronized (store()) {
            user.follows.add("G1001");
        }
        AccountTests.signIn(user);
        ActivityController<MyAttention> controller = open();
        MyAttention activity = controller.get();
        ListView list = activity.findViewById(R.id.swipe_target);
        // The signed-in list arrives over the network, so this test waits on each state instead of
        // reading it at once.
        AccountTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        clearAll(activity);
        AccountTests.waitFor(() -> activity.findViewById(R.id.linearlayout_my_attention_empty).getVisibility() == View.VISIBLE);
        // Clearing must also empty the user's follows in the store, not only the screen.
        assertEquals(0, user.follows.size());
        synchronized (store()) {
            user.follows.add("G1002");
        }
        controller.pause().stop().restart().start().resume();

        AccountTests.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_my_attention_no_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_my_attention_empty).getVisibility());
    }

    /**
     * setup() runs create, start and resume; the controller is returned so the tests can drive
     * later lifecycle steps themselves.
     */
    private static ActivityController<MyAttention> open() {
        return Robolectric.buildActivity(MyAttention.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAttention.class)).setup();
    }

    /** Taps the clear-all button and confirms. */
    private static void clearAll(MyAttention activity) {
        AccountTests.tap(activity, R.id.imageview_my_attention_delete);
        AccountTests.tapInDialog("是");
    }

    /**
     * Only id and name are set, the two fields these tests look at.
     */
    private static AttentionGoodsItemBean goods(String id, String name) {
        AttentionGoodsItemBean bean = new AttentionGoodsItemBean();
        bean.setGoodsid(id);
        bean.setGoodsname(name);
        return bean;
    }
}
