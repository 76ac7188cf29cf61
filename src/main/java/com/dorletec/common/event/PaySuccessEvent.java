package com.dorletec.common.event;

/**
 * 支付成功；是一种PayRefreshEvent，订单页据此刷新
 */
public class PaySuccessEvent extends PayRefreshEvent {
}
