/*
 * Full-screen viewer for the pictures of one product comment, which arrive as a CommentItemBean
 * parcelable under the "listBean" extra. onCreate sets up the views and then calls bindData.
 * bindData either closes the screen when the comment is missing, or fills in the author name, the
 * star row and the text, and collects the picture URLs into picUrls. setupPager then shows picUrls
 * through PhotoPagerAdapter and keeps the "current/total" title in step with the selected page.
 */
package com.dorletec.ttmall.mall.category.activity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.DisplayUtils;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.StatusBarUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.widget.zoom.PhotoView;
import com.dorletec.ttmall.view.viewpager.BaseViewPager;

import java.util.ArrayList;
import java.util.List;

public class NewPicActivity extends BaseActivity {
    private ImageView backIcon;
    private TextView titleView;
    private BaseViewPager viewPager;
    private LinearLayout starLayout;
    private TextView nameView;
    private TextView contentView;
    /**
     * Comment read once from the intent; bindData branches on whether it is null.
     */
    private CommentItemBean comment;
    /**
     * Page URLs shared by the adapter and the title; its size is the page count.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    private Activity activity;
    /**
     * Appended verbatim to each picture's base URL before loading.
     */
    private static final String THUMB_SUFFIX = "/w/480/h/320";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarColor(this, android.R.color.black);
        setContentView(R.layout.activity_new_pic);
        activity = this;

        // A missing or differently keyed extra leaves this null, which bindData handles by closing
        // the screen.
        comment = getIntent().getParcelableExtra("listBean");

        // Views must be looked up before bindData writes into them and before it posts the delayed
        // finish on backIcon.
        initViews();

        bindData();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_pic_back);
        titleView = (TextView) findViewById(R.id.tv_pic_title);
        viewPager = (BaseViewPager) findViewById(R.id.vp_pic);
        // Its child views are treated as star ImageViews in order, and bindData addresses them by
        // index.
        starLayout = (LinearLayout) findViewById(R.id.ll_star);  //五角星
        nameView = (TextView) findViewById(R.id.tv_name);
        contentView = (TextView) findViewById(R.id.tv_content);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void bindData() {
        if (comment == null) {
            // The screen stays open for 2000 ms so the toast can be read, then finishes through a
            // Runnable posted on the back icon's view.
            ToastUtils.showToast(activity,"服务器异常，2秒后自动返回");
            backIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);

        } else {
            if (CommonUtils.isNotEmpty(comment.getCuser())) {
                // Names that need masking are shown only in the masked form from
                // CommonUtils.maskName.
                if (CommonUtils.needsMasking(comment.getCuser())) {
                    String sb = CommonUtils.maskName(comment.getCuser());
                    nameView.setText(sb);
                } else {
                    nameView.setText(comment.getCuser());
                }
            } else {
                nameView.setText("匿名");
            }
            if (CommonUtils.isNotEmpty(comment.getClevel())) {
                // clevel must be a decimal integer no larger than the number of star children; a
                // level of 3 turns children 0, 1 and 2 yellow and leaves the rest as the layout
                // set them.
                for (int i = 0; i < Integer.parseInt(comment.getClevel()); i++) {
                    ImageView startIcon = (ImageView) starLayout.getChildAt(i);
                    startIcon.setImageResource(R.mipmap.icon_pic_start_yellow);
                }
            } else {
                // With no level, exactly five stars are reset to white, so the layout must hold at
                // least five children.
                for (int i = 0; i < 5; i++) {
                    ImageView startIcon = (ImageView) starLayout.getChildAt(i);
                    startIcon.setImageResource(R.mipmap.icon_pic_start_white);
                }
            }
            if (CommonUtils.isNotEmpty(comment.getCc())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(comment.getCc());
            } else {
                contentView.setVisibility(View.GONE);
            }
            List<CommentItemBean.CurlsBean> curls = comment.getCurls();
            if (curls != null && curls.size() > 0) {
                for (CommentItemBean.CurlsBean bean : curls) {
                    // A base URL "x" becomes "x" followed by THUMB_SUFFIX; the base URL must be
                    // non-null for concat.
                    picUrls.add(bean.getBurl().concat(THUMB_SUFFIX));
                }
            }
            // The first page is always shown first, so the title starts at 1; with no pictures the
            // pager has no pages.
            titleView.setText("1/" + picUrls.size());
            setupPager();
        }
    }

    private void setupPager() {
        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The page index is zero-based, so selecting index 2 of 5 pictures shows "3/5".
                titleView.setText((i + 1) + "/" + picUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Builds a fresh zoomable page for every position it is asked for, and removes that page when
     * the pager releases it.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return picUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(activity);
            // Each page is one screen wide and as tall as the pager.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setLayoutParams(params);
            ImageLoader.display(picUrls.get(position), photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
