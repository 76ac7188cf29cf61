/*
 * Holds one delivery address as strings plus an edit flag, and passes it between components as a
 * Parcelable. The region is stored at three levels, each as an id and a display name.
 * writeToParcel and the Parcel constructor handle the same fourteen fields in the same order,
 * because a Parcel carries no field names. A field added to one of them must be added at the same
 * position in the other.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址（api/user/my-receipt-ads 的一项；订单里的收货地址还带订单号）
 */
public class AddressBean implements Parcelable {
    private String addrid;
    private String name;
    private String phone;
    /**
     * Province, city and county each keep an id and a name; AddAddressRequest sends only the ids,
     * not the names.
     */
    private String provid;
    private String provname;
    private String cityid;
    private String cityname;
    private String countyid;
    private String countyname;
    private String addr;
    private String idcard;
    /**
     * Kept as a string, not a boolean, so compare it as text.
     */
    private String isdefault;
    private String orderidshow;
    /**
     * The only non-string field; it travels through the Parcel as a single byte.
     */
    private boolean edit;

    public AddressBean() {
    }

    public String getAddrid() {
        return addrid;
    }

    public void setAddrid(String addrid) {
        this.addrid = addrid;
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

    public String getOrderidshow() {
        return orderidshow;
    }

    public void setOrderidshow(String orderidshow) {
        this.orderidshow = orderidshow;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    /**
     * Reads thirteen strings and then one byte, in exactly the order writeToParcel writes them; a
     * mismatch would shift every later field.
     */
    protected AddressBean(Parcel in) {
        this.addrid = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.provid = in.readString();
        this.provname = in.readString();
        this.cityid = in.readString();
        this.cityname = in.readString();
        this.countyid = in.readString();
        this.countyname = in.readString();
        this.addr = in.readString();
        this.idcard = in.readString();
        this.isdefault = in.readString();
        this.orderidshow = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0, so true goes out as 1
        // and comes back as true.
        this.edit = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addrid);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.provid);
        dest.writeString(this.provname);
        dest.writeString(this.cityid);
        dest.writeString(this.cityname);
        dest.writeString(this.countyid);
        dest.writeString(this.countyname);
        dest.writeString(this.addr);
        dest.writeString(this.idcard);
        dest.writeString(this.isdefault);
        dest.writeString(this.orderidshow);
        dest.writeByte(this.edit ? (byte) 1 : (byte) 0);
    }

    /**
     * Android rebuilds AddressBean from a Parcel through this static field, for example when it is
     * read from an Intent extra.
     */
    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel source) {
            return new AddressBean(source);
        }

        @Override
        public AddressBean[] newArray(int size) {
            // The array starts with null elements, which the framework then fills.
            return new AddressBean[size];
        }
    };
}
