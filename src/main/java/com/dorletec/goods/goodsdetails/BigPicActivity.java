/*
 * Shows one product comment full screen: the commenter name, star rating and text, plus a
 * swipeable pager of its pictures. The comment arrives as the "listBean" parcelable extra.
 * onCreate reads it, looks up the views, then binds them; a missing comment closes the screen
 * instead. bindData fills picUrls before setupPager attaches the adapter. The adapter's page
 * count, its pages and the "n/total" title all read that one list.
 */
package com.dorletec.goods.goodsdetails;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.widget.zoom.PhotoView;
import com.dorletec.goods.R;

import java.util.ArrayList;
import java.util.List;

/**********************************************************
 * @文件名称：BigPicActivity.java
 * @文件路径：com.dorletec.goods.goodsdetails
 * @描述：显示商品评论大图
 **********************************************************/
@Route(path = "/goods/BigPicActivity")
public class BigPicActivity extends BaseActivity {

    /**
     * This activity, kept as the Context for the helpers, toasts and each PhotoView the pager
     * creates.
     */
    private Activity activity;

    private ViewPager picPager;
    private TextView titleText;
    private ImageView backButton;
    private TextView nameText;
    private LinearLayout starLayout;
    private TextView contentText;

    /**
     * Read from the "listBean" extra. It stays null when there are no extras or no such entry,
     * which sends bindData down its exit path.
     */
    private CommentItemBean commentBean;

    /**
     * Built once in bindData and then only read, by the adapter and by the page listener.
     */
    private ArrayList<String> picUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_comment_big_pic);
        activity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            commentBean = bundle.getParcelable("listBean");
        }
        initViews();
        bindData();
    }

    public void initViews(){
        View topStatusBarLayout = findViewById(R.id.top_status_bar);
        topStatusBarLayout.setBackgroundColor(getResources().getColor(R.color.black));
        DisplayUtils.setStatusBarLayout(activity, topStatusBarLayout);
        backButton = (ImageView) findViewById(R.id.iv_pic_back);
        titleText = (TextView) findViewById(R.id.tv_pic_title);
        picPager = (ViewPager) findViewById(R.id.vp_pic);
        starLayout = (LinearLayout) findViewById(R.id.ll_star);
        nameText = (TextView) findViewById(R.id.tv_name);
        contentText = (TextView) findViewById(R.id.tv_content);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * When the comment is missing, shows a toast and finishes 2000 ms later. The finish is posted
     * through the back button, so it runs on the UI thread.
     */
    private void bindData(){
        if (commentBean == null){
            ToastUtils.showToast(activity, "服务器异常，2秒后自动返回");
            backButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        } else {
            // A commenter that ValidateUtils accepts as a phone number is shown masked. Any other
            // non-empty value is shown as is, and an empty one as 匿名.
            if (!EmptyCheck.isEmpty(commentBean.getCuser())){
                if (ValidateUtils.isPhoneNumber(commentBean.getCuser())){
                    String maskPhone = com.dorletec.common.utils.CommonUtils.maskPhone(commentBean.getCuser());
                    nameText.setText(maskPhone);
                } else {
                    nameText.setText(commentBean.getCuser());
                }
            } else {
                nameText.setText("匿名");
            }
            // The rating string is parsed as a star count, and that many leading icons are lit.
            // For example, "3" lights children 0 to 2 and leaves 3 and 4 as the layout drew them.
            // With no rating, all five are set unlit.
            if (!EmptyCheck.isEmpty(commentBean.getClevel())){
                int level = Integer.parseInt(commentBean.getClevel());
                for (int i = 0; i < level; i++) {
                    ((ImageView)starLayout.getChildAt(i)).setImageResource(R.mipmap.icon_comment_star_pressed);
                }
            } else {
                for (int i = 0; i < 5; i++) {
                    ((ImageView)starLayout.getChildAt(i)).setImageResource(R.mipmap.icon_comment_star_normal);
                }
            }
            if (!EmptyCheck.isEmpty(commentBean.getCc())){
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(commentBean.getCc());
            } else {
                contentText.setVisibility(View.GONE);
            }
            // Each picture's big URL gets the suffix /w/480/h/320. A null URL is added as null, so
            // list positions still match the comment's pictures.
            List<CommentItemBean.CurlsBean> curls = commentBean.getCurls();
            if (curls != null && curls.size() > 0){
                for (CommentItemBean.CurlsBean curl : curls){
                    picUrls.add(curl.getBurl() == null ? null : curl.getBurl().concat("/w/480/h/320"));
                }
            }
            // The title starts on the first page. With no pictures it reads 1/0 and the pager
            // stays empty.
            titleText.setText("1/" + picUrls.size());
            setupPager();
        }
    }

    /**
     * Keeps the title in step with the swiped page by turning the zero-based position into a
     * one-based index. For example, position 2 of 5 shows 3/5.
     */
    private void setupPager() {
        PicPagerAdapter adapter = new PicPagerAdapter();
        picPager.setAdapter(adapter);
        picPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titleText.setText((position + 1) + "/" + picUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * Creates a screen-wide PhotoView for each URL on demand and returns it as its own page key.
     * isViewFromObject matches that key by identity, and destroyItem removes the view.
     */
    private class PicPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return picUrls.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setLayoutParams(layoutParams);
            GlideUtil.with(activity).load(picUrls.get(position)).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(photoView);
            container.addView(photoView);
            return photoView;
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
