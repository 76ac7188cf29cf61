/*
 * Serializable holder for a needidcard string and a list of CheckOutBean2 entries; both are null
 * until set, and the setters store them by reference.
 */
package com.dorletec.ttmall.mall.shopping.bean;

import java.io.Serializable;
import java.util.List;

public class CheckOutBean implements Serializable{
    private String needidcard;

    public String getNeedidcard() {
        return needidcard;
    }

    public void setNeedidcard(String needidcard) {
        this.needidcard = needidcard;
    }

    private List<CheckOutBean2> list;

    public List<CheckOutBean2> getList() {
        return list;
    }

    public void setList(List<CheckOutBean2> list) {
        this.list = list;
    }

}
