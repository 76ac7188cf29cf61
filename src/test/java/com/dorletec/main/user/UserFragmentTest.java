/*
 * A Robolectric test of the user tab on the main screen. It claims a coupon and reads the
 * user-center counts through MainTestSupport.call with the current access token. It then checks
 * that the service grid and the score field show those counts, and that tapping the "联系客服" tile
 * starts ChatStandInActivity. tile finds a grid child by the text of its tv_label.
 */
package com.dorletec.main.user;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorletec.main.MainTestSupport;
import com.dorletec.main.R;
import com.dorletec.main.main.MainActivity;
import com.qiyukf.unicorn.api.ChatStandInActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    @After
    public void logOut() {
        MainTestSupport.logOut();
    }

    /** The user center shows the stand-in's counts, and "联系客服" opens the chat. */
    @Test
    public void userCenterShowsCountsAndOpensChat() throws Exception {
        MainTestSupport.logIn();
        try {
            // A failed claim throws IOException, which is ignored, because the test only needs the
            // coupon to have been claimed at some point.
            MainTestSupport.call("POST", "api/user/coupon", "{\"couponid\":\"C1\"}", com.dorletec.common.global.AppCache.accessToken);
        } catch (java.io.IOException alreadyClaimed) {
            // claimed by an earlier test in this JVM
        }
        // The counts are fetched after the claim, so the expected couponnum already includes it.
        JSONObject counts = MainTestSupport.call("GET", "api/user/user-center", null,
                com.dorletec.common.global.AppCache.accessToken).getJSONObject("data");

        final MainActivity activity = MainTestSupport.navigate("/main/MainActivity", MainActivity.class);
        activity.findViewById(R.id.ll_bottom_user).performClick();
        // Polls until the grid exists and the coupon tile's tv_point is visible, which is when the
        // count has arrived.
        MainTestSupport.waitFor("the coupon count", () -> {
            View tile = tile(activity.findViewById(R.id.grid_service), "我的优惠券");
            return tile != null && tile.findViewById(R.id.tv_point).getVisibility() == View.VISIBLE;
        });
        GridView services = activity.findViewById(R.id.grid_service);
        assertEquals(counts.getString("couponnum"), ((TextView) tile(services, "我的优惠券").findViewById(R.id.tv_point)).getText().toString());
        assertEquals(counts.getString("scores"), ((TextView) activity.findViewById(R.id.tv_user_scores)).getText().toString());

        // The child index is used as the adapter position, which holds only while the grid's first
        // laid-out child is item 0.
        int position = services.indexOfChild(tile(services, "联系客服"));
        services.performItemClick(services.getChildAt(position), position, position);
        Intent chat = null;
        // Drains every recorded start and keeps the last one aimed at the chat activity; intents
        // without a component are skipped.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && ChatStandInActivity.class.getName().equals(next.getComponent().getClassName())) {
                chat = next;
            }
        }
        assertNotNull("the chat did not open", chat);
    }

    /**
     * Returns null while the grid is not inflated or the label is not among its laid-out children,
     * so waitFor keeps polling.
     */
    private static View tile(GridView grid, String label) {
        if (grid == null) {
            return null;
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.tv_label);
            if (text != null && label.equals(text.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }
}
