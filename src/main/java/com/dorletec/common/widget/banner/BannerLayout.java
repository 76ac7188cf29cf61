/*
 * Shows a list of image URLs as swipeable ViewPager pages, with a row of indicator dots below that
 * highlights the current page. setBannerData is the entry point: it stores the list, rebuilds the
 * dots and installs a fresh adapter, which reads its page count and image URLs from that same list
 * field on every call. Page changes reach onPageSelected, which moves the highlight and uses
 * currentPosition as the previous index. A click on a page is forwarded through the listener with
 * the page position. Detaching drops the dot list, and attaching again rebuilds it from the dot
 * container's children.
 */
package com.dorletec.common.widget.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorletec.common.R;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 带指示点的轮播图
 */

public class BannerLayout extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * Dot views in page order, one per image when there is more than one image; empty for a single
     * image, and null between a detach and the next attach.
     */
    private List<ImageView> dotViews;
    /**
     * Image URLs shared with BannerAdapter, which reads this field live for its count and for each
     * page's image.
     */
    private List<String> data;
    private BannerAdapter adapter;
    private OnBannerItemClickListener listener;

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    // 当前展示的页面的位置
    private int currentPosition = 0;

    /**
     * Only this constructor calls init, and the other two chain into it, so every construction
     * path inflates the layout exactly once.
     */
    public BannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BannerLayout(@NonNull Context context) {
        this(context, null);
    }

    public BannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化
     */
    private void init() {
        // View.inflate with this as root attaches the layout's children directly to this
        // FrameLayout, which is why the findViewById calls on this find the pager and the dot
        // container right afterwards.
        View.inflate(getContext(), R.layout.layout_simple_banner, this);
        viewPager = (ViewPager) findViewById(R.id.vp_banner);
        dotLayout = (LinearLayout) findViewById(R.id.ll_banner_dot);
        dotViews = new ArrayList<>();
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 设置轮播图数据
     *
     * @param data
     */
    public void setBannerData(List<String> data) {
        this.data = data;
        // For a null or empty list, the existing dots and currentPosition stay as they are; only
        // an existing adapter is told to refresh, and because getCount reads the new data it
        // reports 0 pages.
        if (data == null || data.isEmpty()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }

        // 重置
        currentPosition = 0;
        dotViews.clear();
        dotLayout.removeAllViews();

        // 初始化指示点
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 只有多个图片时，才显示点
        if (data.size() > 1) {
            // One dot per image, with the first pre-highlighted to match page 0; for example,
            // three URLs give dots 0, 1 and 2 with dot 0 on icon_point_pre. The same params object
            // is reused for every dot, each with a 5dp right margin.
            for (int i = 0; i < data.size(); i++) {
                ImageView im = new ImageView(getContext());
                if (i == 0) {
                    im.setBackgroundResource(R.mipmap.icon_point_pre);
                } else {
                    im.setBackgroundResource(R.mipmap.icon_point);
                }
                params.setMargins(0, 0, DisplayUtils.dip2px(getContext(), 5.0F), 0);
                im.setLayoutParams(params);
                dotLayout.addView(im);
                dotViews.add(im);
            }
        }

        // 图片轮播切换
        adapter = new BannerAdapter();
        // A new adapter on each call makes the pager rebuild its pages from the new list.
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // With a single image, or while detached, there are no dots to move.
        if (dotViews == null || dotViews.size() <= 0) {
            return;
        }
        // Un-highlight the previous dot, then highlight the new one; for example, moving from page
        // 0 to page 2 resets dot 0, highlights dot 2 and leaves currentPosition at 2.
        dotViews.get(currentPosition).setBackgroundResource(R.mipmap.icon_point);
        dotViews.get(position).setBackgroundResource(R.mipmap.icon_point_pre);
        currentPosition = position;
    }

    /**
     * 设置当前展示的页面
     *
     * @param position
     */
    public void setCurrentPosition(int position) {
        // Jumping to a different page triggers onPageSelected, which moves the dot highlight.
        viewPager.setCurrentItem(position);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置图片被点击事件的监听器
     *
     * @param listener
     */
    public void setIOnBannerItemClickedListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds only when a detach has nulled the list; the children of dotLayout are the dot
        // ImageViews added by setBannerData, so highlighting can resume with currentPosition
        // unchanged.
        if (dotViews == null) {
            dotViews = new ArrayList<>();
            for (int i = 0; i < dotLayout.getChildCount(); i++) {
                dotViews.add((ImageView) dotLayout.getChildAt(i));
            }
        }
    }

    /**
     * view与Window分离时调用
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Setting the list to null makes onPageSelected skip dot updates until the view is attached again.
        if (dotViews != null) {
            dotViews.clear();
            dotViews = null;
        }
    }

    /**
     * 轮播图片的适配器
     */
    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Read live from the outer data field, so a null list yields no pages.
            return data == null ? 0 : data.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            // Each page is a full-width ImageView 360dp tall, stretched with FIT_XY; the default
            // image shows while loading and on failure.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 360.0F)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtil.with(getContext()).loadString(data.get(position)).setPlaceholderResource(R.drawable.default_image).setErrorResource(R.drawable.default_image).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is the page index captured when this page was created, which is
                        // also its index into data.
                        listener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The object returned by instantiateItem is the ImageView itself, so an identity
            // comparison pairs each view with its page.
            return view == object;
        }
    }

    /**
     * 图片被点击事件监听器
     */
    public interface OnBannerItemClickListener {
        /**
         * 图片被点击
         *
         * @param position 被点击图片的位置
         */
        void onItemClick(int position);
    }
}
