/*
 * Follows the launch path from the splash screen. On a first launch the splash fetches a visitor
 * token and goes to the guide, whose last page shows the enter button; entering clears the
 * firstLaunch flag and opens the main screen. For later launches the tests write firstLaunch false
 * before building the splash, which then shows the start ad the store offers and starts
 * MainActivity. The GIF tests swap store.startad for the gif entry and restore it in finally, so
 * other tests keep the usual ad.
 */
package com.dorletec.launcher.splash;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.dorletec.common.global.AppCache;
import com.dorletec.launcher.R;
import com.dorletec.launcher.guide.GuideActivity;
import com.dorletec.ttmall.TestTTApp;
import com.dorletec.ttmall.testsupport.Waits;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The first run fetches a visitor token, shows the guide, and the guide leads to the main screen. */
    @Test
    public void firstRunFetchesTokenAndGoesThroughGuideToMain() throws Exception {
        // The started intent is polled with Waits.until because the guide is started only after
        // the token answer arrives.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ShadowActivity shadow = shadowOf(splash);
        // A one-slot array lets the lambda keep the intent it found, since a local captured by a
        // lambda must be effectively final.
        final Intent[] next = new Intent[1];
        Waits.until(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(GuideActivity.class.getName(), next[0].getComponent().getClassName());
        synchronized (TestTTApp.backend().store()) {
            // The session token the app kept must be one the store issued.
            assertTrue(TestTTApp.backend().store().tokens.containsKey(AppCache.sessionToken));
        }

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next[0]).setup().get();
        View enter = guide.findViewById(R.id.tv_enter);
        // The enter button stays hidden until the pager reaches index 3, the fourth page.
        assertEquals(View.GONE, enter.getVisibility());
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertTrue(guide.isFinishing());
        // Entering writes firstLaunch false; the default true would be read only if nothing had
        // been written.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(AppCache.preferencesName, 0)
                .getBoolean("firstLaunch", true));
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertNotNull(main);
        assertEquals("com.dorletec.main.main.MainActivity", main.getComponent().getClassName());
    }

    /** Later runs: the splash asks the stand-in for the start ad with the app's version, shows it, then counts down to the main screen. */
    @Test
    public void laterRunShowsStartAdThenMain() throws Exception {
        // commit is synchronous, so the flag is stored before the splash reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppCache.preferencesName, 0).edit()
                .putBoolean("firstLaunch", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View image = splash.findViewById(R.id.image_add);
        final View defaultImage = splash.findViewById(R.id.image_default);
        // Either the fetched ad image or the default image becoming visible ends the ad-loading
        // step.
        Waits.until(() -> image.getVisibility() == View.VISIBLE || defaultImage.getVisibility() == View.VISIBLE);
        // A static ad comes with the countdown timer shown.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.timer_launcher).getVisibility());
        final ShadowActivity shadow = shadowOf(splash);
        final Intent[] next = new Intent[1];
        Waits.until(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals("com.dorletec.main.main.MainActivity", next[0].getComponent().getClassName());
    }

    /** A GIF start ad: the splash plays it with a skip button and no countdown, then the main screen. */
    @Test
    public void laterRunPlaysGifAdThenMain() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppCache.preferencesName, 0).edit()
                .putBoolean("firstLaunch", false).commit();
        Store store = TestTTApp.backend().store();
        // The usual ad is kept so finally can put it back for later tests.
        JsonObject offered = store.startad;
        store.startad = store.startads.getAsJsonObject("gif");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The ad view holding a GifDrawable shows that the GIF has been decoded and is
            // playing.
            Waits.until(() -> ((ImageView) splash.findViewById(R.id.image_add)).getDrawable() instanceof GifDrawable);
            assertEquals(View.GONE, splash.findViewById(R.id.image_default).getVisibility());
            // The seconds unit is hidden: a GIF gets a skip button and no countdown.
            assertEquals(View.GONE, splash.findViewById(R.id.tv_launcher_sec_unit).getVisibility());
            Waits.until(() -> shadowOf(splash).getNextStartedActivity() != null);
        } finally {
            store.startad = offered;
        }
    }

    /** A GIF start ad skipped just as its play time ends: the main screen opens once. */
    @Test
    public void gifAdSkippedAsItEndsOpensMainOnce() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppCache.preferencesName, 0).edit()
                .putBoolean("firstLaunch", false).commit();
        Store store = TestTTApp.backend().store();
        JsonObject offered = store.startad;
        store.startad = store.startads.getAsJsonObject("gif");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Waits.until(() -> ((ImageView) splash.findViewById(R.id.image_add)).getDrawable() instanceof GifDrawable);
            // the play time ends (its message is handled); the user taps skip within the next 500 ms
            Handler handler = ReflectionHelpers.getField(splash, "handler");
            while (handler.hasMessages(100)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // The skip tap lands within the 500 ms window right after that message.
            splash.findViewById(R.id.timer_launcher).performClick();
            // One more second runs any delayed start that the end of play or the skip may have
            // posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals("com.dorletec.main.main.MainActivity", shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            // A second started intent would mean both the end of play and the skip opened the main
            // screen.
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            store.startad = offered;
        }
    }
}
