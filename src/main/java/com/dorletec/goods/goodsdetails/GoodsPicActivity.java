/*
 * Shows a full-screen, swipeable gallery of goods pictures, starting at a chosen picture. onCreate
 * reads the picture URLs ("bannerList") and the start index ("curPos") from the launching Intent.
 * It then builds the views and attaches the pager, in that order. PhotoPagerAdapter creates one
 * PhotoView per URL. onPageSelected keeps the "n/total" title in step with the page being shown.
 */
package com.dorletec.goods.goodsdetails;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.widget.zoom.PhotoView;
import com.dorletec.goods.R;

import java.util.ArrayList;

/**
 * 商品大图浏览
 */
public class GoodsPicActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    private Context mContext;
    private ViewPager viewPager;
    private TextView pageIndicator;

    /**
     * Must be present in the Intent: initViews and getCount call size() on it without a null
     * check.
     */
    private ArrayList<String> picUrls;
    /**
     * Zero-based index of the first picture to show; it is displayed one-based, so 2 of 5 pictures
     * reads "3/5".
     */
    private int currentPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_pic);
        this.mContext = this;
        currentPosition = getIntent().getIntExtra("curPos", 0);
        picUrls = getIntent().getStringArrayListExtra("bannerList");
        // initViews assigns viewPager and pageIndicator, so it has to run before setupViewPager
        // uses them.
        initViews();
        setupViewPager();
    }
    public void  initViews(){
        // Sizes the top status-bar view through the shared display helper before the other views
        // are looked up.
        DisplayUtils.setStatusBarLayout(this,findViewById(R.id.top_status_bar));
        ImageView mImageView = (ImageView) findViewById(R.id.iv_goods_pic_back);
        pageIndicator = (TextView) findViewById(R.id.tv_goods_pic_title);
        String strIndex = (currentPosition+1)+"/"+picUrls.size();
        pageIndicator.setText(strIndex);
        viewPager = (ViewPager) findViewById(R.id.vp_goods_pic);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void setupViewPager(){
        viewPager.setAdapter(new PhotoPagerAdapter());
        // The start page is set before the listener is added, so this jump does not fire
        // onPageSelected; initViews has already written the starting title.
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Converts the zero-based page to the one-based count, e.g. page 0 of 4 shows "1/4".
        String strIndex = (position+1)+"/"+picUrls.size();
        pageIndicator.setText(strIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds one zoomable PhotoView per picture URL when the pager asks for a page. It removes the
     * view again when the page is destroyed.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return picUrls.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(mContext);
            // Each page is as wide as the screen and fills the height of the pager.
            photoView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.MATCH_PARENT));
            // The goods placeholder image shows while loading and also replaces a picture that
            // fails to load.
            GlideUtil.with(mContext)
                    .load(picUrls.get(position))
                    .placeholder(com.dorletec.goods.R.drawable.default_image)
                    .error(com.dorletec.goods.R.drawable.default_image)
                    .into(photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // The page key returned by instantiateItem is the view itself, so identity comparison
            // is enough.
            return view == o;
        }
    }
}
