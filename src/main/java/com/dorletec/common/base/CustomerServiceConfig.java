package com.dorletec.common.base;

import android.content.Context;

import com.qiyukf.unicorn.api.YSFOptions;

/**
 * 客服聊天SDK的配置；调用方再设置消息点击等回调
 */
public class CustomerServiceConfig {

    public static YSFOptions buildYsfOptions(Context context) {
        return new YSFOptions();
    }
}
