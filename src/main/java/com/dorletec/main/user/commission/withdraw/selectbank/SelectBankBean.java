/*
 * A mutable pair of strings: a display name and a value for one bank-type option, with plain
 * getters and setters.
 */
package com.dorletec.main.user.commission.withdraw.selectbank;

/**
 * 银行类型
 */
public class SelectBankBean {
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
