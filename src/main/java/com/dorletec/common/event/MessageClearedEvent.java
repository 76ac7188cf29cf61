package com.dorletec.common.event;

/**
 * 消息设置里清除了消息；是一种ClearOperateEvent
 */
public class MessageClearedEvent extends ClearOperateEvent {
}
