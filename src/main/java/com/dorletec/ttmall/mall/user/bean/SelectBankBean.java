/*
 * Holds a whole reply by itself, an int code, a msg and a list of Data name/value pairs, instead
 * of being wrapped in CommonBean.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class SelectBankBean implements Serializable {
    /**
     * A primitive int, so it reads as 0 until set.
     */
    private int code;
    private String msg;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Each entry pairs a name with a value, both strings; the outer list stays null until set.
     */
    public static class Data implements Serializable {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

}
