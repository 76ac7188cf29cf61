package com.dorletec.common.event;

/**
 * 订单状态改变，订单列表刷新数量
 */
public class OrderCountRefreshEvent {
}
