package com.dorletec.common.event;

/**
 * 身份证信息已补全，订单列表刷新
 */
public class FullFillIDRefreshEvent extends FullFillIdRefreshEvent {
}
