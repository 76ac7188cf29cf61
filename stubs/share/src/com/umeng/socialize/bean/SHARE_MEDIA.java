/*
 * Stand-in for the share SDK (not served by any registry): the share platforms the app names, each
 * with the package of the app that shares to it.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("wxsession", "com.tencent.mm"),
    WEIXIN_CIRCLE("wxtimeline", "com.tencent.mm"),
    QQ("qq", "com.tencent.mobileqq"),
    QZONE("qzone", "com.tencent.mobileqq"),
    SINA("sina", "com.sina.weibo");

    private final String name;
    private final String appPackage;

    SHARE_MEDIA(String name, String appPackage) {
        this.name = name;
        this.appPackage = appPackage;
    }

    public String getName() {
        return name;
    }

    /** Package of the app that must be installed to share to this platform. */
    public String getAppPackage() {
        return appPackage;
    }
}
