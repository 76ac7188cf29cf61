package com.dorletec.ttmall.mall.shopping.bean;

import java.io.Serializable;

/**
 * The answer of the payment check: ishas "0" when the order is unpaid, status "1" when it may be paid, isneedcard "1" when an ID card must be filled in first; orderID is the order it was asked for.
 */
public class VerifyPayBean implements Serializable {
    private String orderID;
    private String ishas;
    private String status;
    private String isneedcard;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getIshas() {
        return ishas;
    }

    public void setIshas(String ishas) {
        this.ishas = ishas;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsneedcard() {
        return isneedcard;
    }

    public void setIsneedcard(String isneedcard) {
        this.isneedcard = isneedcard;
    }
}
