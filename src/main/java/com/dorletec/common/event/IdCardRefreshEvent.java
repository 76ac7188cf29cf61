package com.dorletec.common.event;

/**
 * 身份证信息已补全，支付结果页刷新
 */
public class IdCardRefreshEvent {
}
