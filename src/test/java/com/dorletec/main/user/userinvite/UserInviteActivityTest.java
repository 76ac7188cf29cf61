/*
 * Checks the user-invite flow against the backend Store under Robolectric. The main test chooses a
 * group from the user center's popup and loads the invite web page. It then asks for a fresh code
 * through the page's JS interface and finds both codes, with the registered user, on the records
 * screen. Other tests check that the earlier web invite page sends outside links to the browser,
 * and that invite records page per tab and retry a failed load-more on the same page through
 * InviteModelImpl. follow drains the application's started intents to build each screen, and Store
 * lists are seeded or read while holding a lock on the store.
 */
package com.dorletec.main.user.userinvite;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.main.MainTestSupport;
import com.dorletec.main.R;
import com.dorletec.main.jsbridge.JsInterface;
import com.dorletec.main.main.MainActivity;
import com.dorletec.main.user.userinvite.model.InviteModelImpl;
import com.dorletec.main.user.userinvite.model.InviteRecordBean;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.dorletec.ttmall.mall.user.activity.WebUserInviteActivity;
import com.dorletec.ttmall.mall.user.bean.InviteGroupBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInviteActivityTest {

    /**
     * Runs after each test so that the next one begins logged out.
     */
    @After
    public void logOut() {
        MainTestSupport.logOut();
    }

    /**
     * The user picks the VIP group from the user center's invite chooser, the invite page
     * gets an unused code of that group from the stand-in, the page asks for a fresh code, and the
     * invite records show the user who registered (masked) and the fresh unused code.
     */
    @Test
    public void invitePageAndRecords() throws Exception {
        MainTestSupport.logIn();
        Store store = AccountTests.store();
        // The logged-in user's id links this account to its invite codes in the Store.
        String userid = store.userByAccount(MainTestSupport.PHONE).userid;

        MainActivity main = MainTestSupport.navigate("/main/MainActivity", MainActivity.class);
        main.findViewById(R.id.ll_bottom_user).performClick();
        MainTestSupport.waitFor("the invite tile", () -> tile(main, "用户邀请") >= 0);
        GridView services = main.findViewById(R.id.grid_service);
        int position = tile(main, "用户邀请");
        services.performItemClick(services.getChildAt(position), position, position);
        // The invite tile opens a popup rather than an activity, so its group list is reached
        // through the application's latest popup window.
        ListView groups = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_user_invite);
        assertEquals(2, groups.getCount());
        // The second of the two groups is picked; its page URL is checked below, and latestCode
        // filters on its groupid "2".
        groups.performItemClick(groups.getAdapter().getView(1, null, groups), 1, 1);
        UserInviteActivity invite = follow(UserInviteActivity.class);

        android.webkit.WebView page = invite.findViewById(R.id.swipe_target);
        // The web view loads only after the group data arrives, so the test polls the last loaded
        // URL on the view's shadow.
        MainTestSupport.waitFor("the invite page", () -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("invitecode=2&vbmanb=2"));

        // The code issued when the page opened is read before the refresh so that the two can be
        // told apart.
        String first = latestCode(store, userid).code;
        ((JsInterface) shadowOf(page).getJavascriptInterface("jsInterface")).refreshQRcode();
        // refreshQRcode is called directly on the registered JsInterface, as page script would
        // call it, and a new unused code must then become the newest in the Store.
        MainTestSupport.waitFor("a fresh code", () -> !first.equals(latestCode(store, userid).code));
        String fresh = latestCode(store, userid).code;

        AccountTests.tap(invite, R.id.tv_header_right);
        InviteRecordActivity records = follow(InviteRecordActivity.class);
        // The registered row shows the invitee's account masked, for example "注册账号：138****0002".
        MainTestSupport.waitFor("the registered user", () -> find(records.findViewById(R.id.lv_registered), "注册账号：138****0002") != null);
        // the short list asks for its next page by itself; the tab is switched once that has ended
        MainTestSupport.waitFor("the registered list's end", () -> {
            View end = find(records.findViewById(R.id.lv_registered), "没有更多了");
            return end != null && end.getVisibility() == View.VISIBLE;
        });
        // The unused codes sit on the unregistered tab, which is opened only after the registered
        // list has finished paging.
        AccountTests.tap(records, R.id.ll_unregistered);
        MainTestSupport.waitFor("the unused code", () -> records.findViewById(R.id.lv_unregistered) != null
                && find(records.findViewById(R.id.lv_unregistered), "邀请码：" + fresh) != null);
        // The first code was never used, so it stays listed next to the fresh one.
        assertNotNull(find(records.findViewById(R.id.lv_unregistered), "邀请码：" + first));
    }

    /** The earlier invite page opens a link to another site in the phone's browser, away from its JS bridge. */
    @Test
    public void earlierInvitePageOpensOtherSitesInBrowser() throws Exception {
        MainTestSupport.logIn();
        InviteGroupBean.InviteGroupItem item = new InviteGroupBean.InviteGroupItem();
        item.setGroupid("2");
        item.setGroup_url(RetrofitConfig.getBaseUrl() + "h5/invite-vip.html");
        // Builds the earlier page directly, with a group item whose URL lies under the backend's
        // base URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebUserInviteActivity.class).putExtra("inviteItem", item);
        WebUserInviteActivity invite = Robolectric.buildActivity(WebUserInviteActivity.class, intent).setup().get();
        android.webkit.WebView page = invite.findViewById(R.id.swipe_target);
        MainTestSupport.waitFor("the invite page", () -> shadowOf(page).getLastLoadedUrl() != null);

        // true means the web view will not load the outside link itself, and the started intent
        // carrying that URL as data is what sends it to the browser.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.com/"));
        assertEquals("https://www.example.com/", shadowOf(invite).getNextStartedActivity().getDataString());
    }

    /** A load-more of the invite records that fails on the network asks for the same page when it is tried again. */
    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        synchronized (AccountTests.store()) {
            // 25 unused codes of group 2 span three pages of ten, so the retried load-more must
            // start at K10.
            for (int i = 0; i < 25; i++) {
                Store.InviteCode code = new Store.InviteCode();
                code.code = "K" + i;
                code.userid = user.userid;
                code.groupid = "2";
                AccountTests.store().inviteCodes.add(code);
            }
        }
        AccountTests.signIn(user);
        List<InviteRecordBean> pages = new ArrayList<>();
        // Each call adds one entry, the page on success or null on error, so pages.size() counts
        // the finished calls.
        ResultCallback<InviteRecordBean> collect = new ResultCallback<InviteRecordBean>() {
            @Override
            public void onNext(InviteRecordBean page) {
                pages.add(page);
            }

            @Override
            public void onError(Throwable e, int errorCode) {
                pages.add(null);
            }
        };
        InviteModelImpl model = new InviteModelImpl(null);
        // false loads the first page of the records with status "0"; true asks for the page after
        // the last one loaded.
        model.getInviteRecords("0", false, collect);
        MainTestSupport.waitFor("the first page", () -> pages.size() == 1);
        String base = RetrofitConfig.getBaseUrl();
        // A loopback port with no server makes the load-more fail on the network, and finally
        // restores the base URL even if the wait fails.
        RetrofitConfig.setBaseUrl("http://127.0.0.1:1/");
        try {
            model.getInviteRecords("0", true, collect);
            MainTestSupport.waitFor("the failed load-more", () -> pages.size() == 2);
        } finally {
            RetrofitConfig.setBaseUrl(base);
        }
        model.getInviteRecords("0", true, collect);
        MainTestSupport.waitFor("the load-more tried again", () -> pages.size() == 3);
        // Null marks the failed call, and the retry returning K10 first shows that the failure
        // left the next page at two.
        assertNull(pages.get(1));
        assertEquals("K10", pages.get(2).getList().get(0).getInvitecode());
    }

    /** Each record tab pages on its own: after the unregistered tab's pages, the registered tab's next page is still its second. */
    @Test
    public void eachTabAsksForItsOwnNextPage() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        synchronized (AccountTests.store()) {
            // The first twelve codes get a usedby and an account and the rest get neither; the
            // test expects them split twelve and twelve between the registered and unregistered
            // tabs.
            for (int i = 0; i < 24; i++) {
                Store.InviteCode code = new Store.InviteCode();
                code.code = "R" + i;
                code.userid = user.userid;
                code.groupid = "2";
                code.user_level = "VIP会员";
                code.create_date = code.date = "20260101120000";
                code.usedby = i < 12 ? "U-" + code.code : null;
                // The account is masked by hand; i = 0 gives "139****0010" and i = 11 gives
                // "139****0021".
                code.account = i < 12 ? "139****00" + (10 + i) : null;
                AccountTests.store().inviteCodes.add(code);
            }
        }
        AccountTests.signIn(user);
        // Built without an intent; the records screen loads the signed-in user's codes on its own.
        InviteRecordActivity records = Robolectric.buildActivity(InviteRecordActivity.class).setup().get();
        // The registered tab shows its first page of ten before the other tab is opened.
        MainTestSupport.waitFor("the registered page", () -> records(records.findViewById(R.id.lv_registered)) == 10);
        AccountTests.tap(records, R.id.ll_unregistered);
        MainTestSupport.waitFor("the unregistered list's end", () -> scrolledToNoMore(records.findViewById(R.id.lv_unregistered)));
        assertEquals(12, records(records.findViewById(R.id.lv_unregistered)));
        AccountTests.tap(records, R.id.ll_registered);
        MainTestSupport.waitFor("the registered list's end", () -> scrolledToNoMore(records.findViewById(R.id.lv_registered)));
        // Reaching 12 rather than 10 shows that the registered tab fetched its own second page
        // after the unregistered tab had paged.
        assertEquals(12, records(records.findViewById(R.id.lv_registered)));
    }

    /** How many records the list holds (less its two pull headers and two footers); -1 before any. */
    private static int records(RecyclerView list) {
        // Four adapter items are not records, so 14 items mean 10 records; a missing list or
        // adapter gives -1.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - 4;
    }

    /** Scrolls the list to its end, which asks for its next page; true once it shows there is no more. */
    private static boolean scrolledToNoMore(RecyclerView list) {
        if (list == null || list.getAdapter() == null) {
            return false;
        }
        // Scrolling to the last adapter position brings the load-more footer into view and so asks
        // for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View noMore = find(list, "没有更多了");
        return noMore != null && noMore.isShown();
    }

    /** The user's newest unused invite code of the VIP group. */
    private static Store.InviteCode latestCode(Store store, String userid) {
        // Scans every code and keeps the last match, so "newest" means added last to inviteCodes;
        // the result is null when the user has no unused code in group 2.
        synchronized (store) {
            Store.InviteCode latest = null;
            for (Store.InviteCode ic : store.inviteCodes) {
                latest = userid.equals(ic.userid) && "2".equals(ic.groupid) && ic.usedby == null ? ic : latest;
            }
            return latest;
        }
    }

    /**
     * Depth-first search, in layout order, for the first TextView whose text equals text exactly;
     * a null view or no match gives null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the index of the first grid child labelled label, or -1 while the grid is missing or
     * not yet filled, so callers can poll it.
     */
    private static int tile(MainActivity main, String label) {
        GridView grid = main.findViewById(R.id.grid_service);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.tv_label);
            if (text != null && label.equals(text.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** The activity of that type that the app started last, created and resumed. */
    private static <T extends Activity> T follow(Class<T> type) throws Exception {
        // The array holds the match across polls, because a lambda may capture only effectively
        // final locals.
        Intent[] next = new Intent[1];
        MainTestSupport.waitFor(type.getSimpleName(), () -> {
            // Each poll consumes every started intent and keeps the last one for the wanted class;
            // any others are dropped.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                next[0] = i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()) ? i : next[0];
            }
            return next[0] != null;
        });
        // setup() creates, starts and resumes the activity from the matched intent.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }
}
