/*
 * Builds a fixed set of five entry items, each pairing a string resource, an icon resource and a
 * tag, and tracks which items are visible. The constructor fills views from three parallel arrays
 * in index order, so each item's position in views equals its tag. setItemVisible relies on that
 * to find items by tag, and getVisibleViews returns the items still marked visible in their
 * original order.
 */
package com.dorletec.ttmall.mall.user.bean;

import com.dorletec.ttmall.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserViewManager {
    /**
     * 线下门店
     */
    public static final int TAG_OFFLINE_SHOP = 0;
    /**
     * 我的邀请
     */
    public static final int TAG_INVITE = 1;
    /**
     * 我的意见
     */
    public static final int TAG_FEEDBACK = 2;
    /**
     * 联系客服
     */
    public static final int TAG_CONTACT = 3;
    /**
     * 使用帮助
     */
    public static final int TAG_HELP = 4;

    private List<ViewBean> views;

    /**
     * titleIds, iconIds and tags are parallel arrays that must keep the same length and order;
     * initViews loops over titleIds' length and indexes the other two, so a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] titleIds = {R.string.off_line_shop, R.string.using_invite, R.string.my_feedback_money,
            R.string.contact_service, R.string.using_help};

    private int[] iconIds = {R.mipmap.icon_offline, R.mipmap.icon_invite, R.mipmap.icon_feedback,
            R.mipmap.icon_contact, R.mipmap.icon_help};
    private int[] tags = {TAG_OFFLINE_SHOP, TAG_INVITE, TAG_FEEDBACK, TAG_CONTACT, TAG_HELP};

    public UserViewManager() {
        views = new ArrayList<>();
        initViews();
    }

    /**
     * Builds a fresh list on each call, so changing the returned list leaves views untouched,
     * though the ViewBean objects themselves are shared.
     */
    public List<ViewBean> getVisibleViews() {
        List<ViewBean> visibleViews = new ArrayList<>();
        for (ViewBean b : views) {
            if (b.viewVisible) {
                visibleViews.add(b);
            }
        }
        return visibleViews;
    }

    /**
     * @param tag     条目标记
     * @param visible true 显示，false 不显示出来
     */
    public void setItemVisible(int tag, boolean visible) {
        // Tags outside 0 to 4 are ignored without error; lookup by index works only while each tag
        // equals its position, e.g. tag 3 reaches views.get(3), the contact item.
        if (tag >= 0 && tag < tags.length) {
            views.get(tag).setViewVisible(visible);
        }
    }

    private void initViews() {
        for (int i = 0; i < titleIds.length; i++) {
            ViewBean item = new ViewBean();
            item.setName(titleIds[i]);
            item.setViewDrawable(iconIds[i]);
            item.setViewTag(tags[i]);
            views.add(item);
        }
    }


    /**
     * Items start visible; name and viewDrawable hold resource ids from R, not text or images.
     */
    public class ViewBean implements Serializable {
        private static final long serialVersionUID = -1539817456209370357L;
        private int name;
        private int viewDrawable;
        private int viewTag;

        private boolean viewVisible = Boolean.TRUE;

        public int getName() {
            return name;
        }

        public void setName(int name) {
            this.name = name;
        }

        public int getViewDrawable() {
            return viewDrawable;
        }

        public void setViewDrawable(int viewDrawable) {
            this.viewDrawable = viewDrawable;
        }

        public int getViewTag() {
            return viewTag;
        }

        public void setViewTag(int viewTag) {
            this.viewTag = viewTag;
        }

        public boolean isViewVisible() {
            return viewVisible;
        }

        public void setViewVisible(boolean viewVisible) {
            this.viewVisible = viewVisible;
        }
    }
}
