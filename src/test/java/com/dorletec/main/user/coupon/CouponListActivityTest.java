/*
 * Checks coupon listing, redemption by code and coupon paging against the backend Store under
 * Robolectric. Each test seeds coupons straight into a new user's list inside a lock on store()
 * and then signs that user in. Some tests drive the list, redemption, details and code screens,
 * handing started intents and activity results across by hand. Others call CouponRepository with a
 * collecting callback and watch one page after another. The helpers count coupon rows, scroll a
 * list to its end to pull the next page, and gather texts by view id.
 */
package com.dorletec.main.user.coupon;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.common.widget.dialog.ScanVcodeDialog;
import com.dorletec.goods.goodsdetails.GoodsDetailsActivityTest;
import com.dorletec.main.MainTestSupport;
import com.dorletec.main.R;
import com.dorletec.main.user.coupon.model.CouponBean;
import com.dorletec.main.user.coupon.model.CouponRepository;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Store;

import static com.dorletec.account.AccountTests.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponListActivityTest {

    /**
     * Runs after each test so that the next test's newUser and signIn start with no session.
     */
    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * List unused and expired coupons, redeem one by number (an unknown number first), open its
     * details; the in-store coupon's 立即使用 shows its code, not marked as verified while unused.
     */
    @Test
    public void redeemsByNumberAndListsCouponsByStatus() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        synchronized (store()) {
            // With only this seeded coupon, the list is expected to open on its empty state.
            Store.UserCoupon expired = new Store.UserCoupon();
            expired.usercouponid = store().nextId("UC");
            expired.couponid = "C4";
            user.coupons.add(expired);
        }
        AccountTests.signIn(user);
        final CouponListActivity list = MainTestSupport.navigate("/main/CouponListActivity", CouponListActivity.class);
        AccountTests.waitFor(() -> list.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals("暂无优惠券", AccountTests.text(list, R.id.tv_empty_des));

        AccountTests.tap(list, R.id.tv_change_coupon);
        // The intent that started the redemption screen is kept so its result can later be
        // delivered back against the same request.
        Intent changeIntent = AccountTests.nextStarted(list);
        ChangeCouponActivity change = Robolectric.buildActivity(ChangeCouponActivity.class, changeIntent).setup().get();
        AccountTests.clearToasts();
        AccountTests.type(change, R.id.et_coupon_num, "NOSUCH99");
        AccountTests.tap(change, R.id.tv_change_coupon_submit);
        // An unknown code only raises a toast and leaves the redemption screen open.
        AccountTests.waitFor(() -> "优惠券不存在，请检查兑换码".equals(AccountTests.lastToast()));
        assertFalse(change.isFinishing());

        AccountTests.clearToasts();
        AccountTests.type(change, R.id.et_coupon_num, "SHOP5");
        AccountTests.tap(change, R.id.tv_change_coupon_submit);
        AccountTests.waitFor(change::isFinishing);
        assertEquals("领取成功", AccountTests.lastToast());
        // The redeemed coupon is expected at index 0, ahead of the seeded one, so the user now
        // holds two coupons and the first has couponid C3.
        assertEquals(2, user.coupons.size());
        assertEquals("C3", user.coupons.get(0).couponid);

        // Results are not routed by Robolectric, so the redemption result is passed to the list by
        // hand, and the list is expected to reload its unused tab.
        shadowOf(list).receiveResult(changeIntent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        AccountTests.waitFor(() -> texts(list.findViewById(R.id.lv_unused), R.id.tv_useable_coupon_range).contains("到店立减券"));
        assertEquals("1", AccountTests.text(list, R.id.tv_unused_count));

        // rowView fails the test, naming the id, if no row has been bound yet.
        rowView(list.findViewById(R.id.lv_unused), R.id.fl_unused_details).performClick();
        Activity details = Robolectric.buildActivity(CouponDetailsActivity.class, AccountTests.nextStarted(list)).setup().get();
        assertEquals("到店立减券", AccountTests.text(details, R.id.tv_coupon_name));
        assertEquals("5", AccountTests.text(details, R.id.tv_coupon_details_money));
        assertEquals("门店券", AccountTests.text(details, R.id.tv_coupon_category));
        AccountTests.tap(details, R.id.tv_use_now);
        // The code screen is an Activity, built from the intent that the details screen started.
        Activity code = Robolectric.buildActivity(ScanVcodeDialog.class, AccountTests.nextStarted(details)).setup().get();
        // The code shown must be the redeemed coupon's usercouponid, and the verified-state view
        // stays GONE while the coupon is unused.
        assertEquals(user.coupons.get(0).usercouponid, AccountTests.text(code, R.id.tv_pop_vcode));
        assertEquals(View.GONE, code.findViewById(R.id.tv_vcode_auth_state).getVisibility());

        list.findViewById(R.id.ll_overtime_coupon).performClick();
        AccountTests.waitFor(() -> texts(list.findViewById(R.id.lv_overtime), R.id.tv_unuseable_coupon_range).contains("周年庆券"));
        // The redeemed coupon must show only in the unused tab, never among the expired ones.
        assertFalse(texts(list.findViewById(R.id.lv_overtime), R.id.tv_unuseable_coupon_range).contains("到店立减券"));
    }

    /** A load-more of the coupons that fails on the network asks for the same page when it is tried again. */
    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        List<String> ids = new ArrayList<>();
        synchronized (store()) {
            // 25 coupons span three pages of ten, which is why the retried load-more below must
            // start at ids.get(10).
            for (int i = 0; i < 25; i++) {
                Store.UserCoupon coupon = new Store.UserCoupon();
                coupon.usercouponid = store().nextId("UC");
                coupon.couponid = "C3";
                user.coupons.add(coupon);
                ids.add(coupon.usercouponid);
            }
        }
        AccountTests.signIn(user);
        List<CouponBean> pages = new ArrayList<>();
        // Each call adds one entry, the page on success or null on error, so pages.size() counts
        // the finished calls in order.
        ResultCallback<CouponBean> collect = new ResultCallback<CouponBean>() {
            @Override
            public void onNext(CouponBean page) {
                pages.add(page);
            }

            @Override
            public void onError(Throwable e, int errorCode) {
                pages.add(null);
            }
        };
        CouponRepository repository = new CouponRepository(null);
        // false asks for the first page; true asks for the next page after the last one loaded.
        repository.loadCouponPage("1", false, collect);
        AccountTests.waitFor(() -> pages.size() == 1);
        String base = RetrofitConfig.getBaseUrl();
        // A loopback port with no server makes the load-more fail on the network, and finally
        // restores the real base URL even if the wait fails.
        RetrofitConfig.setBaseUrl("http://127.0.0.1:1/");
        try {
            repository.loadCouponPage("1", true, collect);
            AccountTests.waitFor(() -> pages.size() == 2);
        } finally {
            RetrofitConfig.setBaseUrl(base);
        }
        repository.loadCouponPage("1", true, collect);
        AccountTests.waitFor(() -> pages.size() == 3);
        // The failed call yields null, and the retry still starts at the eleventh coupon, so the
        // failure did not move the page counter forward.
        assertNull(pages.get(1));
        assertEquals(ids.get(10), pages.get(2).getList().get(0).getUsercouponid());
    }

    /** Each status tab pages on its own: after the expired tab's pages, the unused tab's next page is still its second. */
    @Test
    public void eachTabAsksForItsOwnNextPage() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        synchronized (store()) {
            // The first twelve are C3 and the rest C4; the test expects twelve in each tab, one
            // page of ten plus a second page of two.
            for (int i = 0; i < 24; i++) {
                Store.UserCoupon coupon = new Store.UserCoupon();
                coupon.usercouponid = store().nextId("UC");
                coupon.couponid = i < 12 ? "C3" : "C4";
                user.coupons.add(coupon);
            }
        }
        AccountTests.signIn(user);
        final CouponListActivity list = MainTestSupport.navigate("/main/CouponListActivity", CouponListActivity.class);
        // The unused tab shows its first page of ten before the expired tab is opened.
        AccountTests.waitFor(() -> coupons(list.findViewById(R.id.lv_unused)) == 10);
        list.findViewById(R.id.ll_overtime_coupon).performClick();
        // Scrolling the expired list to its end pulls its second page until the no-more footer
        // shows.
        AccountTests.waitFor(() -> scrolledToNoMore(list.findViewById(R.id.lv_overtime)));
        assertEquals(12, coupons(list.findViewById(R.id.lv_overtime)));
        list.findViewById(R.id.ll_unused_coupon).performClick();
        AccountTests.waitFor(() -> scrolledToNoMore(list.findViewById(R.id.lv_unused)));
        // Reaching 12 rather than 10 shows that the unused tab's load-more fetched its own second
        // page after the expired tab had paged.
        assertEquals(12, coupons(list.findViewById(R.id.lv_unused)));
    }

    /** How many coupons the list holds (less its two pull headers and two footers); -1 before any. */
    private static int coupons(RecyclerView list) {
        // Four adapter items are not coupons, so 14 items mean 10 coupons; a missing list or
        // adapter gives -1, which no wanted count equals.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - 4;
    }

    /** Scrolls the list to its end, which asks for its next page; true once it shows there is no more. */
    private static boolean scrolledToNoMore(RecyclerView list) {
        if (list == null || list.getAdapter() == null) {
            return false;
        }
        // Scrolling to the last adapter position brings the load-more footer into view, which is
        // what asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View noMore = GoodsDetailsActivityTest.find(list, "没有更多了");
        // isShown is true only if the footer and all its ancestors are visible, so a hidden footer
        // does not count.
        return noMore != null && noMore.isShown();
    }

    /** The texts of the views with the given id under a root, in layout order. */
    static List<String> texts(View root, int id) {
        // Walks the tree depth first, adding a view's own text before its children's, so the
        // result follows layout order; a null root gives an empty list.
        List<String> found = new ArrayList<>();
        if (root == null) {
            return found;
        }
        if (root.getId() == id && root instanceof TextView) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /**
     * Returns the first view with that id under root, and fails the test with the id's entry name
     * when there is none.
     */
    private static View rowView(View root, int id) {
        View view = root.findViewById(id);
        assertTrue("no row shows " + root.getResources().getResourceEntryName(id), view != null);
        return view;
    }
}
