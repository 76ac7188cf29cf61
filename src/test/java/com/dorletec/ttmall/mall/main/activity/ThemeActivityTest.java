package com.dorletec.ttmall.mall.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dorletec.account.AccountTests;
import com.dorletec.common.event.LinkEvent;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.main.bridge.JsBridge;
import com.dorletec.ttmall.mall.user.activity.UserCouponList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    /** The topic page, opened by its link: turning the volume up keeps it open; back closes it. */
    @Test
    public void volumeKeyKeepsTheTopicPageOpenAndBackClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class);
        intent.putExtra("ad_url", RetrofitConfig.getBaseUrl() + "h5/topic.html?id=1");
        ThemeActivity page = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();

        // Each key is sent as a full press, down then up, so the page sees the key however it
        // handles it.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // isFinishing only shows that finish() was called; Robolectric does not destroy the
        // activity here.
        assertTrue(page.isFinishing());
    }

    /**
     * A signed-in user takes the topic page's coupon: the coupon link takes it, and the page, back
     * from another screen (a share app), does not take it a second time.
     */
    @Test
    public void signedInUsersCouponIsTakenOnceThroughTheCouponLink() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        // The subscriber is registered before the page is built, so no link event posted during
        // setup is missed.
        LinkCounter links = new LinkCounter();
        EventBus.getDefault().register(links);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class);
            intent.putExtra("ad_url", RetrofitConfig.getBaseUrl() + "h5/topic.html?id=1");
            ThemeActivity page = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
            WebView webView = page.findViewById(R.id.swipe_target);
            ((JsBridge) shadowOf(webView).getJavascriptInterface("jsInterface")).coupon("C1");
            // The test waits for the event because it may arrive after the bridge call returns.
            AccountTests.waitFor(() -> !links.links.isEmpty());
            assertEquals(Collections.singletonList("coupon C1"), links.links);

            // onActivityResult is called through reflection rather than directly, with the request
            // code as it stands, RESULT_OK and null data.
            ReflectionHelpers.callInstanceMethod(page, "onActivityResult", ClassParameter.from(int.class, 10103),
                    ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
            // no second claim: the page shows the coupon list instead
            assertEquals(UserCouponList.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Unregistering in finally runs even when an assertion fails, so this subscriber
            // cannot keep collecting events in later tests.
            EventBus.getDefault().unregister(links);
            AccountTests.signOut();
        }
    }

    /** The links that the page hands on. */
    public static class LinkCounter {
        /**
         * The list is package-private so the test reads it in place; it holds one entry per event,
         * in arrival order.
         */
        final List<String> links = new ArrayList<>();

        @Subscribe
        public void onLink(LinkEvent event) {
            // Each entry joins the link and the subtitle with one space, so link "coupon" with
            // subtitle "C1" is recorded as "coupon C1".
            links.add(event.getLink() + " " + event.getSubtitle());
        }
    }
}
