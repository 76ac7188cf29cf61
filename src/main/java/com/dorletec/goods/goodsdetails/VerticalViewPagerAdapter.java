/*
 * Feeds an endlessly scrolling vertical pager of group-buy pages. Each page shows one or two
 * groups from the same inner list, each with a countdown. Page positions run up to
 * Integer.MAX_VALUE and are folded onto groupList with a modulo. destroyItem writes each timer's
 * remaining seconds back into the beans, so a page rebuilt later for the same list continues from
 * there. A timer that runs out disables its button and reports the list index and slot (0 or 1) to
 * the OnTimerEndListener.
 */
package com.dorletec.goods.goodsdetails;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.widget.imageview.RoundAngleImageView;
import com.dorletec.common.widget.timerview.GBAutoScrollItemTimerView;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.model.bean.GroupsBean;

import java.util.List;

/**
 * 商品详情拼团信息纵向轮播
 */
public class VerticalViewPagerAdapter extends PagerAdapter {

    /**
     * Each inner list is one page; only its first two entries are shown, and it needs at least one
     * entry.
     */
    private List<List<GroupsBean>> groupList;
    private Context mContext;
    /**
     * These fields track only the timers of the most recently created page; releaseTimers stops
     * those two.
     */
    private GBAutoScrollItemTimerView firstTimer;
    private GBAutoScrollItemTimerView secondTimer;
    private OnTimerEndListener timerEndListener;

    public VerticalViewPagerAdapter(Context context,List<List<GroupsBean>> groupList) {
        this.mContext = context;
        this.groupList = groupList;
    }

    @Override
    public int getCount() {
        // A huge count makes the pager look endless; instantiateItem and destroyItem map each
        // position back with position % groupList.size().
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_auto_scroll_item, null);
        RoundAngleImageView firstHeader = view.findViewById(R.id.iv_first_header);
        TextView firstUserName = view.findViewById(R.id.tv_first_user);
        TextView firstLeftNum = view.findViewById(R.id.tv_gb_first_left_num);
        firstTimer = view.findViewById(R.id.gb_first_timer);
        // Local copies pin this page's timers for the end listeners; the fields are overwritten
        // when the next page is created.
        final GBAutoScrollItemTimerView pageFirstTimer = firstTimer;
        TextView firstGoButton = view.findViewById(R.id.tv_first_go_gb);
        View divider = view.findViewById(R.id.view_divider);

        firstGoButton.setText("去拼团");
        firstGoButton.setBackgroundResource(R.drawable.shape_solid_oval_red);
        firstGoButton.setEnabled(true);

        LinearLayout secondContainer = view.findViewById(R.id.ll_second_layout);
        RoundAngleImageView secondHeader = view.findViewById(R.id.iv_second_header);
        TextView secondUserName = view.findViewById(R.id.tv_second_user);
        TextView secondLeftNum = view.findViewById(R.id.tv_gb_second_left_num);
        secondTimer = view.findViewById(R.id.gb_second_timer);
        final GBAutoScrollItemTimerView pageSecondTimer = secondTimer;
        TextView secondGoButton = view.findViewById(R.id.tv_second_go_gb);
        secondGoButton.setText("去拼团");
        secondGoButton.setBackgroundResource(R.drawable.shape_solid_oval_red);
        secondGoButton.setEnabled(true);

        // For example, with 3 lists, position 7 shows list 1. An empty groupList makes the modulo
        // throw ArithmeticException.
        final int groupIndex = position % groupList.size();
        List<GroupsBean> groupItem = groupList.get(groupIndex);
        //如果只有一个拼团就不显示第二个

        GlideUtil.with(mContext).load(groupItem.get(0).getHeadimg())
                .placeholder(R.mipmap.icon_user_header_red)
                .error(R.mipmap.icon_user_header_red).into(firstHeader);
        firstUserName.setText(groupItem.get(0).getLeader());
        firstLeftNum.setText(groupItem.get(0).getRemainperson());
        // The countdown starts from the bean's remaining time, which destroyItem may have updated
        // from an earlier page.
        firstTimer.setTime(TimeUtils.toDays(groupItem.get(0).getRemaintime()), TimeUtils.toHours(groupItem.get(0).getRemaintime()),
                TimeUtils.toMinutes(groupItem.get(0).getRemaintime()), TimeUtils.toSeconds(groupItem.get(0).getRemaintime()),0);
        firstTimer.start();
        firstTimer.setIOnTimeEndedListener(new GBAutoScrollItemTimerView.OnTimeEndedListener() {
            @Override
            public void onTimeEnded() {
                if (pageFirstTimer != null){
                    pageFirstTimer.stop();
                }
                firstGoButton.setText("已结束");
                firstGoButton.setBackgroundResource(R.drawable.shape_solid_oval_gray);
                firstGoButton.setEnabled(false);
                if (timerEndListener != null){
                    timerEndListener.onTimerEnded(groupIndex, 0);
                }
            }
        });

        // With a single group the divider and second slot are hidden, and the second timer is
        // never set or started.
        if (groupList.get(groupIndex).size() == 1) {
            divider.setVisibility(View.GONE);
            secondContainer.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            secondContainer.setVisibility(View.VISIBLE);
            GlideUtil.with(mContext).load(groupItem.get(1).getHeadimg())
                    .placeholder(R.mipmap.icon_user_header_red)
                    .error(R.mipmap.icon_user_header_red).into(secondHeader);
            secondUserName.setText(groupItem.get(1).getLeader());
            secondLeftNum.setText(groupItem.get(1).getRemainperson());
            secondTimer.setTime(TimeUtils.toDays(groupItem.get(1).getRemaintime()), TimeUtils.toHours(groupItem.get(1).getRemaintime()),
                    TimeUtils.toMinutes(groupItem.get(1).getRemaintime()), TimeUtils.toSeconds(groupItem.get(1).getRemaintime()),0);
            secondTimer.start();
            secondTimer.setIOnTimeEndedListener(new GBAutoScrollItemTimerView.OnTimeEndedListener() {
                @Override
                public void onTimeEnded() {
                    if (pageSecondTimer != null){
                        pageSecondTimer.stop();
                    }
                    secondGoButton.setText("已结束");
                    secondGoButton.setBackgroundResource(R.drawable.shape_solid_oval_gray);
                    secondGoButton.setEnabled(false);
                    if (timerEndListener != null){
                        timerEndListener.onTimerEnded(groupIndex, 1);
                    }
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        final GBAutoScrollItemTimerView firstTimer = view.findViewById(R.id.gb_first_timer);
        final GBAutoScrollItemTimerView secondTimer = view.findViewById(R.id.gb_second_timer);

        // Reads both timers, including a hidden second one, before stopping them.
        int firstLeftTime = firstTimer.getLeftSeconds();
        int secondLeftTime = secondTimer.getLeftSeconds();
        final int groupIndex = position % groupList.size();
        List<GroupsBean> groupItem = groupList.get(groupIndex);
            if (null != groupItem && !groupItem.isEmpty()){
                if (groupItem.size() == 1){
                    // Saving the remaining seconds into the bean lets a recreated page for the
                    // same list resume from this point instead of from the original time.
                    groupItem.get(0).setRemaintime(String.valueOf(firstLeftTime));
                }
                else {
                    groupItem.get(0).setRemaintime(String.valueOf(firstLeftTime));
                    groupItem.get(1).setRemaintime(String.valueOf(secondLeftTime));
                }

            }
        // Puts the same list object back at the same index.
        groupList.remove(groupIndex);
        groupList.add(groupIndex,groupItem);
        firstTimer.stop();
        secondTimer.stop();
        container.removeView(view);
    }

    public void setOnTimerEndListener(OnTimerEndListener listener){
        this.timerEndListener = listener;
    }

    /**
     * Stops and drops the timers held in the fields, which belong to the last page created. Timers
     * of earlier pages are stopped in destroyItem.
     */
    public void releaseTimers(){
        if (null != firstTimer){
            firstTimer.stop();
            firstTimer = null;
        }
        if (null != secondTimer){
            secondTimer.stop();
            secondTimer = null;
        }
    }

    public interface OnTimerEndListener{
        //group position  0,1
        void onTimerEnded(int groupPosition, int position);
    }
}
