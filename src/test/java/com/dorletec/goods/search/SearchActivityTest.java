/*
 * Covers the search screen reached from the main screen's search bar. Hot words and the hint word
 * load from the backend, an empty search falls back to the hint, and the result reaches the goods
 * list through the search_word extra. A second opening shows the earlier word in the history and
 * fills lv_relevant_list with suggestions as text is typed. The second test drives the lifecycle
 * through an ActivityController to check that typed text outlives a stop and restart.
 */
package com.dorletec.goods.search;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.goods.R;
import com.dorletec.goods.goodslist.GoodsListActivity;
import com.dorletec.main.MainTestSupport;
import com.dorletec.main.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dorletec.goods.goodsdetails.GoodsDetailsActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * The main screen's search bar opens search with hot words and the default word; an
     * empty search searches that word, lists its goods and keeps it in the history; typing
     * suggests goods.
     */
    @Test
    public void searchBarSearchesDefaultWordWhenEmptyKeepsHistoryAndSuggests() {
        MainActivity main = MainTestSupport.navigate("/main/MainActivity", MainActivity.class);
        SearchActivity search = openSearch(main);
        // Hot words and the hint both arrive after the screen is built, so the test waits for them
        // together.
        AccountTests.waitFor(() -> find(search.findViewById(R.id.fl_hot_search), "山果园每日坚果礼盒") != null
                && "奶粉".equals(String.valueOf(((TextView) search.findViewById(R.id.et_header_search)).getHint())));

        // With nothing typed, the header's right button searches the hint word.
        AccountTests.tap(search, R.id.iv_header_right);
        Intent results = AccountTests.nextStarted(search);
        assertEquals(GoodsListActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("奶粉", results.getStringExtra("search_word"));
        // The search screen finishes itself once it starts the results.
        assertTrue(search.isFinishing());
        // The results list is built from the captured intent to confirm that the word yields
        // goods.
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, results).setup().get();
        AccountTests.waitFor(() -> find(list.findViewById(R.id.lv_goods_list), "贝乐康婴儿配方奶粉") != null);

        // A fresh search screen from the same main activity; its history must still hold the
        // earlier word.
        SearchActivity again = openSearch(main);
        assertNotNull(find(again.findViewById(R.id.fl_history_search), "奶粉"));
        AccountTests.type(again, R.id.et_header_search, "水漾");
        // Suggestions come back asynchronously; this prefix gives two rows, checked in order.
        AccountTests.waitFor(() -> suggestions(again).size() == 2);
        assertEquals(Arrays.asList("水漾保湿面霜", "水漾氨基酸洗面奶"), suggestions(again));
    }

    /** Text typed over the word that search was opened with stays when the user leaves and comes back. */
    @Test
    public void typedTextSurvivesLeavingAndComingBack() {
        // text_search_word fills the field with the word itself, unlike the hint used above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("text_search_word", "奶粉");
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        SearchActivity search = controller.get();
        assertEquals("奶粉", AccountTests.text(search, R.id.et_header_search));
        AccountTests.type(search, R.id.et_header_search, "水漾");
        // The full pause, stop, restart, start and resume path is where re-applying the opening
        // extra would overwrite the typed text.
        controller.pause().stop().restart().start().resume();
        assertEquals("水漾", AccountTests.text(search, R.id.et_header_search));
    }

    private static SearchActivity openSearch(MainActivity main) {
        main.findViewById(com.dorletec.main.R.id.tv_main_search).performClick();
        // Idling runs the click's posted work so the start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static List<String> suggestions(SearchActivity search) {
        ListView list = search.findViewById(R.id.lv_relevant_list);
        List<String> out = new ArrayList<>();
        // A hidden list counts as no suggestions; only rows currently laid out as children are
        // read.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_simple_item);
            out.add(label.getText().toString());
        }
        return out;
    }
}
