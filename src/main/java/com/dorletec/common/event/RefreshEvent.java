package com.dorletec.common.event;

/**
 * 关注列表刷新
 */
public class RefreshEvent {
}
