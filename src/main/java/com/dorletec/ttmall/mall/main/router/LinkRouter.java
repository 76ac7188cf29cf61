package com.dorletec.ttmall.mall.main.router;

import android.content.Context;

import com.dorletec.common.event.LinkEvent;
import com.dorletec.common.utils.EmptyCheck;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens the screen that a link of the shop names ("goodsinfo", "goodslist", "coupon", a tab, ...)
 * with its parameter. The links are the current app's: the one screen that resolves them, the main
 * screen, is handed each link as a {@link LinkEvent}.
 */
public class LinkRouter {

    public static void route(Context context, String link, String parameter) {
        if (EmptyCheck.isEmpty(link)) return;
        EventBus.getDefault().post(new LinkEvent(link, parameter));
    }
}
