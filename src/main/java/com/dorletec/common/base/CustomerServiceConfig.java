/*
 * Builds the options object for the customer-service chat SDK.
 */
package com.dorletec.common.base;

import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.YSFOptions;

/**
 * 客服聊天SDK的配置：消息中的链接点击交给调用方处理
 */
public class CustomerServiceConfig {

    public static YSFOptions buildYsfOptions(OnMessageItemClickListener listener) {
        YSFOptions options = new YSFOptions();
        // Only this listener is set; the other options keep the values a new YSFOptions starts
        // with.
        options.onMessageItemClickListener = listener;
        return options;
    }
}
