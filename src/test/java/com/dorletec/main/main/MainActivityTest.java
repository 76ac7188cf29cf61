/*
 * Robolectric tests of the main screen reached by the "/main/MainActivity" route. The first test
 * fetches the skin and tip box from the test backend through MainTestSupport.call, then compares
 * the bottom tabs, the top navigation, the web fragments and the tip screen with that JSON.
 * loadedUrl and shownWebView find the web view of the visible fragment of a given class and report
 * the last URL its shadow loaded. waitFor polls them until a page has loaded. One test changes the
 * backend's vercode, and restoreVersion puts the old value back.
 */
package com.dorletec.main.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.main.MainTestSupport;
import com.dorletec.main.R;
import com.dorletec.main.category.CategoryFragmentH5;
import com.dorletec.main.discovery.DiscoveryFragment;
import com.dorletec.main.main.model.BottomNavBean;
import com.dorletec.main.mainpage.MainFragmentH5;
import com.dorletec.ttmall.TestTTApp;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds the old vercode from the test to restoreVersion. JUnit makes a new instance for each
     * test, so this field is null in every test that does not set it.
     */
    private String savedVercode;

    @After
    public void restoreVersion() {
        // Tests that did not touch the version leave the field null, so nothing is written back
        // for them.
        if (savedVercode != null) {
            synchronized (TestTTApp.backend().store()) {
                TestTTApp.backend().store().version.addProperty("vercode", savedVercode);
            }
        }
    }

    /** The start's route reaches the main screen, which takes its tabs, pages, top navigation and tip from the stand-in. */
    @Test
    public void mainScreenShowsStandInSkinTabsAndTip() throws Exception {
        synchronized (TestTTApp.backend().store()) {
            JsonObject version = TestTTApp.backend().store().version;
            // The old value is saved before it is changed, so that restoreVersion, which runs even
            // when the test fails, can put it back.
            savedVercode = version.get("vercode").getAsString();
            version.addProperty("vercode", "1");
        }
        // The bottom_nav entries are read by index in the checks below: 0 is the home page, 1 the
        // category page and 2 the discovery page.
        JSONObject skin = MainTestSupport.call("GET", "api/public/skin", null, null).getJSONObject("data");
        JSONArray navs = skin.getJSONArray("bottom_nav");
        // The tip box's purl is later expected as the newUrl extra of the tip screen's intent.
        String tipUrl = MainTestSupport.call("POST", "api/public/area-index-tipbox", "{}", null)
                .getJSONObject("data").getString("purl");

        MainActivity activity = MainTestSupport.navigate("/main/MainActivity", MainActivity.class);

        // Pages load after the activity is set up, so loadedUrl is polled until it is no longer
        // null.
        MainTestSupport.waitFor("the home page", () -> loadedUrl(activity, MainFragmentH5.class) != null);
        assertEquals(navs.getJSONObject(0).getString("url"), loadedUrl(activity, MainFragmentH5.class));
        LinearLayout topNav = activity.findViewById(R.id.ll_main_top_nav);
        // The first child of the top navigation row must show the menu text of the first top_nav
        // entry.
        assertEquals(skin.getJSONArray("top_nav").getJSONObject(0).getString("menu"), ((TextView) topNav.getChildAt(0)).getText().toString());
        assertEquals(navs.getJSONObject(2).getString("label"), ((TextView) activity.findViewById(R.id.tv_nav_discovery)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom_discovery).getVisibility());

        // Tapping a tab must show its fragment. loadedUrl returns null until that fragment is
        // visible and has loaded a page.
        activity.findViewById(R.id.ll_bottom_category).performClick();
        MainTestSupport.waitFor("the category page", () -> loadedUrl(activity, CategoryFragmentH5.class) != null);
        assertEquals(navs.getJSONObject(1).getString("url"), loadedUrl(activity, CategoryFragmentH5.class));

        activity.findViewById(R.id.ll_bottom_discovery).performClick();
        MainTestSupport.waitFor("the discovery page", () -> loadedUrl(activity, DiscoveryFragment.class) != null);
        assertEquals(navs.getJSONObject(2).getString("url"), loadedUrl(activity, DiscoveryFragment.class));

        Intent tip = null;
        // Drains every recorded start and keeps the last one aimed at MainTipAddDialog. Intents
        // without a component are skipped, and getComponent() is checked for null before its class
        // name is read.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && MainTipAddDialog.class.getName().equals(next.getComponent().getClassName())) {
                tip = next;
            }
        }
        assertNotNull("the tip was not shown", tip);
        assertEquals(tipUrl, tip.getStringExtra("newUrl"));
        MainTipAddDialog tipScreen = Robolectric.buildActivity(MainTipAddDialog.class, tip).setup().get();
        // The tip screen must place exactly one child into fl_tip_pop.
        assertEquals(1, ((FrameLayout) tipScreen.findViewById(R.id.fl_tip_pop)).getChildCount());
    }

    /** When the bottom-nav setting comes again after another tab was opened, that tab still shows its page. */
    @Test
    public void openedTabStillShowsAfterNavSettingComesAgain() throws Exception {
        MainActivity activity = MainTestSupport.navigate("/main/MainActivity", MainActivity.class);
        MainTestSupport.waitFor("the home page", () -> loadedUrl(activity, MainFragmentH5.class) != null);
        activity.findViewById(R.id.ll_bottom_category).performClick();
        MainTestSupport.waitFor("the category page", () -> loadedUrl(activity, CategoryFragmentH5.class) != null);

        // the stand-in's setting (home flagged as the first tab) reaches the screen again
        List<BottomNavBean> navs = ReflectionHelpers.getField(activity, "navBeans");
        activity.setBottomNav(navs, false);
        // After the tabs are rebuilt, the home page is shown again.
        MainTestSupport.waitFor("the home page again", () -> loadedUrl(activity, MainFragmentH5.class) != null);

        // The point of this test: the category tab, which was opened before the rebuild, must
        // still load its page afterwards.
        activity.findViewById(R.id.ll_bottom_category).performClick();
        MainTestSupport.waitFor("the category page again", () -> loadedUrl(activity, CategoryFragmentH5.class) != null);
    }

    /** A link on the home page to another site opens in the phone's browser, away from the page's JS bridge. */
    @Test
    public void homePageOpensOtherSitesInBrowser() throws Exception {
        MainActivity activity = MainTestSupport.navigate("/main/MainActivity", MainActivity.class);
        MainTestSupport.waitFor("the home page", () -> loadedUrl(activity, MainFragmentH5.class) != null);
        String home = loadedUrl(activity, MainFragmentH5.class);
        WebView webView = shownWebView(activity, MainFragmentH5.class);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.com/");
        // The home page stays loaded while the foreign link goes to an outside intent.
        assertEquals(home, shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://www.example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Returns null when no shown fragment of the type exists or its web view has loaded nothing
     * yet, which waitFor treats as not ready.
     */
    private static String loadedUrl(MainActivity activity, Class<? extends Fragment> type) {
        WebView webView = shownWebView(activity, type);
        return webView == null ? null : shadowOf(webView).getLastLoadedUrl();
    }

    /** The web page of the shown fragment of the given type, or null. */
    private static WebView shownWebView(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments that are hidden or have no view yet are skipped, so only the tab on screen
            // counts, and the first match in the manager's list wins.
            if (type.isInstance(fragment) && fragment.getView() != null && !fragment.isHidden()) {
                return fragment.getView().findViewById(R.id.swipe_target);
            }
        }
        return null;
    }
}
