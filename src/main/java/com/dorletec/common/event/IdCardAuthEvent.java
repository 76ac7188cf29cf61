package com.dorletec.common.event;

/**
 * 补全身份证成功；订单列表、订单详情和支付结果页都据此刷新
 */
public class IdCardAuthEvent extends FullFillIDRefreshEvent {
}
