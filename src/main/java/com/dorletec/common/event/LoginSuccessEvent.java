package com.dorletec.common.event;

/**
 * 登录成功；是一种LoginEvent
 */
public class LoginSuccessEvent extends LoginEvent {
}
