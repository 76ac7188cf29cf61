/*
 * Checks the full-size picture pager, which gets its picture URLs from the bannerList extra and
 * its starting index from curPos. The title reads position/count with a one-based position; paging
 * updates it, and the back button finishes the screen.
 */
package com.dorletec.goods.goodsdetails;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorletec.account.AccountTests;
import com.dorletec.goods.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GoodsPicActivityTest {

    /** Big pictures: a goods' banner pictures open on the tapped one and page on; without a position they open on the first. */
    @Test
    public void opensBannerPicturesOnTappedOneAndPages() {
        ArrayList<String> pics = new ArrayList<>();
        // Each URL is the app's base_url joined with a picture path the store holds for G1001,
        // plus one extra path so there is a page beyond the goods' own pictures.
        String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        for (String pic : AccountTests.store().goods("G1001").pics) {
            pics.add(base + pic);
        }
        pics.add(base + "img/extra.png");
        int last = pics.size();

        // Worked example: with 4 pictures last is 4, index 2 is the third page, so the title reads
        // 3/4.
        GoodsPicActivity activity = open(pics, last - 2);
        assertEquals((last - 1) + "/" + last, title(activity));
        ViewPager pager = activity.findViewById(R.id.vp_goods_pic);
        assertEquals(last, pager.getAdapter().getCount());
        // The final index is last - 1, which should show last/last, for example 4/4.
        pager.setCurrentItem(last - 1);
        assertEquals(last + "/" + last, title(activity));
        activity.findViewById(R.id.iv_goods_pic_back).performClick();
        assertEquals(true, activity.isFinishing());

        Intent noPosition = new Intent(RuntimeEnvironment.getApplication(), GoodsPicActivity.class);
        noPosition.putStringArrayListExtra("bannerList", pics);
        // With no curPos the screen starts at index 0, so the title reads 1/last.
        GoodsPicActivity first = Robolectric.buildActivity(GoodsPicActivity.class, noPosition).setup().get();
        assertEquals("1/" + last, title(first));
    }

    /** Starts the screen as the goods info page's banner does. */
    private static GoodsPicActivity open(ArrayList<String> pics, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsPicActivity.class);
        intent.putStringArrayListExtra("bannerList", pics);
        intent.putExtra("curPos", position);
        return Robolectric.buildActivity(GoodsPicActivity.class, intent).setup().get();
    }

    private static String title(GoodsPicActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_goods_pic_title)).getText().toString();
    }
}
