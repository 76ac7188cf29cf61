/*
 * Builds and runs a bottom share panel. Builder gathers the text, link, thumbnail URL and invite
 * data, and the private constructor copies them and at once inflates the layout, registers with
 * EventBus and dims the host window, so build() has these effects before the popup is shown. A
 * grid lists six targets built from three parallel arrays, and a tap either copies targetUrl to
 * the clipboard or hands a UMWeb card to the Umeng ShareAction. The cancel text, a ClosePopEvent,
 * the copy action and most share callbacks end in dismiss(), which unregisters, restores full
 * window opacity and releases UMShareAPI.
 */
package com.dorletec.common.widget.popwindow;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletec.common.R;
import com.dorletec.common.bean.SharePanelBean;
import com.dorletec.common.event.ClosePopEvent;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bottom share panel, created only through Builder. Platform sharing casts the context to Activity
 * in shareTo, and window dimming is skipped for any other context.
 */
public class SharePopup extends PopupWindow {
    private TextView titleText;
    private LinearLayout giftLayout;
    private TextView giftManText;
    private GridView shareGrid;
    private TextView cancelText;

    private Context mContext;
    private String shareTitle;
    private String shareContent;
    private String shareIconUrl;
    private String targetUrl;
    private boolean isInvite;
    private String inviterName;

    /**
     * Filled by loadShareItems and read by both the adapter and the click handler, so a grid
     * position maps straight to an entry here.
     */
    private List<SharePanelBean> shareItems = new ArrayList<>();
    /**
     * Internal type codes 1 to 6. The click handler matches on these codes rather than on grid
     * position, so reordering the arrays below does not change which platform a cell shares to.
     */
    private int typeWeChat = 1;
    private int typeWeChatCircle = 2;
    private int typeSina = 3;
    private int typeQq = 4;
    private int typeQzone = 5;
    private int typeCopyLink = 6;
    /**
     * Parallel to shareLabels and shareTypes: index i of all three describes one cell. For
     * example, index 2 gives the Sina icon, the Sina label and type 3. loadShareItems loops over
     * shareIcons.length, so the other two arrays must be at least as long.
     */
    private int[] shareIcons = {R.mipmap.share_wechat, R.mipmap.share_wechat_circle, R.mipmap.share_sina,
            R.mipmap.share_qq, R.mipmap.share_qq_zone, R.mipmap.share_link};
    private int[] shareLabels = {R.string.wechat, R.string.wechat_circle, R.string.sina,
            R.string.qq, R.string.qq_zone, R.string.link};
    private int[] shareTypes = {typeWeChat, typeWeChatCircle, typeSina,
            typeQq, typeQzone, typeCopyLink};

    /**
     * One listener is reused for every share. Each callback logs the platform name, and every
     * outcome except a WeChat result shows a toast and closes the panel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.debug("分享", "-onStart->" + platform.getName());
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.debug("分享", "-onResult->" + platform.getName());
            // A WeChat or WeChat Moments result returns here with no toast and no dismiss, which
            // leaves the panel open.
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                return;
            }
            ToastUtils.showToast(mContext, "分享成功");
            dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtils.debug("分享", "-onError->" + platform.getName());
            ToastUtils.showToast(mContext, "分享失败");
            dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtils.debug("分享", "-onCancel->" + platform.getName());
            ToastUtils.showToast(mContext, "取消分享");
            dismiss();
        }
    };

    private SharePopup(Builder builder) {
        mContext = builder.context;
        shareTitle = builder.title;
        shareContent = builder.content;
        shareIconUrl = builder.shareIcon;
        targetUrl = builder.targetUrl;
        isInvite = builder.invite;
        inviterName = builder.inviter;
        // init runs here, so every field above must be copied before it, because updateHeader and
        // buildWebMedia read them.
        init();
    }

    private void init() {
        // Inflated with a null parent, so the popup's size comes from setWidth and setHeight
        // below.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_share, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);// 监听系统返回按键
        setAnimationStyle(R.style.popWindow_animation);
        // A background drawable lets outside touches and the back key dismiss the popup, and the
        // transparent colour keeps the layout's own background visible.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);// 设置点击外部消失
        // Registered once per instance here and unregistered in dismiss(), so a ClosePopEvent
        // reaches this popup only until its first dismiss.
        EventBus.getDefault().register(this);// 注册
        // Dims the host Activity window to 70% opacity at build time, and dismiss() puts it back
        // to 1.
        setWindowAlpha(0.7f);

        // 绑定id
        bindViews(contentView);
        // Must follow bindViews, since it writes to the views found there, and loadShareItems
        // likewise needs shareGrid.
        updateHeader();
        // 展示分享平台
        loadShareItems();
        // 绑定点击事件
        bindListeners();
    }

    private void bindViews(View contentView) {
        titleText = contentView.findViewById(R.id.tv_share_pop_title);
        giftLayout = contentView.findViewById(R.id.ll_share_pop_gb_layout);
        giftManText = contentView.findViewById(R.id.tv_share_pop_left_gb_man);
        shareGrid = contentView.findViewById(R.id.gv_share);
        cancelText = contentView.findViewById(R.id.tv_share_pop_cancel);
    }

    private void updateHeader() {
        // In invite mode the gift row appears only when EmptyCheck finds inviterName non-empty,
        // and the title switches to the invite text either way. Outside invite mode the row is
        // hidden.
        if (isInvite) {
            if (!EmptyCheck.isEmpty(inviterName)) {
                giftLayout.setVisibility(View.VISIBLE);
                giftManText.setText(inviterName);
            } else {
                giftLayout.setVisibility(View.GONE);
            }
            titleText.setText("邀请好友参团");
        } else {
            giftLayout.setVisibility(View.GONE);
            titleText.setText("分享");
        }
    }

    private void loadShareItems() {
        // Cleared first so that a repeated call does not duplicate the six entries.
        shareItems.clear();
        for (int i = 0; i < shareIcons.length; i++) {
            SharePanelBean item = new SharePanelBean();
            item.setIcon(shareIcons[i]);
            item.setLabel(shareLabels[i]);
            item.setType(shareTypes[i]);
            shareItems.add(item);
        }

        ShareAdapter adapter = new ShareAdapter();
        shareGrid.setAdapter(adapter);
    }

    private void bindListeners() {
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes shareItems directly because the adapter serves that list in
                // order.
                int platform = shareItems.get(position).getType();
                if (platform == typeWeChat) {
                    shareTo(SHARE_MEDIA.WEIXIN);
                } else if (platform == typeWeChatCircle) {
                    shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else if (platform == typeQq) {
                    shareTo(SHARE_MEDIA.QQ);
                } else if (platform == typeQzone) {
                    shareTo(SHARE_MEDIA.QZONE);
                } else if (platform == typeSina) {
                    shareTo(SHARE_MEDIA.SINA);
                } else if (platform == typeCopyLink) {
                    // Copying the link needs no Activity and does not check targetUrl, unlike
                    // shareTo. The toast and dismiss run even when no clipboard service comes back.
                    ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (manager != null) {
                        ClipData clipData = ClipData.newPlainText("shareTargetUrl", targetUrl);
                        manager.setPrimaryClip(clipData);
                    }
                    ToastUtils.showToast(mContext, "已成功复制到剪切板");
                    dismiss();
                }
            }
        });
    }

    private void shareTo(SHARE_MEDIA platform) {
        if (EmptyCheck.isEmpty(targetUrl)) {
            ToastUtils.showToast(mContext, "分享链接不存在");
            return;
        }
        // The cast runs only after the empty-link check, so a non-Activity context with no link
        // gets just the toast.
        ShareAction action = new ShareAction((Activity) mContext);
        UMWeb web = buildWebMedia(platform);
        // The outcome arrives later through shareListener, which decides whether the panel closes.
        action.setPlatform(platform).setCallback(shareListener).withMedia(web).share();
    }

    private UMWeb buildWebMedia(SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(targetUrl);
        // 新浪微博不设置标题
        if (platform != SHARE_MEDIA.SINA) {
            web.setTitle(shareTitle);
        }
        // Long descriptions are cut, and the field itself is overwritten. A 150-character text
        // becomes its first 120 characters plus "...", 123 in all. That is under 140, so it is not
        // cut again on a later share.
        if (!EmptyCheck.isEmpty(shareContent) && shareContent.length() > 140) {
            shareContent = shareContent.substring(0, 120).concat("...");
        }
        web.setDescription(shareContent);
        // Falls back to the bundled default image when EmptyCheck finds no thumbnail URL.
        UMImage shareImage = EmptyCheck.isEmpty(shareIconUrl) ?
                new UMImage(mContext, R.mipmap.image_share_default) :
                new UMImage(mContext, shareIconUrl);
        web.setThumb(shareImage);
        return web;
    }

    /**
     * Changes the alpha of the whole Activity window, not just the area behind the popup, and
     * leaves non-Activity contexts alone.
     */
    private void setWindowAlpha(float alpha) {
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(params);
        }
    }

    /**
     * Delivered on the main thread, so dismiss() touches the window from the UI thread whichever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closePop(ClosePopEvent event) {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Outside touches and the back key reach this override too, because PopupWindow closes
        // through dismiss().
        super.dismiss();
        EventBus.getDefault().unregister(this);// 解注
        setWindowAlpha(1f);
        // Releases the Umeng share resources tied to this context after each close.
        UMShareAPI.get(mContext).release();
    }


    /**
     * Gv adapter
     */
    private class ShareAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shareItems.size();
        }

        @Override
        public Object getItem(int position) {
            return shareItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holder pattern: a new row is inflated and its views are looked up once, and recycled
            // rows reuse the holder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_share_panel_item, null);
                holder.iconView = convertView.findViewById(R.id.iv_share_platform_icon);
                holder.nameText = convertView.findViewById(R.id.tv_share_platform_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText.setText(shareItems.get(position).getLabel());
            holder.iconView.setImageResource(shareItems.get(position).getIcon());

            return convertView;
        }


        private class ViewHolder {
            ImageView iconView;
            TextView nameText;
        }
    }


    /**
     * Builder
     */
    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String targetUrl;
        private String shareIcon;
        private boolean invite;
        private String inviter;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setShareIcon(String shareIcon) {
            this.shareIcon = shareIcon;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public Builder setInvite(boolean invite) {
            this.invite = invite;
            return this;
        }

        public Builder setInviter(String inviter) {
            this.inviter = inviter;
            return this;
        }

        /**
         * Performs no validation. The context must be set, because the constructor inflates with
         * it straight away.
         */
        public SharePopup build() {
            return new SharePopup(this);
        }
    }

}
