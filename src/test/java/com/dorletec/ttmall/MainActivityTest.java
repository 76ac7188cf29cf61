package com.dorletec.ttmall;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.dorletec.main.MainTestSupport;
import com.dorletec.ttmall.mall.category.fragment.WebCategoryFragment;
import com.dorletec.ttmall.testsupport.Waits;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The earlier main screen, started by intent: its 分类 tab is WebCategoryFragment, loading the
     * page of the stand-in's second bottom-navigation item; a second tap on 分类 reloads it.
     */
    @Test
    public void categoryTabLoadsTheSecondNavigationPageAndReloadsOnRetap() throws Exception {
        JSONArray navs = MainTestSupport.call("GET", "api/public/skin", null, null).getJSONObject("data").getJSONArray("bottom_nav");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        Waits.until(() -> activity.getBottomNavList().size() == navs.length());

        View category = activity.findViewById(R.id.bottom_category);
        category.performClick();
        Waits.until(() -> categoryPage(activity) != null);
        WebView page = categoryPage(activity);
        assertEquals(navs.getJSONObject(1).getString("url"), shadowOf(page).getLastLoadedUrl());

        category.performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    private static WebView categoryPage(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebCategoryFragment && fragment.getView() != null && !fragment.isHidden()) {
                return fragment.getView().findViewById(R.id.swipe_target);
            }
        }
        return null;
    }
}
