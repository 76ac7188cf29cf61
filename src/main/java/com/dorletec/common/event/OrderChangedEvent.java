package com.dorletec.common.event;

/**
 * 订单详情里订单状态改变；是一种OrderCountRefreshEvent
 */
public class OrderChangedEvent extends OrderCountRefreshEvent {
}
