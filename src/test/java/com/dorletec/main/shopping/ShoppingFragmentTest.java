/*
 * Robolectric tests of the cart tab on the main screen, checked against the test backend's Store.
 * Each test sets the logged-in user's cart in the Store under its lock, opens the main screen,
 * taps the cart tab and waits for the rows or the prompt to appear. find walks the view tree
 * depth-first to get a TextView whose text matches exactly. The bundle test lowers a SKU's stock
 * and restores it in finally, so later tests see the original stock.
 */
package com.dorletec.main.shopping;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorletec.main.MainTestSupport;
import com.dorletec.main.R;
import com.dorletec.main.main.MainActivity;
import com.dorletec.ttmall.TestTTApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShoppingFragmentTest {

    @After
    public void logOut() {
        MainTestSupport.logOut();
    }

    /** The cart tab lists the stand-in's cart, and "+" raises the quantity it holds. */
    @Test
    public void cartTabListsGoodsAndAddRaisesQuantity() throws Exception {
        MainTestSupport.logIn();
        Store store = TestTTApp.backend().store();
        final Store.User user;
        final Store.Sku sku;
        synchronized (store) {
            user = store.userByAccount(MainTestSupport.PHONE);
            user.cart.clear();
            sku = store.goods.get(0).skus.get(0);
            // Puts one unit of the first goods' first SKU into the cart with type "10", so the row
            // must start at "1".
            store.addToCart(user, sku.itemid, "10", 1);
        }

        final MainActivity activity = MainTestSupport.navigate("/main/MainActivity", MainActivity.class);
        activity.findViewById(R.id.ll_bottom_shopping).performClick();
        MainTestSupport.waitFor("the cart list", () -> find(activity.findViewById(R.id.ll_cart_parent), sku.goods.goodsname) != null);
        // The row is taken as the grandparent of the goods-name text, so this depends on how deep
        // that text sits in the row layout.
        View row = (View) find(activity.findViewById(R.id.ll_cart_parent), sku.goods.goodsname).getParent().getParent();
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_cart_goods_num)).getText().toString());

        // Tapping "+" must send the change to the Store, and the quantity goes from 1 to 2.
        row.findViewById(R.id.iv_cart_goods_add).performClick();
        MainTestSupport.waitFor("the stand-in's quantity", () -> {
            synchronized (store) {
                return user.cart.get(0).n == 2;
            }
        });
    }

    /** A bundle of which no full set is left in stock still takes a typed count of sets. */
    @Test
    public void bundleCountDialogTakesTypedCountWhenNoSetIsLeft() throws Exception {
        MainTestSupport.logIn();
        Store store = TestTTApp.backend().store();
        final Store.Sku sku;
        final int stock;
        synchronized (store) {
            Store.User user = store.userByAccount(MainTestSupport.PHONE);
            user.cart.clear();
            // one set of the bundle T2, two of S10051 a set; one S10051 is left
            Store.CartLine line = new Store.CartLine();
            line.itemid = "S10051";
            line.type = "20";
            line.entryid = "T2";
            line.n = 2;
            line.check = true;
            user.cart.add(line);
            sku = store.sku("S10051");
            // The real stock is saved before it is set to 1. With 2 pieces per set and 1 in stock,
            // 1 / 2 gives 0 full sets.
            stock = sku.stock;
            sku.stock = 1;
        }
        // The finally block restores the stock even when a step fails, since the Store outlives
        // this test.
        try {
            final MainActivity activity = MainTestSupport.navigate("/main/MainActivity", MainActivity.class);
            activity.findViewById(R.id.ll_bottom_shopping).performClick();
            // tv_tc_count is null until the bundle row has been bound.
            MainTestSupport.waitFor("the bundle", () -> activity.findViewById(R.id.tv_tc_count) != null);
            activity.findViewById(R.id.tv_tc_count).performClick();
            Dialog dialog = null;
            // Keeps the last shown dialog that is an InputNumDialog; if there is none, dialog
            // stays null and the next line fails the test.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                dialog = shown instanceof InputNumDialog ? shown : dialog;
            }
            EditText input = dialog.findViewById(R.id.et_dialog_input_num);
            input.setText("2");
            // The typed 2 must stay as typed, even though 0 full sets are in stock.
            assertEquals("2", input.getText().toString());
        } finally {
            synchronized (store) {
                sku.stock = stock;
            }
        }
    }

    /** Logged out: the cart tab shows its login prompt. */
    @Test
    public void cartTabLoggedOutShowsLoginPrompt() throws Exception {
        // Logs out first, so the tab is shown without a session whatever state the tests before
        // left behind.
        MainTestSupport.logOut();
        final MainActivity activity = MainTestSupport.navigate("/main/MainActivity", MainActivity.class);
        activity.findViewById(R.id.ll_bottom_shopping).performClick();
        MainTestSupport.waitFor("the login prompt", () -> {
            View prompt = activity.findViewById(R.id.ll_cart_login_remind);
            return prompt != null && prompt.getVisibility() == View.VISIBLE;
        });
        // isShown() also requires every ancestor to be visible, not just the button itself.
        assertTrue(activity.findViewById(R.id.tv_cart_login).isShown());
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given text, or null if none does. Passing a null text throws.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
