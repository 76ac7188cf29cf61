/*
 * Carries one status value as a string in a Serializable holder, with no parsing of its content.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;

public class OrderGoodsStatus implements Serializable {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
