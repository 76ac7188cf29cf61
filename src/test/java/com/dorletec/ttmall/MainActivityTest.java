/*
 * Tests the app's main screen, whose bottom tabs come from the backend store's skin "bottom_nav"
 * list. The tests cover the category and home web pages, push links, reload of the nav setting
 * after the screen goes off, tab order, return from a topic page and a failed required update.
 * Tests that change the shared store's skin or version objects do so under the store's lock and
 * put the values back in `finally`, so later tests see the original data. `homeTab` and
 * `categoryPage` look fragments up by type in the support fragment manager and return `null` until
 * one is ready, so callers poll them with `Waits.until`.
 */
package com.dorletec.ttmall;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.dorletec.common.event.LinkEvent;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.main.MainTestSupport;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.ttmall.mall.category.fragment.WebCategoryFragment;
import com.dorletec.ttmall.mall.main.fragment.MainFragmentHtml5;
import com.dorletec.ttmall.testsupport.Waits;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The earlier main screen, started by intent: its 分类 tab is WebCategoryFragment, loading the
     * page of the stand-in's second bottom-navigation item; a second tap on 分类 reloads it.
     */
    @Test
    public void categoryTabLoadsTheSecondNavigationPageAndReloadsOnRetap() throws Exception {
        // The nav list is fetched from the same endpoint the screen uses, giving the expected
        // count and the second entry's URL.
        JSONArray navs = MainTestSupport.call("GET", "api/public/skin", null, null).getJSONObject("data").getJSONArray("bottom_nav");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The nav setting loads asynchronously; a full-length list means it has been applied.
        Waits.until(() -> activity.getBottomNavList().size() == navs.length());

        View category = activity.findViewById(R.id.bottom_category);
        category.performClick();
        Waits.until(() -> categoryPage(activity) != null);
        WebView page = categoryPage(activity);
        // Index 1 is the second nav entry, whose URL must be the page's last load.
        assertEquals(navs.getJSONObject(1).getString("url"), shadowOf(page).getLastLoadedUrl());

        // A second tap on the tab that is already showing must reload its page exactly once, with
        // no new load.
        category.performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    /** The home tab's page stays in view when one picture of it fails to load. */
    @Test
    public void homePageStaysWhenOnePictureFails() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        Waits.until(() -> homeTab(activity) != null);
        View home = homeTab(activity).getView();
        WebView page = home.findViewById(R.id.swipe_target);
        // The failing request is a picture under the app's base URL and not the main frame; it is
        // passed straight to the page's WebViewClient with a `null` error.
        Uri picture = Uri.parse(RetrofitConfig.getBaseUrl() + "img/missing.png");
        shadowOf(page).getWebViewClient().onReceivedError(page, new WebResourceRequest() {
            public Uri getUrl() { return picture; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, null);

        // The swipe layout stays visible and the error view stays gone, so a failed sub-resource
        // does not switch the screen into its error state.
        assertEquals(View.VISIBLE, home.findViewById(R.id.frag_main_html5_swipeLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_unnormal).getVisibility());
    }

    /** Opened from a push that names a tab, the screen hands the push on; a reload of the nav setting after the screen was off does not hand it on again. */
    @Test
    public void pushIsNotHandedOnAgainWhenNavSettingReloads() throws Exception {
        // The counter gets every `LinkEvent` posted on the default bus; it is unregistered in
        // `finally` so that later tests do not feed it.
        LinkCounter links = new LinkCounter();
        EventBus.getDefault().register(links);
        // This is the store's own JSON object, so changing its label changes what the backend
        // serves next.
        JsonObject home = TestTTApp.backend().store().skin.getAsJsonArray("bottom_nav").get(0).getAsJsonObject();
        String label = home.get("label").getAsString();
        try {
            // The extras make the start look like a push: the notification flag and a message
            // whose link is "user".
            Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("um_notification", true)
                    .putExtra("msg", "{\"type\":\"1\",\"link\":\"user\",\"parameter\":\"\"}");
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
            MainActivity activity = controller.get();
            // Five entries is the nav list of the store's data; waiting for it means the first
            // load is done.
            Waits.until(() -> activity.getBottomNavList().size() == 5);
            // Records the links handed on after the first load, so the reload can be compared
            // against this count.
            int handedOn = links.links.size();

            synchronized (TestTTApp.backend().store()) {
                // Changing the label makes the reload observable: the wait below ends only when
                // the screen shows the new label.
                home.addProperty("label", label + "新");
            }
            // The screen-off broadcast is delivered by idling the main looper; pause and resume
            // then bring on the reload.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().resume();
            Waits.until(() -> (label + "新").equals(activity.getBottomNavList().get(0).getLabel()));
            // An unchanged count means the reload did not post the push's link a second time.
            assertEquals(handedOn, links.links.size());
        } finally {
            EventBus.getDefault().unregister(links);
            synchronized (TestTTApp.backend().store()) {
                home.addProperty("label", label);
            }
        }
    }

    /** Tabs that the stand-in lists out of their sort order still take their places by sort. */
    @Test
    public void bottomNavTakesSortOrderWhenListedOutOfOrder() throws Exception {
        JsonArray navs = TestTTApp.backend().store().skin.getAsJsonArray("bottom_nav");
        List<String> labels = new ArrayList<>();
        synchronized (TestTTApp.backend().store()) {
            for (JsonElement nav : navs) {
                labels.add(nav.getAsJsonObject().get("label").getAsString());
            }
            // `set` returns the element it replaced, so this swaps the first two entries: a list
            // [A, B, ...] becomes [B, A, ...].
            navs.set(0, navs.set(1, navs.get(0)));
        }
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
            Waits.until(() -> homeTab(activity) != null);
            List<String> shown = new ArrayList<>();
            for (MainBottomNavBean nav : activity.getBottomNavList()) {
                shown.add(nav.getLabel());
            }
            // Labels were taken in the listed order before the swap, so the screen must put the
            // swapped entries back in that order.
            assertEquals(labels, shown);
        } finally {
            synchronized (TestTTApp.backend().store()) {
                // The same swap restores the original order.
                navs.set(0, navs.set(1, navs.get(0)));
            }
        }
    }

    /**
     * Back from the topic page that it opened, the screen shows home, and stays on it when the nav
     * setting reloads after the screen was off; a tab opened before still shows its page.
     */
    @Test
    public void tabOpenedBeforeShowsAfterBackFromTopicPage() throws Exception {
        // A theme start with an `ad_url` makes the screen open the topic page for a result during
        // `setup`.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("gotoType", "theme").putExtra("ad_url", RetrofitConfig.getBaseUrl() + "h5/topic.html?id=1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity activity = controller.get();
        // The intent of that started-for-result activity is kept so a result can be delivered for
        // it later.
        Intent topic = shadowOf(activity).getNextStartedActivityForResult().intent;
        Waits.until(() -> homeTab(activity) != null);
        View category = activity.findViewById(R.id.bottom_category);
        category.performClick();
        Waits.until(() -> categoryPage(activity) != null);

        // Result code 100 with no data stands for coming back from the topic page; the category
        // page must then be hidden.
        shadowOf(activity).receiveResult(topic, 100, null);
        Waits.until(() -> categoryPage(activity) == null);
        // Clearing the list lets the wait below tell that the nav setting has loaded again.
        activity.getBottomNavList().clear();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        Waits.until(() -> activity.getBottomNavList().size() == 5);
        // Idles once more so any fragment changes posted after the reload run before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(homeTab(activity).isHidden());
        assertNull(categoryPage(activity));

        // After all this, tapping the category tab must still bring its page into view.
        category.performClick();
        Waits.until(() -> categoryPage(activity) != null);
    }

    /** A required update whose download cannot reach its server closes its progress dialog instead of blocking the app. */
    @Test
    public void failedRequiredUpdateDownloadClosesItsProgress() throws Exception {
        // The version object is the store's own; `saved` keeps a deep copy to restore later.
        JsonObject version = TestTTApp.backend().store().version;
        JsonObject saved = version.deepCopy();
        synchronized (TestTTApp.backend().store()) {
            // A minimum version of 99 makes the update required, and the download URL points at
            // port 1 of the local host, where the download cannot connect.
            version.addProperty("miniver", "99");
            version.addProperty("downloadurl", "http://127.0.0.1:1/ttmall.apk");
        }
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The dialog helper is reset so that the dialog waited for below is the one this
            // screen raises.
            DialogHelper.getInstance().release();
            Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
            Waits.until(() -> DialogHelper.getInstance().getDialog() != null && DialogHelper.getInstance().getDialog().isShowing());
            // Confirming the update starts the download, which shows a progress dialog.
            DialogHelper.getInstance().getDialog().findViewById(R.id.tv_dialog_confirm).performClick();

            Waits.until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // The test passes only when the progress dialog closes after the download fails.
            Waits.until(() -> !progress.isShowing());
        } finally {
            synchronized (TestTTApp.backend().store()) {
                // Both fields are put back from the saved copy, whatever the test did.
                version.add("miniver", saved.get("miniver"));
                version.add("downloadurl", saved.get("downloadurl"));
            }
        }
    }

    /** The links that the screen hands on. */
    public static class LinkCounter {
        /**
         * Links are kept in the order they were posted.
         */
        final List<String> links = new ArrayList<>();

        @Subscribe
        public void onLink(LinkEvent event) {
            links.add(event.getLink());
        }
    }

    /**
     * Returns the first home fragment whose view exists, or `null` before one has been created.
     */
    private static MainFragmentHtml5 homeTab(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragmentHtml5 && fragment.getView() != null) {
                return (MainFragmentHtml5) fragment;
            }
        }
        return null;
    }

    /**
     * Returns the category fragment's WebView only while that fragment has a view and is not
     * hidden; `null` therefore also means the tab is not showing.
     */
    private static WebView categoryPage(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebCategoryFragment && fragment.getView() != null && !fragment.isHidden()) {
                return fragment.getView().findViewById(R.id.swipe_target);
            }
        }
        return null;
    }
}
