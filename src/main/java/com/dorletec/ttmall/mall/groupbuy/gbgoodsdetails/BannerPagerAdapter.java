/*
 * Shows the open groups of a group-buy goods page in a pager that seems endless. getCount reports
 * Integer.MAX_VALUE whenever there is a page, and each position folds onto a page by modulo, so
 * with 3 pages position 7 shows page 1. Each page is inflated fresh in instantiateItem, and
 * bindRow binds its one or two rows, each with its own countdown. destroyItem writes every row's
 * seconds left back into the group items before it stops the timers, so when the same page is made
 * again its countdown carries on instead of restarting.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.widget.timerview.GBAutoScrollItemTimerView;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.model.GroupsItemBean;

import java.util.List;

/**
 * The open groups of the group-buy goods page, two a page, in a pager that scrolls on without end
 * (positions fold back onto the pages by modulo). Each row counts its group's remaining time down;
 * its button opens the group.
 */
public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Receives the group code of the row whose button was tapped.
     */
    public interface BannerPagerListener {
        void openGroupDetail(String groupCode);
    }

    /**
     * Used only for its context when pages are inflated.
     */
    private final Fragment fragment;
    /**
     * Each inner list holds one or two groups, and destroyItem changes their remaining times. A
     * page with no groups would fail on its first row.
     */
    private final List<List<GroupsItemBean>> pages;
    /**
     * The listener is read at click time, so one set after pages were made still gets the taps.
     */
    private BannerPagerListener listener;

    public BannerPagerAdapter(Fragment fragment, List<List<GroupsItemBean>> pages) {
        this.fragment = fragment;
        this.pages = pages;
    }

    public void setBannerPagerListener(BannerPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // An empty list gives 0, so the pager shows nothing and the modulo below never divides by
        // zero.
        return pages.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The inflated page view is itself the key object that instantiateItem returns.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.layout_auto_scroll_item, container, false);
        List<GroupsItemBean> page = pages.get(position % pages.size());
        bindRow(page.get(0), (ImageView) view.findViewById(R.id.iv_first_header), (TextView) view.findViewById(R.id.tv_first_user),
                (TextView) view.findViewById(R.id.tv_gb_first_left_num), (GBAutoScrollItemTimerView) view.findViewById(R.id.gb_first_timer),
                (TextView) view.findViewById(R.id.tv_first_go_gb));
        // When the group count is odd, the last page holds one group, and its divider and second
        // row are hidden.
        boolean two = page.size() > 1;
        view.findViewById(R.id.view_divider).setVisibility(two ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.ll_second_layout).setVisibility(two ? View.VISIBLE : View.GONE);
        if (two) {
            bindRow(page.get(1), (ImageView) view.findViewById(R.id.iv_second_header), (TextView) view.findViewById(R.id.tv_second_user),
                    (TextView) view.findViewById(R.id.tv_gb_second_left_num), (GBAutoScrollItemTimerView) view.findViewById(R.id.gb_second_timer),
                    (TextView) view.findViewById(R.id.tv_second_go_gb));
        }
        container.addView(view);
        return view;
    }

    /**
     * Fills one row and starts its countdown from the group's remaining time, which TimeUtils
     * splits into days, hours, minutes and seconds. The button is put into its open state first.
     * The end listener stops the timer and turns the button grey and disabled. The timer, button
     * and group are final so that the listeners can reach them.
     */
    private void bindRow(final GroupsItemBean group, ImageView header, TextView user, TextView leftNum,
                         final GBAutoScrollItemTimerView timer, final TextView goButton) {
        ImageLoader.display(group.getHeadimg(), header);
        user.setText(group.getLeader());
        leftNum.setText(group.getRemainperson());
        String time = group.getRemaintime();
        timer.setTime(TimeUtils.toDays(time), TimeUtils.toHours(time), TimeUtils.toMinutes(time), TimeUtils.toSeconds(time), 0);
        timer.start();
        goButton.setText("去拼团");
        goButton.setEnabled(true);
        goButton.setBackgroundResource(R.drawable.shape_solid_oval_red);
        timer.setIOnTimeEndedListener(new GBAutoScrollItemTimerView.OnTimeEndedListener() {
            @Override
            public void onTimeEnded() {
                timer.stop();
                goButton.setText("已结束");
                goButton.setEnabled(false);
                goButton.setBackgroundResource(R.drawable.shape_solid_oval_gray);
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openGroupDetail(group.getGroupcode());
                }
            }
        });
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        // The seconds left go back into the groups, so a page made again later goes on counting.
        List<GroupsItemBean> page = pages.get(position % pages.size());
        // Both timers are looked up and stopped even on a one-group page. Only the first group's
        // time is written back, plus the second group's when there is one.
        GBAutoScrollItemTimerView first = view.findViewById(R.id.gb_first_timer);
        GBAutoScrollItemTimerView second = view.findViewById(R.id.gb_second_timer);
        page.get(0).setRemaintime(String.valueOf(first.getLeftSeconds()));
        first.stop();
        if (page.size() > 1) {
            page.get(1).setRemaintime(String.valueOf(second.getLeftSeconds()));
        }
        second.stop();
        container.removeView(view);
    }
}
