/*
 * An unchecked exception that carries only a message, with no extra fields or cause.
 */
package com.dorletec.rxretrofitlib.exception;

/**
 * function: 返回码不是成功码时抛出，message为服务端返回的msg
 */
public class HttpResultException extends RuntimeException {
    public HttpResultException(String message) {
        super(message);
    }
}
