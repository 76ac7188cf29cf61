/*
 * Drives the goods details screen under Robolectric: it opens the screen by its ARouter path and
 * waits for the backend answers to fill the spec, service and promotion views. It then taps
 * through the arrival notice, the spec popup and buy now, checking the store's arrival notices and
 * the signed-in user's cart along the way. The goods list, search and bundle tests reuse open and
 * find: open turns the route into the started intent and builds the activity from it, and find
 * walks a view tree for a TextView with exact text. The @After sign-out runs after each test so a
 * signed-in user does not carry into the next.
 */
package com.dorletec.goods.goodsdetails;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.goods.R;
import com.dorletec.goods.confirmorder.ConfirmOrderActivity;
import com.dorletec.main.MainTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsActivityTest {

    @After
    public void signOut() {
        AccountTests.signOut();
    }

    /**
     * The details show info, promotion, services and comments; a colour out of stock
     * offers the arrival notice and its spec popup refuses it; the colour in stock goes into the
     * stand-in's cart and the count shown; buy now reaches confirm order.
     */
    @Test
    public void refusesOutOfStockAddsInStockToCartAndBuysNow() throws Exception {
        Store.User user = AccountTests.newUser("ttmall123");
        AccountTests.signIn(user);
        // S10072 goes in as the goodsId extra; the spec text awaited below is what shows the
        // screen has loaded it.
        GoodsDetailsActivity activity = open("S10072");
        // The wait covers both the spec text and the services frame, so the checks below never
        // read a half-filled screen.
        AccountTests.waitFor(() -> AccountTests.text(activity, R.id.tv_spec_content).startsWith("小象家儿童保温杯粉色")
                && find(activity.findViewById(R.id.fl_common_goods_service), "7天无理由退货") != null);
        assertTrue(AccountTests.text(activity, R.id.tv_goods_details_title).endsWith("小象家儿童保温杯"));
        assertEquals("满199减20", AccountTests.text(activity, R.id.tv_cu_content));
        // The opened colour is out of stock: the notice button shows in place of add to cart.
        assertTrue(activity.findViewById(R.id.tv_goods_details_notice).isShown());
        assertTrue(!activity.findViewById(R.id.tv_goods_details_add_to_cart).isShown());
        AccountTests.tap(activity, R.id.tv_goods_details_notice);
        // The notice is sent in the background, so the test polls the store for a record whose
        // goodsid is G1007 rather than asserting at once.
        AccountTests.waitFor(() -> AccountTests.store().arrivalNotices.stream().anyMatch(n -> "G1007".equals(n.get("goodsid"))));

        AccountTests.tap(activity, R.id.ll_spec_layout);
        // The spec popup is the latest PopupWindow the application shadow recorded; its content
        // view holds the colour chips and the add-cart button.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Toasts are cleared first so lastToast can only be the one raised by the next click.
        AccountTests.clearToasts();
        popup.findViewById(R.id.tv_add_cart).performClick();
        assertEquals("该商品无货", AccountTests.lastToast());
        assertTrue(user.cart.isEmpty());

        // Choosing the other colour switches the page to an in-stock item, which brings add to
        // cart back on the page itself.
        find(popup, "蓝色").performClick();
        AccountTests.waitFor(() -> activity.findViewById(R.id.tv_goods_details_add_to_cart).isShown());
        popup.findViewById(R.id.tv_add_cart).performClick();
        // The cart badge turning to 1 shows the add reached the store; only then is the cart read.
        AccountTests.waitFor(() -> "1".equals(AccountTests.text(activity, R.id.tv_goods_details_cart_buy_num)));
        // Cart lines are read while holding the store's monitor, the same lock the other cart
        // checks take.
        synchronized (AccountTests.store()) {
            // The line carries the item of the chosen colour, S10071, not the S10072 the page was
            // opened with.
            assertEquals("S10071", user.cart.get(0).itemid);
            assertEquals(1, user.cart.get(0).n);
        }

        AccountTests.tap(activity, R.id.tv_goods_details_buy_now);
        PopupWindow buy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Buy now opens its own spec popup; confirming it starts the order screen.
        buy.getContentView().findViewById(R.id.tv_spec_pop_confirm).performClick();
        // Idling runs the posted work so the start is recorded before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent confirm = AccountTests.nextStarted(activity);
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
    }

    /** Opens the details page as the app's links do, by its ARouter path. */
    public static GoodsDetailsActivity open(String goodsId) {
        // Under Robolectric the navigation launches nothing; the shadow application keeps the
        // started intent, and setup() takes the built activity through create, start and resume.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/goods/GoodsDetailsActivity")
                .withString("goodsId", goodsId).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return org.robolectric.Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
    }

    /** The view below the given one whose text is the given text, or null. */
    public static View find(View view, String text) {
        // Pre-order depth-first search: a match is returned before its children are searched, so
        // with duplicate labels the first one in tree order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a plain view ends the loop without a
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
