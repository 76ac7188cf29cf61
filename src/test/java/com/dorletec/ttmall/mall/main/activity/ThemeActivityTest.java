package com.dorletec.ttmall.mall.main.activity;

import android.content.Intent;
import android.view.KeyEvent;

import com.dorletec.rxretrofitlib.RetrofitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    /** The topic page, opened by its link: turning the volume up keeps it open; back closes it. */
    @Test
    public void volumeKeyKeepsTheTopicPageOpenAndBackClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class);
        intent.putExtra("ad_url", RetrofitConfig.getBaseUrl() + "h5/topic.html?id=1");
        ThemeActivity page = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
