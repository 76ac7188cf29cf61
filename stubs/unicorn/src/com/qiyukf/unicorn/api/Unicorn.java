/*
 * Stand-in for the customer-service chat SDK (not served by any registry): only the members the app
 * calls. init answers, options and user info are kept, and the chat screen opens as a plain activity
 * (ChatStandInActivity) that shows the consult source and echoes what the user sends.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;

public class Unicorn {
    private static boolean initialized;
    private static YSFOptions options;
    private static YSFUserInfo userInfo;

    public static boolean init(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader imageLoader) {
        if (context == null || appKey == null || appKey.isEmpty()) {
            return false;
        }
        options = ysfOptions;
        initialized = true;
        return true;
    }

    /** The chat service answers once it has been initialised. */
    public static boolean isServiceAvailable() {
        return initialized;
    }

    public static void updateOptions(YSFOptions ysfOptions) {
        options = ysfOptions;
    }

    public static YSFOptions getOptions() {
        return options;
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        if (!initialized) {
            return;
        }
        Intent intent = new Intent(context, ChatStandInActivity.class);
        intent.putExtra(ChatStandInActivity.EXTRA_TITLE, title);
        if (source != null) {
            intent.putExtra(ChatStandInActivity.EXTRA_SOURCE, source.title);
            if (source.productDetail != null) {
                intent.putExtra(ChatStandInActivity.EXTRA_PRODUCT, source.productDetail.getTitle());
            }
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
