package com.dorletec.common.event;

/**
 * 身份证信息已补全，订单页刷新
 */
public class FullFillIdRefreshEvent extends IdCardRefreshEvent {
}
