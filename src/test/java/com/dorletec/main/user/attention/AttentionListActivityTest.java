/*
 * A Robolectric test of the followed-goods screen. Follows are put into the user's Store entry
 * directly, and the screen must list them. The test keeps scrolling to the end until the footer
 * text "没有更多了" appears, then checks that the clear-all button is still visible. It unfollows one
 * item, clears the rest through the confirm dialog, and checks the empty state and the Store. row
 * and noMoreShown scan only the RecyclerView's laid-out children.
 */
package com.dorletec.main.user.attention;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stub.backend.Store;

import static com.dorletec.account.AccountTests.store;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AttentionListActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * The followed goods are listed with the clear-all button, which stays after the empty
     * page 2 that the laid-out list asks for; one is unfollowed, then the rest is cleared.
     */
    @Test
    public void listsFollowedGoodsAndUnfollows() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        synchronized (store()) {
            // The follows are changed under the Store's lock, before sign-in, so the first page
            // request already sees both ids.
            user.follows.addAll(Arrays.asList("G1001", "G1002"));
        }
        AccountTests.signIn(user);
        final AttentionListActivity activity = Robolectric.buildActivity(AttentionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttentionListActivity.class)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.lv_attention);
        AccountTests.waitFor(() -> row(list, "小象家纸尿裤") != null && row(list, "贝乐康婴儿配方奶粉") != null);
        // Each poll scrolls to the last item so that the list asks for the next page. Once the
        // empty page 2 has answered, the footer shows the end text.
        AccountTests.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return noMoreShown(list);
        });
        // The clear-all button must survive that empty page 2.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_header_right).getVisibility());

        row(list, "贝乐康婴儿配方奶粉").findViewById(R.id.iv_goods_item_delete).performClick();
        AccountTests.waitFor(() -> row(list, "贝乐康婴儿配方奶粉") == null);
        // Only "G1002" remains, so the row that was tapped was the goods with id G1001.
        assertEquals(Arrays.asList("G1002"), user.follows);
        assertEquals("小象家纸尿裤", ((TextView) row(list, "小象家纸尿裤").findViewById(R.id.tv_goods_list_item_title)).getText().toString());

        AccountTests.tap(activity, R.id.iv_header_right);
        // The clear-all step goes through a confirm dialog, confirmed with "确定".
        AccountTests.tapInDialog("确定");
        AccountTests.waitFor(() -> activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals("这里空空如也", AccountTests.text(activity, R.id.tv_empty_des));
        assertEquals(0, user.follows.size());
        // With no follows left, both the list container and the header's clear-all button are
        // gone.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_attention).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_header_right).getVisibility());
    }

    /** The shown row of the goods with the given title, or null. */
    private static View row(RecyclerView list, String title) {
        // A list that is not visible counts as showing no rows, so the wait after an unfollow can
        // also end when the list is hidden.
        if (list.getVisibility() != View.VISIBLE) {
            return null;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_goods_list_item_title);
            // contentEquals compares the CharSequence directly, with no toString() and no risk
            // from a null text.
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the list's footer says that no more pages follow. */
    private static boolean noMoreShown(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // The footer is a plain TextView child of the list. It must be visible and carry
            // exactly the end text.
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE
                    && "没有更多了".contentEquals(((TextView) child).getText())) {
                return true;
            }
        }
        return false;
    }
}
