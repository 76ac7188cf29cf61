/*
 * Exercises the goods list reached by its ARouter path with a categoryId: the initial order, the
 * sales sort, the filter drawer's cross-border toggle and country list, and opening a row's
 * details. Answers arrive asynchronously, so each step waits on titles(), which reads the visible
 * title views of lv_goods_list in tree order. The tall h1000dp screen lets the list lay out all
 * three rows of the category, which titles() needs, since it only sees views that exist.
 */
package com.dorletec.goods.goodslist;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.account.AccountTests;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.GoodsDetailsActivity;
import com.dorletec.goods.goodsdetails.GoodsDetailsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class GoodsListActivityTest {

    /**
     * A category's goods list sorts by sales, the filter keeps only cross-border goods,
     * a goods opens its details, and a chosen country narrows the list.
     */
    @Test
    public void categoryListSortsFiltersAndOpensGoods() {
        ARouter.getInstance().build("/goods/GoodsListActivity").withString("categoryId", "1").navigation();
        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Three goods for category 1 on the first load; their order is checked right after.
        AccountTests.waitFor(() -> titles(activity).size() == 3);
        assertEquals(Arrays.asList("贝乐康婴儿配方奶粉", "小象家纸尿裤", "小象家儿童保温杯"), titles(activity));

        AccountTests.tap(activity, R.id.ll_sales);
        // Waiting for the first title to change shows the re-sorted page has replaced the old one.
        AccountTests.waitFor(() -> "小象家纸尿裤".equals(titles(activity).get(0)));
        assertEquals(Arrays.asList("小象家纸尿裤", "贝乐康婴儿配方奶粉", "小象家儿童保温杯"), titles(activity));

        AccountTests.tap(activity, R.id.ll_filter);
        // Once the drawer is open, tb_abroad is clicked directly rather than through tap.
        activity.findViewById(R.id.tb_abroad).performClick();
        AccountTests.tap(activity, R.id.tv_filter_result_confirm);
        // After confirm, only one goods passes the toggle.
        AccountTests.waitFor(() -> titles(activity).size() == 1);
        assertEquals("贝乐康婴儿配方奶粉", titles(activity).get(0));

        View item = GoodsDetailsActivityTest.find(activity.findViewById(R.id.lv_goods_list), "贝乐康婴儿配方奶粉");
        // find returns the title TextView; climbing until the parent is the RecyclerView reaches
        // the row itself, which is what performClick needs to fire the item click.
        while (!(item.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        // Idling lets the click's posted work start the details screen before its intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = AccountTests.nextStarted(activity);
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The row passes its goods id as the goodsId extra, G1001 for this title.
        assertEquals("G1001", details.getStringExtra("goodsId"));

        // a country chosen beside 海外直邮: 中国 leaves no goods
        AccountTests.tap(activity, R.id.ll_filter);
        // The drawer is opened again and the country row tapped to show the country list.
        AccountTests.tap(activity, R.id.ll_filter_country);
        // The country list fills later, so the wait needs the ListView to exist and hold both
        // entries.
        AccountTests.waitFor(() -> activity.findViewById(R.id.lv_filter_list) != null
                && ((ListView) activity.findViewById(R.id.lv_filter_list)).getCount() == 2);
        ((ListView) activity.findViewById(R.id.lv_filter_list)).performItemClick(null, 1, 1);
        // Confirming copies the checked country into tv_filter_country before the filter is
        // applied.
        AccountTests.tap(activity, R.id.tv_filter_select_confirm);
        assertEquals("中国", AccountTests.text(activity, R.id.tv_filter_country));
        AccountTests.tap(activity, R.id.tv_filter_result_confirm);
        AccountTests.waitFor(() -> titles(activity).isEmpty());
    }

    /** A country list opened again over a chosen country: Cancel drops the edited checks. */
    @Test
    public void cancelKeepsTheChosenCountry() {
        ARouter.getInstance().build("/goods/GoodsListActivity").withString("categoryId", "1").navigation();
        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AccountTests.waitFor(() -> titles(activity).size() == 3);
        AccountTests.tap(activity, R.id.ll_filter);
        // Position 1 is the second of the two countries; checking and confirming it sets the shown
        // country.
        countries(activity).performItemClick(null, 1, 1);
        AccountTests.tap(activity, R.id.tv_filter_select_confirm);
        assertEquals("中国", AccountTests.text(activity, R.id.tv_filter_country));

        // Reopening the list and checking position 0 is an edit that has not been confirmed.
        countries(activity).performItemClick(null, 0, 0);
        // Cancel has to drop that edit, so the label keeps the confirmed country.
        AccountTests.tap(activity, R.id.tv_filter_select_cancel);
        assertEquals("中国", AccountTests.text(activity, R.id.tv_filter_country));
        // countries() taps the country row again, so this list is the one shown after reopening,
        // where only position 1 may be checked.
        ListView list = countries(activity);
        assertEquals(1, list.getCheckedItemCount());
        assertTrue(list.isItemChecked(1));
    }

    /** Opens the country list from the filter drawer, once its two countries are shown. */
    private static ListView countries(GoodsListActivity activity) {
        // The list is looked up again after the wait because it may not exist before the tap is
        // handled.
        AccountTests.tap(activity, R.id.ll_filter_country);
        AccountTests.waitFor(() -> activity.findViewById(R.id.lv_filter_list) != null
                && ((ListView) activity.findViewById(R.id.lv_filter_list)).getCount() == 2);
        return activity.findViewById(R.id.lv_filter_list);
    }

    /** The goods titles the list shows, top to bottom. */
    static List<String> titles(GoodsListActivity activity) {
        List<String> out = new ArrayList<>();
        // An empty list yields an empty result, which is what the filter test waits for.
        collect(activity.findViewById(R.id.lv_goods_list), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only shown title views count, so hidden rows left in the tree add no stale titles; the
        // depth-first walk keeps top-to-bottom order.
        if (view.getId() == R.id.tv_goods_list_item_title && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
