/*
 * Holds the standard response envelope: a numeric code, a message and a typed data payload,
 * exposed only through getters.
 */
package com.dorletec.rxretrofitlib.base;

/**
 * function: 标准返回数据结构 {"code":1100,"msg":"...","data":{...}}
 */
public class BaseResultEntity<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
