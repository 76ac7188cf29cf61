package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;

public class PickBean implements Serializable {
    private String name;
    private String phone;
    private String pickaddress;
    private String pickphone;
    private String remark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPickaddress() {
        return pickaddress;
    }

    public void setPickaddress(String pickaddress) {
        this.pickaddress = pickaddress;
    }

    public String getPickphone() {
        return pickphone;
    }

    public void setPickphone(String pickphone) {
        this.pickphone = pickphone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
