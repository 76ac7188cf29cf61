/*
 * Robolectric tests drive the topic web screen, opened through the "/common/TopicsActivity" route
 * with a topicsUrl extra, and the help screen, opened with a url extra. Each test builds the
 * activity from the intent that was recorded on the application's shadow. It then plays the web
 * view's callbacks by hand: bridge methods, shouldOverrideUrlLoading, onReceivedTitle and
 * onReceivedError. Results are checked against the last URL the web view's shadow loaded, the next
 * started activity and the test backend's Store. The Store is read and changed only inside
 * synchronized (store) blocks, and the same lock is taken in every waitFor condition that polls
 * it.
 */
package com.dorletec.main.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.main.MainTestSupport;
import com.dorletec.main.R;
import com.dorletec.ttmall.mall.category.activity.BaseGoodsListActivity;
import com.dorletec.ttmall.mall.category.activity.BrandListActivity;
import com.dorletec.ttmall.mall.category.bean.BrandBean;
import com.dorletec.ttmall.mall.user.activity.UsingHelp;
import android.support.v7.widget.RecyclerView;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.ttmall.TestTTApp;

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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicsActivityTest {

    /**
     * Runs after every test, pass or fail, so that a test which logged in does not leave the next
     * test starting logged in.
     */
    @After
    public void logOut() {
        MainTestSupport.logOut();
    }

    /** A topic page opens in the in-app page; its JS bridge adds goods to the stand-in's cart and opens the brand list. */
    @Test
    public void topicPageLoadsAndBridgeAddsToCart() throws Exception {
        // The cart request needs a logged-in session, and MainTestSupport.PHONE is the account
        // whose Store.User is looked up below.
        MainTestSupport.logIn();
        Store store = TestTTApp.backend().store();
        final Store.User user;
        final String itemid;
        synchronized (store) {
            user = store.userByAccount(MainTestSupport.PHONE);
            // The cart is emptied so that the later check can demand exactly one line; a leftover
            // line would keep size() from being 1.
            user.cart.clear();
            // Takes the first SKU of the second goods entry, so the Store must hold at least two
            // goods.
            itemid = store.goods.get(1).skus.get(0).itemid;
        }
        String url = RetrofitConfig.getBaseUrl() + "h5/topic.html";

        // Under Robolectric, navigation() only records the started intent; the next line takes
        // that intent so that the activity gets the topicsUrl extra exactly as the router put it.
        ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl", url).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TopicsActivity activity = Robolectric.buildActivity(TopicsActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.swipe_target);
        // The screen must load the given URL unchanged, with nothing added to it.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // Calling the object registered under the name "jsInterface" directly stands in for a
        // script on the page calling the bridge.
        JsInterface bridge = (JsInterface) shadowOf(webView).getJavascriptInterface("jsInterface");
        // The quantity arrives as the string "2", and the wait below expects the number 2 in the
        // cart line.
        bridge.addShoppingCart(itemid, "2");
        // The cart request completes later, so the condition is polled until the Store shows one
        // line with this item and n == 2.
        MainTestSupport.waitFor("the stand-in's cart", () -> {
            synchronized (store) {
                return user.cart.size() == 1 && user.cart.get(0).itemid.equals(itemid) && user.cart.get(0).n == 2;
            }
        });

        // allBrand is expected to start BrandListActivity, so the next recorded intent is built as
        // that screen.
        bridge.allBrand();
        Intent brands = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BrandListActivity brandList = Robolectric.buildActivity(BrandListActivity.class, brands).setup().get();
        ListView list = brandList.findViewById(R.id.lv_brand_list);
        // The adapter is set only once the brand request has answered, and until then getAdapter()
        // is null.
        MainTestSupport.waitFor("the brand list", () -> list.getAdapter() != null);
        synchronized (store) {
            // The row count must equal every brand in the Store, so the list shows all brands at
            // once with no paging.
            assertEquals(store.brands.size(), list.getAdapter().getCount());
        }

        // a brand opens its goods
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Reads the brand id from item 0, which is the same row that was clicked; the goods
        // screen's intent must carry it as brand_id.
        String brandId = ((BrandBean.DataBean) list.getAdapter().getItem(0)).getBrandid();
        assertEquals(brandId, goods.getStringExtra("brand_id"));
        BaseGoodsListActivity goodsList = Robolectric.buildActivity(BaseGoodsListActivity.class, goods).setup().get();
        // goodsAdapter is a private field read by reflection, and it stays null until the brand's
        // goods have loaded.
        MainTestSupport.waitFor("the brand's goods", () -> ReflectionHelpers.getField(goodsList, "goodsAdapter") != null);
        long brandGoods;
        synchronized (store) {
            // Counts the goods whose brandid matches. Because the call is
            // brandId.equals(g.brandid), goods with a null brandid are not counted and do not
            // throw.
            brandGoods = store.goods.stream().filter(g -> brandId.equals(g.brandid)).count();
        }
        RecyclerView.Adapter<?> shown = ReflectionHelpers.getField(goodsList, "goodsAdapter");
        // The cast makes both arguments long, so assertEquals(long, long) is used; otherwise a
        // boxed Long would be compared with an Integer and the assertion would fail even when the
        // counts match.
        assertEquals(brandGoods, (long) shown.getItemCount());
    }

    /** A link on the topic page to another site opens in the phone's browser, away from the JS bridge; the shop's own links stay in the page. */
    @Test
    public void topicPageOpensOtherSitesInBrowser() {
        // No login is done here, because this test reads no account data.
        String url = RetrofitConfig.getBaseUrl() + "h5/topic.html";
        ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl", url).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TopicsActivity activity = Robolectric.buildActivity(TopicsActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.swipe_target);

        // Passes a foreign address straight to the client, as if the page had followed a link to
        // it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.com/");
        // The web view still reports the topic URL, so the foreign address was not loaded into it.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The foreign address must come out as the data of an intent started from the activity.
        assertEquals("https://www.example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
        // A link on the shop's own base URL, with only a query added, is instead loaded in the web
        // view itself.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url + "?id=2");
        assertEquals(url + "?id=2", shadowOf(webView).getLastLoadedUrl());
    }

    /** The earlier help page likewise opens a link to another site in the phone's browser. */
    @Test
    public void helpPageOpensOtherSitesInBrowser() {
        // The help screen takes its URL from the "url" extra directly, with no router involved.
        String url = RetrofitConfig.getBaseUrl() + "h5/help.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsingHelp.class).putExtra("url", url);
        UsingHelp activity = Robolectric.buildActivity(UsingHelp.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview_using_help);

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.com/");
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://www.example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** A hyphen in a topic's title stays in the header, and a picture of the page that fails to load leaves the page shown. */
    @Test
    public void topicPageKeepsHyphenatedTitleAndSurvivesFailedPicture() throws Exception {
        String url = RetrofitConfig.getBaseUrl() + "h5/topic.html";
        ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl", url).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TopicsActivity activity = Robolectric.buildActivity(TopicsActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.swipe_target);

        String appName = activity.getString(R.string.config_app_name);
        // Only the trailing "-" plus app name is removed: "Back-to-School Sale-" followed by the
        // app name must become "Back-to-School Sale", with the earlier hyphens kept.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Back-to-School Sale-" + appName);
        assertEquals("Back-to-School Sale", ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());

        final Uri picture = Uri.parse(RetrofitConfig.getBaseUrl() + "img/missing.png");
        // The failed request is a picture, and isForMainFrame() returns false, so it is not the
        // page itself. The error argument is null.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, new WebResourceRequest() {
            public Uri getUrl() {
                return picture;
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        }, null);
        // After the failure the topics layout stays visible and the network-error layout stays
        // gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stl_topics).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_net_error_init_gone).getVisibility());
    }
}
