package com.dorletec.ttmall.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorletec.ttmall.R;

import java.util.List;

/**
 * A banner of pages over a data list. Looping, the page list holds a copy of the last page first
 * and a copy of the first page last (pages: C A B C A for data A B C): swiping onto a copy jumps
 * to the page it copies, so the banner goes round. It may turn its pages by itself every interval.
 * Listeners hear pages by their data position.
 */
public class LoopBannerView<T> {

    public interface ItemClickListener<T> {
        void onItemClick(T data, int position, View view);
    }

    public interface PageChangeListener {
        void onPageSelected(int position);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager viewPager;
    private List<? extends View> views;
    private List<T> data;
    private ItemClickListener<T> itemClickListener;
    private PageChangeListener pageChangeListener;
    private boolean loop;
    private boolean autoScroll;
    private long interval = 3000;
    private boolean running;
    private ViewPager.OnPageChangeListener pageListener;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null && views != null && views.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size());
                handler.postDelayed(this, interval);
            }
        }
    };

    public LoopBannerView(Context context) {
        this.context = context;
    }

    /** Inflates the banner's layout (a pager, or one with the id {@code view_pager} inside) and returns it. */
    public View createView(int layoutRes) {
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        viewPager = view instanceof ViewPager ? (ViewPager) view : (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (running) {
                    start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(turnPage);
            }
        });
        return view;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /** The pages, their data, what a tap on a page does, and the data position shown first. */
    public void setData(List<? extends View> views, List<T> data, ItemClickListener<T> listener, int position) {
        this.views = views;
        this.data = data;
        this.itemClickListener = listener;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return LoopBannerView.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int page) {
                View view = LoopBannerView.this.views.get(page);
                if (view.getParent() == null) {
                    container.addView(view);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = dataPosition(page);
                        if (itemClickListener != null && index >= 0 && index < LoopBannerView.this.data.size()) {
                            itemClickListener.onItemClick(LoopBannerView.this.data.get(index), index, v);
                        }
                    }
                });
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int page, Object object) {
                container.removeView((View) object);
            }
        });
        if (pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(dataPosition(page));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && loop && LoopBannerView.this.views.size() > 2) {
                    int page = viewPager.getCurrentItem();
                    if (page == 0) {
                        viewPager.setCurrentItem(LoopBannerView.this.views.size() - 2, false);
                    } else if (page == LoopBannerView.this.views.size() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        };
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setCurrentItem(loop ? position + 1 : position, false);
    }

    /** Starts turning the pages when the banner turns them by itself. */
    public void start() {
        handler.removeCallbacks(turnPage);
        running = autoScroll;
        if (autoScroll) {
            handler.postDelayed(turnPage, interval);
        }
    }

    private int dataPosition(int page) {
        if (!loop || views.size() <= 2) {
            return page;
        }
        int size = views.size() - 2;
        return ((page - 1) % size + size) % size;
    }
}
