/*
 * Wraps a list of UserAddress entries; the getter returns the stored list itself, which stays null
 * until set.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class AddressListBean implements Serializable {
    private List<UserAddress> list;

    public List<UserAddress> getList() {
        return list;
    }

    public void setList(List<UserAddress> list) {
        this.list = list;
    }

}
