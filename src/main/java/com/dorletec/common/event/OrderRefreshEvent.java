package com.dorletec.common.event;

/**
 * 订单详情请求刷新订单；是一种OrderCountRefreshEvent
 */
public class OrderRefreshEvent extends OrderCountRefreshEvent {
}
