/*
 * Runs a one-time introduction: a ViewPager pages through four full-screen background images while
 * a row of dot indicators tracks the current page. onCreate binds the views, builds the styled
 * enter button, the dots and the adapter, then attaches the page listener. That listener moves the
 * highlighted dot and reveals the enter button only on the last page. Tapping that button records
 * in private preferences that the first launch is over, routes to the main screen and closes this
 * one. The dot list and currentPage are shared between createDots and the page listener.
 */
package com.dorletec.launcher.guide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.GradientBackground;
import com.dorletec.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 引导页面的背景图片
     */
    private int[] guideImageIds = {R.mipmap.bg_guide_first, R.mipmap.bg_guide_second, R.mipmap.bg_guide_third, R.mipmap.bg_guide_fourth};
    private ViewPager viewPager;

    private TextView enterButton;
    private LinearLayout dotsLayout;
    private List<ImageView> dotViews = new ArrayList<>();
    /**
     * Index of the page whose dot is highlighted; it starts at 0 to match the first dot that
     * createDots preselects, and the listener uses it to un-highlight the previous dot.
     */
    private int currentPage;

    private Activity hostActivity;
    private GradientBackground buttonAnimator;
    /**
     * Private preferences file named by AppCache, used here only to write the first-launch flag
     * when the user leaves the guide.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        hostActivity = this;
        preferences = getSharedPreferences(AppCache.preferencesName, MODE_PRIVATE);
        // Views must be bound before setupPager and setupPageListener, which both dereference
        // them.
        initViews();
        setupPager();
        setupPageListener();
    }

    /**
     * 绑定所有控件
     */
    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        enterButton = (TextView) findViewById(R.id.tv_enter);
        dotsLayout = (LinearLayout) findViewById(R.id.ll_guide_dot);
    }

    /**
     * 初始化ViewPager的点以及按钮
     */
    private void setupPager() {
        // Gives the enter button a rounded background with a fixed opaque fill colour; apply()
        // below installs it, and onDestroy releases it.
        buttonAnimator = new GradientBackground.Builder()
                .setContext(hostActivity)
                .setView(enterButton)
                .setRadius(20)
                .setBackgroundColor(0xFFE32525)
                .build();

        buttonAnimator.apply();

        // Dots are built before the adapter is set, so the first dot is already highlighted when
        // page 0 appears.
        createDots();
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 设置页面改变时点也跟随改变
     */
    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 改变所有点的状态
                if (dotViews != null && dotViews.size() > 0) {
                    // Example: moving from page 1 to page 2 resets dot 1 to the plain icon,
                    // highlights dot 2 and stores 2. The size check skips this when no dots exist,
                    // and the null check covers the list that onDestroy sets to null.
                    dotViews.get(currentPage).setBackgroundResource(R.mipmap.icon_point);
                    dotViews.get(position).setBackgroundResource(R.mipmap.icon_point_pre);
                    currentPage = position;
                }
                // The last index is derived from the image array, so adding an image moves the
                // button to the new final page with no other change.
                if (position == (guideImageIds.length - 1)) {
                    // 最后一页的时候出现立即体验按钮
                    enterButton.setVisibility(View.VISIBLE);
                    // The click listener is set again each time the last page is selected, which
                    // only replaces the same listener.
                    enterButton.setOnClickListener(GuideActivity.this);
                } else {
                    // 否则去除立即体验按键
                    enterButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 各个 {@link View} 的点击事件监听，主要是引导页面最后一页的 “立即体验” 按钮的点击事件
     *
     * @param v 被点击的  {@link View}
     */
    @Override
    public void onClick(View v) {
        // The flag is written with apply() before navigating, so it is stored even though the
        // activity finishes right after.
        preferences.edit().putBoolean("firstLaunch", false).apply();
        ARouter.getInstance().build("/main/MainActivity")
                .withTransition(R.anim.shrink_fade_in, R.anim.shrink_fade_out).navigation(hostActivity);
        // Finishing takes the guide off the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    private void createDots() {
        // Clearing both the list and the layout first makes a repeated call rebuild exactly one
        // dot per image instead of appending duplicates.
        dotViews.clear();
        dotsLayout.removeAllViews();// 移除所有点
        // This single params object is shared by every dot that receives it,
        // so all of them carry the same margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < guideImageIds.length; i++) {
            ImageView point = new ImageView(hostActivity);
            if (i == 0) {
                // 默认选中第1页
                point.setBackgroundResource(R.mipmap.icon_point_pre);
            } else {
                point.setBackgroundResource(R.mipmap.icon_point);
            }

            // The last dot keeps default layout params, so only the gaps between dots get the 9 dp
            // right margin and the row has no trailing space.
            if (i != guideImageIds.length - 1) {
                params.setMargins(0, 0, DisplayUtils.dip2px(hostActivity, 9), 0);
                point.setLayoutParams(params);
            }
            dotsLayout.addView(point);
            dotViews.add(point);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is set to null after clearing; the page listener's null check keeps a late page
        // callback from failing.
        if (dotViews != null) {
            dotViews.clear();
            dotViews = null;
        }
        if (buttonAnimator != null) {
            buttonAnimator.release();
        }
    }

    /**
     * 引导页界面ViewPager的适配器
     */
    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per background image, so every position passed to instantiateItem indexes
            // guideImageIds in range.
            return guideImageIds.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // A new ImageView is made for each instantiation and returned as the page key;
            // isViewFromObject matches it by identity, and destroyItem removes it from the
            // container.
            ImageView imageView = new ImageView(hostActivity);

            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(guideImageIds[position]);


            container.addView(imageView);
            return imageView;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
