/*
 * Takes the answer WeChat launches back into the app. The intent goes to the shared WeChat API
 * object, both when the activity is created and when a new intent arrives, and that object calls
 * onResp. For a pay answer, onResp posts the error code on the default EventBus, and then the
 * screen closes.
 */
package com.dorletec.ttmall.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.dorletec.common.event.ErrorCodeEvent;
import com.dorletec.common.utils.WxApiChecker;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat Pay hands a payment's answer here; its error code goes on to the settlement screen as
 * ErrorCodeEvent (0 paid, -1 failed, -2 cancelled).
 */
public class WXPayEntryActivity extends RxAppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxApiChecker.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this launch rather than
        // the one that first created the activity.
        setIntent(intent);
        WxApiChecker.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new ErrorCodeEvent(baseResp.errCode));
        }
        // finish runs for every answer type, not only payments, so no answer leaves this screen
        // open.
        finish();
    }
}
