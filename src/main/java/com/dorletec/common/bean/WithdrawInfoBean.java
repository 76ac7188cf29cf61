/*
 * Holds a name and an ID number that are set once by the constructor; the class has no getters or
 * setters.
 */
package com.dorletec.common.bean;

import java.io.Serializable;

/**
 * 提现人信息（姓名、身份证号），保存在本地
 */
public class WithdrawInfoBean implements Serializable {
    private String name;
    private String idcard;

    public WithdrawInfoBean(String name, String idcard) {
        this.name = name;
        this.idcard = idcard;
    }
}
