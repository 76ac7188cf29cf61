/*
 * Holds a single address id string and is Serializable, so it can be put into an Intent or Bundle.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;

public class AddressIDBean implements Serializable {
    private String addrid;

    public String getAddrid() {
        return addrid;
    }

    public void setAddrid(String addrid) {
        this.addrid = addrid;
    }

}
