package com.dorletec.ttmall;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorletec.common.base.BaseApplication;
import com.dorletec.common.utils.WxApiChecker;

public class TTApp extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before WXEntryActivity handles any intent. Both calls take the same app
        // id.
        WxApiChecker.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        WxApiChecker.wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }
}
