/*
 * Shows a horizontally paged image banner whose pages are loaded from a list of URL strings, with
 * a row of dot indicators that follows the selected page. setImgUrlData rebuilds the dots and
 * attaches a fresh BannerAdapter, and onPageSelected then moves the highlight between dots, using
 * currentPosition as the previously highlighted index. Each page reports short, stationary taps to
 * an OnHeaderClickListener along with its index. AutoScrollTask advances one page per run while
 * its running flag is set. Detaching from the window stops it, drops the adapter and listener, and
 * removes any posted run.
 */
package com.dorletec.ttmall.mall.category.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorletec.ttmall.R;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 轮播图控件
 */

public class RollHeaderView extends FrameLayout implements
        ViewPager.OnPageChangeListener {


    private Context context;
    /**
     * Index of the dot currently drawn as selected; onPageSelected reads it to reset the old dot
     * before highlighting the new one, so it has to stay below dotViews.size().
     */
    private int currentPosition = 0;
    private ViewPager viewPager;
    private LinearLayout dotContainer;
    private List<String> imgUrls; // 图片链接集合
    /**
     * Holds one ImageView per URL, but only when there are two or more URLs; with a single image
     * it stays empty, which makes onPageSelected do nothing.
     */
    private List<ImageView> dotViews = null;   // 点集合
    private BannerAdapter adapter = null;
    private AutoScrollTask autoScrollTask = null;
    private OnHeaderClickListener headerClickListener; // 头部覆盖层点击监听器

    public RollHeaderView(Context context) {
        this(context, null);
    }

    public RollHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView has to run before initListener, because it assigns viewPager, the object
     * initListener registers this view on as a page-change listener.
     */
    public RollHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        inflate(context, R.layout.view_header, RollHeaderView.this);
        viewPager = (ViewPager) findViewById(R.id.vp);     // 轮播图
        dotContainer = (LinearLayout) findViewById(R.id.ll_dot);
    }

    private void initData() {
        dotViews = new ArrayList<>();
        autoScrollTask = new AutoScrollTask();
        // This adapter is not attached to the pager; setImgUrlData replaces it and attaches the
        // new one.
        adapter = new BannerAdapter();
    }

    private void initListener() {
        // 设置滚动监听
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Replaces the banner data and resets paging to page 0. For a non-null, non-empty list the
     * dots are rebuilt from scratch with the first one highlighted. A fresh adapter is attached in
     * every case, and a null list gives it a count of zero.
     */
    public void setImgUrlData(List<String> urls) {
        this.imgUrls = urls;
        if (imgUrls != null && imgUrls.size() > 0) {
            currentPosition = 0;
            dotViews.clear();
            dotContainer.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 只有一个元素的情况下不显示点容器
            if (imgUrls.size() > 1) {
                for (int i = 0; i < imgUrls.size(); i++) {
                    ImageView view = new ImageView(context);
                    if (i == 0) {
                        view.setBackgroundResource(R.mipmap.icon_point_pre);
                    } else {
                        view.setBackgroundResource(R.mipmap.icon_point);
                    }
                    // All dots share the same params object; each gets a 5 dp right margin,
                    // converted to pixels.
                    params.setMargins(0, 0, DisplayUtils.dip2px(context, 5), 0);
                    view.setLayoutParams(params);
                    dotContainer.addView(view);
                    dotViews.add(view);
                }
            }
        }
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: moving from page 0 to page 2 resets dot 0 to the plain icon, highlights dot 2
        // and stores 2 as currentPosition.
        if (dotViews != null && dotViews.size() > 0) {
            dotViews.get(currentPosition).setBackgroundResource(R.mipmap.icon_point);
            dotViews.get(position).setBackgroundResource(R.mipmap.icon_point_pre);
            currentPosition = position;
        }
    }

    /**
     * viewpager 适配器
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgUrls == null ? 0 : imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is a new Fresco view, full width and 350 dp tall; getCount equals
            // imgUrls.size(), so position is a valid index into imgUrls.
            SimpleDraweeView view = new SimpleDraweeView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 350)));
            // 添加点击事件
            view.setOnTouchListener(new OnTouchListener() {
                private int downX = 0;
                private long downTime = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = (int) v.getX();
                            downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            int upX = (int) v.getX();
                            long upTime = System.currentTimeMillis();
                            // A tap counts as a click only if the view's x position is the same at
                            // down and up and less than 500 ms passed. For example, down at 1000
                            // ms and up at 1400 ms qualifies, but up at 1600 ms does not. Because
                            // position is below the list size, the remainder passed to the
                            // listener equals position.
                            if (downX == upX && (upTime - downTime) < 500) {
                                if (headerClickListener != null) {
                                    headerClickListener.onHeaderClick(position % imgUrls.size());// 第几页由 position 对集合大小取余得出
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                    }
                    // Returning true consumes every event of the gesture, so this listener keeps
                    // receiving it through ACTION_UP.
                    return true;
                }
            });
            // 设置图片
            ImageLoader.display(context, imgUrls.get(position), view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are SimpleDraweeView instances, which are ImageViews, so this branch handles
            // them; if the drawable is a BitmapDrawable, its bitmap is recycled once before the
            // view leaves the container.
            if (object != null && object instanceof ImageView) {
                ImageView image = (ImageView) object;
                if (image.getDrawable() != null
                        && image.getDrawable() instanceof BitmapDrawable) {
                    // 销毁图片
                    BitmapDrawable bd = (BitmapDrawable) image.getDrawable();
                    if (bd != null) {
                        Bitmap bitmap = bd.getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
                container.removeView(image);
            }
        }
    }

    /**
     * 自动轮播
     */
    private class AutoScrollTask implements Runnable {
        // 是否正在自动轮播
        boolean running = false;

        // 启动自动轮播
        public void start() {
            // start and stop only flip the flag; run checks it every time, so a run that executes
            // after stop does nothing.
            if (!running) {
                running = true;
            }
        }

        // 停止自动轮播
        public void stop() {
            if (running) {
                running = false;
            }
        }

        // 切换到下一页
        public void run() {
            if (running) {
                // Moves one page forward from the current one; ViewPager limits the target to the
                // adapter's last index.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    }

    /**
     * 设置头部当前页点击事件
     *
     * @param headerClickListener 监听器接口
     */
    public void setOnHeaderViewClickListener(OnHeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    /**
     * 头部点击覆盖层监听器
     */
    public interface OnHeaderClickListener {
        void onHeaderClick(int page);
    }

    /**
     * 设置当前轮播索引
     *
     * @param position 索引值
     */
    public void setCurrentPosition(int position) {
        // After moving, this also notifies the adapter, unless detaching has already cleared it.
        viewPager.setCurrentItem(position);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 开启自动轮播
     */
    public void startAutoScroll() {
        autoScrollTask.start();
    }

    /**
     * 停止自动轮播
     */
    public void stopAutoScroll() {
        autoScrollTask.stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping first clears running, so a run that still executes does nothing;
        // removeCallbacks then drops any run still queued on this view.
        super.onDetachedFromWindow();
        // 停止自动轮播
        stopAutoScroll();
        // 销毁适配器
        adapter = null;
        // 删除监听器
        headerClickListener = null;
        // 移除轮播任务
        RollHeaderView.this.removeCallbacks(autoScrollTask);
    }
}
