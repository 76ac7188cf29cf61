/*
 * Stand-in for the share SDK (not served by any registry). share() needs the platform's app: when
 * it is not installed (a phone without the share apps, as under the host) the listener hears
 * onStart and then onError; when it is, the page is handed to that app with ACTION_SEND and its
 * answer comes back through UMShareAPI.onActivityResult. Callbacks run on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        final SHARE_MEDIA media = platform;
        final UMShareListener callback = listener;
        Handler main = new Handler(Looper.getMainLooper());
        if (media == null || web == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(media, new IllegalStateException("no platform or nothing to share"));
                    }
                }
            });
            return;
        }
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(media);
                }
            });
        }
        if (!isInstalled(media)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(media, new IllegalStateException(media.getName() + " app is not installed"));
                    }
                }
            });
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setPackage(media.getAppPackage());
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, web.getDescription() == null ? web.toUrl() : web.getDescription() + " " + web.toUrl());
        UMShareAPI.get(activity).expect(media, callback);
        activity.startActivityForResult(send, UMShareAPI.REQUEST_SHARE);
    }

    private boolean isInstalled(SHARE_MEDIA media) {
        try {
            activity.getPackageManager().getPackageInfo(media.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
