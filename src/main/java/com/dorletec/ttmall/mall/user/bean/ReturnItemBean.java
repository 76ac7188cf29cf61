package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;

public class ReturnItemBean implements Serializable {
    private String label;
    private String time;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
