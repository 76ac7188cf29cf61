package com.dorletec.common.event;

/**
 * 商品关注状态改变；是一种RefreshEvent，关注列表据此刷新
 */
public class AttentionChangedEvent extends RefreshEvent {
}
