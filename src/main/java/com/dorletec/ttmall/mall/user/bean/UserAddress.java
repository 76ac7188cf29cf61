/*
 * Holds one address entry, as found in AddressListBean's list, with the same twelve address fields
 * as SelectAddress plus entryid and an editStatus flag. The two classes share no supertype, so one
 * cannot stand in for the other. All address values are strings, and nothing is parsed or
 * validated.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;

public class UserAddress implements Serializable {
    /**
     * Kept next to addrid as a second, separate id; neither is derived from the other.
     */
    private String entryid;
    private String addrid;
    private String name;
    private String phone;
    private String addr;
    private String idcard;
    private String isdefault;
    /**
     * Province, city and county each keep an id beside a name, and each is set one field at a
     * time.
     */
    private String provid;
    private String provname;
    private String cityid;
    private String cityname;
    private String countyid;
    private String countyname;
    /**
     * The only boolean; it is false for every new instance until setEditStatus changes it.
     */
    private boolean editStatus;

    public String getEntryid() {
        return entryid;
    }

    public void setEntryid(String entryid) {
        this.entryid = entryid;
    }

    public String getAddrid() {
        return addrid;
    }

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

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public String getProvid() {
        return provid;
    }

    public void setProvid(String provid) {
        this.provid = provid;
    }

    public String getProvname() {
        return provname;
    }

    public void setProvname(String provname) {
        this.provname = provname;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCountyid() {
        return countyid;
    }

    public void setCountyid(String countyid) {
        this.countyid = countyid;
    }

    public String getCountyname() {
        return countyname;
    }

    public void setCountyname(String countyname) {
        this.countyname = countyname;
    }

    public boolean isEditStatus() {
        return editStatus;
    }

    public void setEditStatus(boolean editStatus) {
        this.editStatus = editStatus;
    }

}
