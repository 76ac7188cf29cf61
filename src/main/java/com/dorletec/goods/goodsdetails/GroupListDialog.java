/*
 * Shows a full-screen dialog listing the open group buys (拼团) for a goods item, each with a
 * countdown timer. getInstance hands out one shared dialog per context, and onDetachedFromWindow
 * clears it so the next request builds a fresh one. setGroups installs a new GroupAdapter. The
 * adapter shows at most 10 groups plus a footer row. When a row is recycled, its remaining seconds
 * and the time of recycling are saved on the holder and timer tags, so a later bind at the same
 * position can continue the countdown. Button taps are reported to the listener set with
 * setOnGroupClickListener.
 */
package com.dorletec.goods.goodsdetails;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.widget.dialog.EffectsAnimator;
import com.dorletec.common.widget.dialog.Effectstype;
import com.dorletec.common.widget.imageview.RoundAngleImageView;
import com.dorletec.common.widget.timerview.GBAutoScrollItemTimerView;
import com.dorletec.goods.R;
import com.dorletec.goods.gbdetails.GBDetailsActivity;
import com.dorletec.goods.goodsdetails.model.bean.GroupsBean;

import java.util.List;

public class GroupListDialog extends Dialog implements DialogInterface{


    /**
     * A single shared dialog. It is rebuilt whenever it is requested with a context that does not
     * equal the cached one, or after its window was detached.
     */
    private static GroupListDialog instance;
    private static Context cachedContext;
    private OnGroupClickListener groupClickListener;

    private RecyclerView recyclerView;
    private LinearLayout rootLayout;
    private ImageView closeButton;
    private List<GroupsBean> groups;
    private Context context;

    private Effectstype effectType = null;
    /**
     * -1 means "keep the animator's own duration"; any other value is applied as its absolute
     * value.
     */
    private int mDuration = -1;

    /**
     * Inflates and wires the content in the constructor, so the views exist before setGroups is
     * called.
     */
    public GroupListDialog(Context context, int style) {
        super(context, style);
        this.context = context;
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow()!=null){
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Sizes the window to fill the screen once the dialog is created.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT ;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(layoutParams);
        }
    }

    public static GroupListDialog getInstance(Context context){
        // Checked again inside the lock so two threads cannot both create a dialog. A different
        // context replaces the cached dialog, so a dialog is never shown over another screen's
        // window.
        if (instance == null || !cachedContext.equals(context)){
            synchronized (GroupListDialog.class){
                if (instance == null || !cachedContext.equals(context)){
                    instance = new GroupListDialog(context, R.style.dialog_untran);
                }
            }
        }
        // Written on every call, including when the existing instance is returned.
        cachedContext = context;
        return instance;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (GroupListDialog.class){
            // Clears the cache only if it still points at this dialog, so a newer instance made
            // for another context is kept.
            if (instance == this){
                instance = null;
                cachedContext = null;
            }
        }
    }

    public interface OnGroupClickListener{
        void onGroupClick(int position);
    }
    private void init(Context context){
        View rootView = View.inflate(context, R.layout.dialog_gb_more_list, null);
        rootLayout = rootView.findViewById(R.id.my_layout);
        closeButton = rootView.findViewById(R.id.iv_gb_dialog_close);
        recyclerView = rootView.findViewById(R.id.lv_more);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        setContentView(rootView);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Slide-from-top is the default when no effect was chosen; the animation runs each
                // time the dialog is shown.
                if (effectType == null){
                    effectType=Effectstype.Slidetop;
                }
                applyAnimation(effectType);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public GroupListDialog setGroups(List<GroupsBean> groups) {
        this.groups = groups;
        // A new adapter is attached on every call, so the list rebinds from the new groups and all
        // its rows.
        recyclerView.setAdapter(new GroupAdapter());
        return this;
    }

    private void applyAnimation(Effectstype type){
        EffectsAnimator animator = type.getAnimator();
        if(mDuration!=-1) {
            animator.setDuration(Math.abs(mDuration));
        }
        animator.animate(rootLayout);
    }

    private class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * These two constants are the view types returned by getItemViewType; any other type
         * yields a null holder.
         */
        private int TYPE_ITEM = 2;
        private int TYPE_BOTTOM = 1;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == TYPE_ITEM) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.layout_gb_scroll_item, parent, false);
                holder = new GroupViewHolder(itemView);
            }
            else if (viewType == TYPE_BOTTOM){
                View itemView = LayoutInflater.from(context).inflate(R.layout.layout_gb_bottom_item, parent,false);
                holder = new BottomViewHolder(itemView);
            }else {
                holder = null;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof GroupViewHolder){
                final GroupViewHolder holder1 = (GroupViewHolder) holder;
                // The button is reset to the active red "去拼团" state on every bind, because a
                // recycled holder may still show the ended state.
                holder1.goButton.setText("去拼团");
                holder1.goButton.setBackgroundResource(R.drawable.shape_solid_oval_red);
                holder1.goButton.setEnabled(true);
                GlideUtil.with(context).load(groups.get(position).getHeadimg())
                        .placeholder(R.mipmap.icon_user_header_no_shade)
                        .error(R.mipmap.icon_user_header_no_shade).into(holder1.headerImage);
                holder1.userName.setText(groups.get(position).getLeader());
                holder1.leftNumText.setText(groups.get(position).getRemainperson());
                // position is set at the end of each bind; leftTime is set only in onViewRecycled.
                // Both present means this timer ran before and was recycled.
                Object position1 =  holder1.timer.getTag(R.id.position);
                Object leftTime =  holder1.timer.getTag(R.id.leftTime);
                if (position1 == null || leftTime == null){
                    holder1.timer.setTime(TimeUtils.toDays(groups.get(position).getRemaintime()),TimeUtils.toHours(groups.get(position).getRemaintime()),
                            TimeUtils.toMinutes(groups.get(position).getRemaintime()),TimeUtils.toSeconds(groups.get(position).getRemaintime()),0);
                }else {
                    int lastPauseTimeInt = (int) leftTime;
                    // Resumes only when the saved tags came from this same position and had time
                    // left. Otherwise it starts over from the group's own remaining time.
                    if ((int)position1 == position && lastPauseTimeInt != 0){
                        //有暂停时间并且时间没结束
                        int currentMill = (int) Math.abs(System.currentTimeMillis() - holder1.lastPauseTime)/1000;
                        int realTime = lastPauseTimeInt - currentMill;
                        if (realTime > 0){
                            holder1.timer.setTime(TimeUtils.toDays(String.valueOf(realTime)),TimeUtils.toHours(String.valueOf(realTime)),
                                    TimeUtils.toMinutes(String.valueOf(realTime)),TimeUtils.toSeconds(String.valueOf(realTime)),0);
                        }else {
                            // Time ran out while the row was off screen: the timer is zeroed and
                            // stopped, and the button shows the grey, disabled "已结束" state.
                            holder1.timer.setTime(0,0,0,0,0);
                            holder1.timer.stop();
                            holder1.goButton.setText("已结束");
                            holder1.goButton.setBackgroundResource(R.drawable.shape_solid_oval_gray);
                            holder1.goButton.setEnabled(false);
                        }

                    }else {
                        holder1.timer.setTime(TimeUtils.toDays(groups.get(position).getRemaintime()),TimeUtils.toHours(groups.get(position).getRemaintime()),
                                TimeUtils.toMinutes(groups.get(position).getRemaintime()),TimeUtils.toSeconds(groups.get(position).getRemaintime()),0);
                    }
                }
                // start is called on every path, including the one that has just stopped an ended
                // timer.
                holder1.timer.start();
                holder1.timer.setIOnTimeEndedListener(new GBAutoScrollItemTimerView.OnTimeEndedListener() {
                    @Override
                    public void onTimeEnded() {
                        holder1.timer.stop();
                        holder1.goButton.setText("已结束");
                        holder1.goButton.setBackgroundResource(R.drawable.shape_solid_oval_gray);
                        holder1.goButton.setEnabled(false);
                    }
                });
                // Records which position this timer now shows, so the next bind can tell whether
                // the saved time belongs to it.
                holder1.timer.setTag(R.id.position ,position);
                holder1.goButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String groupCode = groups.get(position).getGroupcode();
                        if (TextUtils.isEmpty(groupCode)){
                            Intent intent = new Intent(context, GBDetailsActivity.class);
                            intent.putExtra("groupCode",groupCode);
                            context.startActivity(intent);
                        }
                    }
                });
                holder1.goButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (groupClickListener != null){
                            groupClickListener.onGroupClick(position);
                        }
                    }
                });
            }else if (holder instanceof BottomViewHolder){
                BottomViewHolder holder1 = (BottomViewHolder) holder;
                // The footer row exists only when there are more than 10 groups.
                holder1.tipText.setText("只显示最近10个拼团");
            }
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof GroupViewHolder){
                GroupViewHolder holder1 = (GroupViewHolder) holder;
                // Saves the remaining seconds and the time of recycling before stopping the timer,
                // so a rebind can subtract the time spent off screen.
                int secondsRemaining = holder1.timer.getLeftSeconds();
                holder1.lastPauseTime = System.currentTimeMillis();
                holder1.timer.setTag(R.id.leftTime,secondsRemaining);
                holder1.timer.stop();
            }
        }
        @Override
        public int getItemViewType(int position) {
            // Index 10 is the 11th row, which getItemCount only creates when there are more than
            // 10 groups. Rows 0 to 9 are group rows.
            if (position == 10){
                return TYPE_BOTTOM;
            }else {
                return TYPE_ITEM;
            }
        }
        @Override
        public int getItemCount() {
            if (null == groups){
                return 0;
            }else {
                // Caps the list at 10 groups plus one footer. Exactly 10 groups gives 10 rows and
                // no footer.
                if (groups.size() > 10){
                    return 11;
                }else {
                    return groups.size();
                }
            }
        }
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder{

        RoundAngleImageView headerImage;
        TextView userName;
        TextView leftNumText;
        GBAutoScrollItemTimerView timer;
        TextView goButton;
        /**
         * Wall-clock time in milliseconds when this holder was last recycled; it is read back
         * together with the leftTime tag.
         */
        long lastPauseTime;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            this.headerImage = itemView.findViewById(R.id.iv_header);
            this.userName = itemView.findViewById(R.id.tv_user);
            this.leftNumText = itemView.findViewById(R.id.tv_gb_left_num);
            this.timer = itemView.findViewById(R.id.gb_timer);
            this.goButton = itemView.findViewById(R.id.tv_go_gb);
        }
    }
    private class BottomViewHolder extends RecyclerView.ViewHolder{
        TextView tipText;
        public BottomViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tipText = itemView.findViewById(R.id.tv_bottom_des);
        }
    }

    public void setOnGroupClickListener(OnGroupClickListener clickListener){
        this.groupClickListener = clickListener;
    }
}
