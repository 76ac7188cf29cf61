package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;

public class VCodeBean implements Serializable {
    private String vcode;
    private String vstatus;
    private String vurl;

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public String getVstatus() {
        return vstatus;
    }

    public void setVstatus(String vstatus) {
        this.vstatus = vstatus;
    }

    public String getVurl() {
        return vurl;
    }

    public void setVurl(String vurl) {
        this.vurl = vurl;
    }

}
