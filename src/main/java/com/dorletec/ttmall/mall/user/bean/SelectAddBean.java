/*
 * Serializable wrapper for one list of SelectAddress entries, stored by reference and null until
 * setList is called.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class SelectAddBean implements Serializable {
    private static final long serialVersionUID = -2694400813075609731L;
    private List<SelectAddress> list;

    public List<SelectAddress> getList() {
        return list;
    }

    public void setList(List<SelectAddress> list) {
        this.list = list;
    }
}
