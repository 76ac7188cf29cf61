package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;

public class WlJlBean implements Serializable {
    private String time;
    private String desc;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
