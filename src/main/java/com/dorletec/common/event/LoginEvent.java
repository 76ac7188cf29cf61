package com.dorletec.common.event;

/**
 * 登录状态改变
 */
public class LoginEvent {
}
