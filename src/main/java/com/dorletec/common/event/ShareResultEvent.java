package com.dorletec.common.event;

/**
 * 分享结束（成功或取消）；是一种ClosePopEvent，分享面板据此关闭
 */
public class ShareResultEvent extends ClosePopEvent {
}
