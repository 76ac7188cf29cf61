package com.dorletec.common.event;

/**
 * 关闭弹出的面板
 */
public class ClosePopEvent {
}
