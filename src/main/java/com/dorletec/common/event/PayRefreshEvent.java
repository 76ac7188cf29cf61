package com.dorletec.common.event;

/**
 * 支付后刷新订单
 */
public class PayRefreshEvent {
}
