/*
 * Shows two coupon lists as fragments in a ViewPager under two tab labels. Tapping a label or its
 * surrounding layout selects a page, and swiping fires onPageSelected; both paths color the chosen
 * tab green and the other black, so tab colors follow the visible page. The fragment list is
 * filled once before the adapter is set, and the adapter reads its items and count straight from
 * that list. A menu button opens a title-bar popup with sharing turned off.
 */
package com.dorletec.ttmall.mall.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.mall.user.fragment.UserLeftCoupon;
import com.dorletec.ttmall.mall.user.fragment.UserRightCoupon;
import com.dorletec.common.widget.popwindow.TitleBarPopup;

import java.util.ArrayList;
import java.util.List;

public class UserCoupon extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ImageView backButton;
    public TextView leftTab;
    public TextView rightTab;
    private ViewPager viewPager;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    /**
     * Index 0 is the left coupon fragment and index 1 the right one; the page numbers used by
     * onClick and onPageSelected depend on this order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private Activity activity;
    private ImageView menuButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        activity = this;
        TTApp.getInstance().addActivity(this);
        initViews();
    }

    /**
     *  初始化控件
     */
    private void initViews(){
        backButton = (ImageView)findViewById(R.id.imageview_coupon_back);
        leftTab = (TextView)findViewById(R.id.textview_coupon_left);
        rightTab = (TextView)findViewById(R.id.textview_coupon_right);
        viewPager = (ViewPager)findViewById(R.id.viewpager_coupon);
        leftLayout = (LinearLayout)findViewById(R.id.linearlayout_coupon_left);
        rightLayout = (LinearLayout)findViewById(R.id.linearlayout_coupon_right);
        menuButton = (ImageView)findViewById(R.id.imageview_user_coupon);
        initListeners();
    }
    /**
     *  监听view点击事件
     */
    private void initListeners() {
        // The fragments are added before the adapter is set below, because the pager asks getCount
        // for the list size as soon as it has an adapter.
        fragments.add(new UserLeftCoupon());
        fragments.add(new UserRightCoupon());
        backButton.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        menuButton.setOnClickListener(this);
        viewPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imageview_coupon_back:
                finish();
                break;
            // The layout and its label share one branch, so a tap anywhere on the left tab selects
            // page 0.
            case R.id.linearlayout_coupon_left:
            case R.id.textview_coupon_left:
                leftTab.setTextColor(getResources().getColor(R.color.green));
                rightTab.setTextColor(getResources().getColor(R.color.black));
                viewPager.setCurrentItem(0);
                break;
            case R.id.linearlayout_coupon_right:
            case R.id.textview_coupon_right:
                rightTab.setTextColor(getResources().getColor(R.color.green));
                leftTab.setTextColor(getResources().getColor(R.color.black));
                viewPager.setCurrentItem(1);
                break;
            case R.id.imageview_user_coupon:
                showPopup();
                break;
        }
    }

    private void showPopup(){
        TitleBarPopup couponPopup = new TitleBarPopup.Builder().setContext(activity).setShowShare(false).build();
        couponPopup.showAsDropDown(menuButton);
        couponPopup.setBackgroundAlpha(1.0f);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 and 1 exist, matching the two fragments; any other position would leave
        // the colors unchanged.
        switch (position){
            case 0:
                leftTab.setTextColor(getResources().getColor(R.color.green));
                rightTab.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                rightTab.setTextColor(getResources().getColor(R.color.green));
                leftTab.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Hands the pager the fragment instances held in the activity's list rather than creating new
     * ones, so the count always equals that list's size.
     */
    class CouponPagerAdapter extends FragmentPagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
