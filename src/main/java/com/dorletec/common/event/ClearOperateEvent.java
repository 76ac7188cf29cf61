package com.dorletec.common.event;

/**
 * 消息已清除，消息中心刷新未读数
 */
public class ClearOperateEvent {
}
