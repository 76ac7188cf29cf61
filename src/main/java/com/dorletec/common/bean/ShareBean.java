/*
 * Carries share content as a Serializable, so it can go into an Intent extra or a Bundle whole.
 * Two extra setters map other field names onto targetUrl and shareIcon.
 */
package com.dorletec.common.bean;

import java.io.Serializable;

/**
 * 分享内容：标题、描述、图标、链接；团购分享另带剩余人数和角色
 */
public class ShareBean implements Serializable {
    private String title;
    private String desc;
    private String shareIcon;
    private String targetUrl;
    /**
     * leftMan and role stay null for shares that never set them.
     */
    private String leftMan;
    private String role;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getLeftMan() {
        return leftMan;
    }

    public void setLeftMan(String leftMan) {
        this.leftMan = leftMan;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /** The earlier screens' name of the shared link. */
    public void setShareurl(String shareurl) {
        // Writes the same field as setTargetUrl, so whichever of the two runs last wins.
        setTargetUrl(shareurl);
    }

    /** The earlier screens' pictures: the first is the share icon. */
    public void setImgurl(java.util.List<String> imgurl) {
        // Example: [a, b] sets the icon to a; null or an empty list sets it to null and erases any
        // icon set before.
        setShareIcon(imgurl == null || imgurl.isEmpty() ? null : imgurl.get(0));
    }
}
