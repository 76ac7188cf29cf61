/*
 * Checks the comment picture viewer. A comment bean is built by hand with pictures from a stub
 * goods and passed as a parcelable, as the order comment screen does. The test then reads back the
 * screen's name, text, star row and picture pager. A second start with no comment checks that the
 * screen warns and closes itself two seconds later on the main looper's clock.
 */
package com.dorletec.goods.goodsdetails;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.account.AccountTests;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.goods.R;
import com.dorletec.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BigPicActivityTest {

    /** A comment's big pictures: the commenter's masked phone, stars and pictures page on; a screen opened without its comment closes itself. */
    @Test
    public void showsCommentPicturesAndClosesWithoutComment() {
        String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        CommentItemBean comment = new CommentItemBean();
        comment.setCuser("13912345678");
        comment.setClevel("3");
        comment.setCc("好用");
        List<CommentItemBean.CurlsBean> curls = new ArrayList<>();
        // Picture paths from the store are joined to the app's base URL, so the page count follows
        // whatever the stub goods holds.
        for (String pic : AccountTests.store().goods("G1001").pics) {
            CommentItemBean.CurlsBean curl = new CommentItemBean.CurlsBean();
            curl.setBurl(base + pic);
            curls.add(curl);
        }
        comment.setCurls(curls);
        int count = curls.size();

        // As the order comment screen opens it.
        ARouter.getInstance().build("/goods/BigPicActivity").withParcelable("listBean", comment).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BigPicActivity activity = Robolectric.buildActivity(BigPicActivity.class, intent).setup().get();
        // The commenter's phone is masked down to its first three and last four digits.
        assertEquals("139****5678", AccountTests.text(activity, R.id.tv_name));
        assertEquals("好用", AccountTests.text(activity, R.id.tv_content));
        assertEquals("1/" + count, AccountTests.text(activity, R.id.tv_pic_title));
        LinearLayout stars = activity.findViewById(R.id.ll_star);
        Drawable pressed = activity.getResources().getDrawable(R.mipmap.icon_comment_star_pressed);
        // Compares each drawable's source resource, not the drawable object. With level 3, the
        // third star must use the pressed icon and the fourth must not.
        assertEquals(shadowOf(pressed).getCreatedFromResId(),
                shadowOf(((ImageView) stars.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertFalse(R.mipmap.icon_comment_star_pressed
                == shadowOf(((ImageView) stars.getChildAt(3)).getDrawable()).getCreatedFromResId());
        ViewPager pager = activity.findViewById(R.id.vp_pic);
        assertEquals(count, pager.getAdapter().getCount());
        // Jumping to the last page moves the title from 1/count to count/count, for example 5/5
        // with five pictures.
        pager.setCurrentItem(count - 1);
        assertEquals(count + "/" + count, AccountTests.text(activity, R.id.tv_pic_title));

        AccountTests.clearToasts();
        BigPicActivity empty = MainTestSupport.navigate("/goods/BigPicActivity", BigPicActivity.class);
        assertEquals("服务器异常，2秒后自动返回", AccountTests.lastToast());
        // The screen is not finished right away. Only after the main looper is idled by two
        // seconds does the delayed close run.
        assertFalse(empty.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(empty.isFinishing());
    }
}
