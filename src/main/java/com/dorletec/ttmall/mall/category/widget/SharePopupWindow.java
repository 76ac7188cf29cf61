package com.dorletec.ttmall.mall.category.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.widget.popwindow.SharePopup;

/**
 * The share panel ({@link SharePopup}) for a share bean; a non-empty title, description or
 * picture given here takes the bean's place, and a group-buy invite shows the members still
 * wanted.
 */
public class SharePopupWindow {
    private final SharePopup popup;

    public SharePopupWindow(Context context, ShareBean bean, boolean invite, String title, String desc, String imageUrl) {
        if (bean == null) {
            bean = new ShareBean();
        }
        popup = new SharePopup.Builder()
                .setContext(context)
                .setInvite(invite)
                .setInviter(bean.getLeftMan())
                .setTitle(TextUtils.isEmpty(title) ? bean.getTitle() : title)
                .setContent(TextUtils.isEmpty(desc) ? bean.getDesc() : desc)
                .setShareIcon(TextUtils.isEmpty(imageUrl) ? bean.getShareIcon() : imageUrl)
                .setTargetUrl(bean.getTargetUrl())
                .build();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popup.showAtLocation(parent, gravity, x, y);
    }
}
