package com.dorletec.common.event;

/**
 * 消息红点变化
 */
public class MsgPointEvent {
}
