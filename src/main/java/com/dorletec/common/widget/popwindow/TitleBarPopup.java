/*
 * Shows a compact title-bar menu with message, home and search entries and an optional share
 * entry. Builder supplies the context and the share flag. The constructor inflates the layout,
 * shows or hides the share row, and wires one click handler to all four entries. The first three
 * navigate through ARouter, share only calls back to the listener set by setOnShareClickListener,
 * and every click then dismisses the menu. This popup does not dim the window itself: callers use
 * setBackgroundAlpha, and dismiss() is not overridden, so this class never resets that alpha.
 */
package com.dorletec.common.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.R;
import com.dorletec.common.event.LinkEvent;

import org.greenrobot.eventbus.EventBus;

public class TitleBarPopup extends PopupWindow implements View.OnClickListener {
    private LinearLayout layoutRoot;// 根布局
    private LinearLayout msgLayout;// 消息
    private LinearLayout homeLayout;// 首页
    private LinearLayout searchLayout;// 搜索
    private LinearLayout shareLayout;// 分享
    private ImageView shareDivider;// 分割线

    private Context mContext;
    /**
     * Copied from the Builder and read only by updateShareVisibility during construction.
     */
    private boolean showShare;// 是否展示分享

    /**
     * May stay null, in which case a share tap just dismisses the menu.
     */
    private OnShareClickListener shareListener;

    private TitleBarPopup(Builder builder) {
        mContext = builder.context;
        showShare = builder.showShare;
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_title_bar_pop, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_Dialog);

        // 绑定id
        bindViews(contentView);
        // 更新分享展示与否
        updateShareVisibility();
        // 绑定监听
        bindListeners();
    }

    private void bindViews(View contentView) {
        layoutRoot = contentView.findViewById(R.id.ll_title_pop_layout);
        msgLayout = contentView.findViewById(R.id.ll_title_pop_msg);
        homeLayout = contentView.findViewById(R.id.ll_title_pop_home);
        searchLayout = contentView.findViewById(R.id.ll_title_pop_search);
        shareLayout = contentView.findViewById(R.id.ll_title_pop_share);
        shareDivider = contentView.findViewById(R.id.iv_share_divider);
    }

    /**
     * The short background image is used when the share row is hidden, so the frame fits three
     * entries instead of four.
     */
    private void updateShareVisibility() {
        if (showShare) {
            shareDivider.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
            layoutRoot.setBackgroundResource(R.mipmap.bg_title_pop);
        } else {
            shareDivider.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            layoutRoot.setBackgroundResource(R.mipmap.bg_title_pop_short);
        }
    }

    private void bindListeners() {
        msgLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each route uses FLAG_ACTIVITY_CLEAR_TOP, so if the target Activity is already in the
        // task, the activities above it are cleared.
        if (v.getId() == R.id.ll_title_pop_msg) {
            // 消息
            ARouter.getInstance().build("/message/MsgActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(mContext);
        } else if (v.getId() == R.id.ll_title_pop_home) {
            // 首页
            ARouter.getInstance().build("/main/MainActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(mContext);
            // Besides opening the main screen, this posts a LinkEvent with "main" and an empty
            // second argument for any subscribers.
            EventBus.getDefault().post(new LinkEvent("main", ""));
        } else if (v.getId() == R.id.ll_title_pop_search) {
            // 搜索
            ARouter.getInstance().build("/goods/SearchActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(mContext);
        } else if (v.getId() == R.id.ll_title_pop_share) {
            // 分享
            if (shareListener != null) {
                shareListener.onShareClick();
            }
        }
        // Runs after every branch, including share with no listener, so any tap closes the menu.
        dismiss();
    }

    /**
     * Set after build(). Until then a share tap only closes the menu.
     */
    public void setOnShareClickListener(OnShareClickListener listener) {
        this.shareListener = listener;
    }

    /** The screen under the menu at this opacity (1 is clear); the earlier screens dim it. */
    public void setBackgroundAlpha(float alpha) {
        // Only an Activity context has a window to change, so any other context makes this a
        // no-op.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(params);
        }
    }

    /**
     * 分享按钮点击接口
     */
    public interface OnShareClickListener {
        void onShareClick();
    }

    /**
     * Builder
     */
    public static class Builder {
        private Context context;
        private boolean showShare;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setShowShare(boolean showShare) {
            this.showShare = showShare;
            return this;
        }

        /**
         * Constructs the popup immediately. The context must be set, since init inflates with it.
         */
        public TitleBarPopup build() {
            return new TitleBarPopup(this);
        }
    }

}
