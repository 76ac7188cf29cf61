/*
 * Shows a set of images full-screen in a ViewPager, with one indicator dot per image. The URLs and
 * the starting index come from the intent. One SimpleDraweeView is created per URL and loaded
 * through ImageLoader. A page change listener keeps nowIndex and the highlighted dot in step with
 * the visible page.
 */
package com.dorletec.ttmall.mall.user.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.ttmall.mall.user.adapter.PicturePagerAdapter;

import java.util.ArrayList;
import java.util.List;

//显示图片
public class ShowPicture extends BaseActivity implements View.OnClickListener {

    /** 大图列表展示pager*/
    private ViewPager viewPager;
    /** 图片的指示点父布局*/
    private LinearLayout dotsLayout;

    /** 图片url列表*/
    private ArrayList<String> urlList;
    /** 大图视图*/
    private List<SimpleDraweeView> pictureViews = new ArrayList();

    /** 当前项*/
    private int nowIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);

        // The start page comes from "position" and defaults to 0; it is applied only after the
        // adapter is set.
        nowIndex = getIntent().getIntExtra("position", 0);
        urlList = getIntent().getStringArrayListExtra("bUrlList");

        initViews();
    }

    //初始化视图
    private void initViews() {
        //返回
        ImageView backImageView = (ImageView) findViewById(R.id.imageview_show_picture_back);
        backImageView.setOnClickListener(this);

        //点父布局
        dotsLayout = (LinearLayout) findViewById(R.id.linearlayout_show_picture_dots);

        //大图
        viewPager = (ViewPager) findViewById(R.id.viewpager_show_picture);
        // All views are built and their images requested up front, one per URL, so the pager
        // receives a fixed list.
        for (int i = 0; i < urlList.size(); i++) {
            SimpleDraweeView bigView = new SimpleDraweeView(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bigView.setLayoutParams(layoutParams);
            ImageLoader.display(this, urlList.get(i), bigView);
            pictureViews.add(bigView);
        }
        //指示点
        for (int i = 0; i < pictureViews.size(); i++) {
            ImageView dotView = new ImageView(this);
            dotView.setScaleType(ImageView.ScaleType.FIT_XY);
            dotView.setBackgroundResource(R.mipmap.icon_point_pre);
            dotsLayout.addView(dotView);
        }
        viewPager.setAdapter(new PicturePagerAdapter(pictureViews));
        viewPager.setCurrentItem(nowIndex);
        // Reading getCurrentItem rather than nowIndex uses the index the pager actually settled
        // on.
        updateDots(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                nowIndex = position;
                updateDots(position);
            }
        });
    }

    //只突出当前项的指示点
    private void updateDots(int position) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            // Dot i matches page i because both come from the same list. With 3 images and
            // position 1, only the middle dot uses icon_point_pre.
            dotsLayout.getChildAt(i).setBackgroundResource(i == position ? R.mipmap.icon_point_pre : R.mipmap.icon_point);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.imageview_show_picture_back:
                finish();
                break;
        }
    }
}
