/*
 * Holds one coupon-list response, made of four count or label strings plus the list of coupon
 * items, and carries it across an Android Parcel. A Parcel stores no field names, so writeToParcel
 * and the private Parcel constructor must handle the same fields in the same order. CREATOR is
 * what the platform calls to rebuild the object or to size an array of it.
 */
package com.dorletec.main.user.coupon.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.CouponItemBean;

import java.util.List;

public class CouponBean implements Parcelable {

    private String couponcenter;
    private String outdatenum;
    private String usenum;
    private String validnum;
    private List<CouponItemBean> list;

    public CouponBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: four strings, then the typed item list. A
     * new field must go at the same position in both methods, or every later value is read into
     * the wrong field.
     */
    private CouponBean(Parcel in) {
        this.couponcenter = in.readString();
        this.outdatenum = in.readString();
        this.usenum = in.readString();
        this.validnum = in.readString();
        this.list = in.createTypedArrayList(CouponItemBean.CREATOR);
    }

    public String getCouponcenter() {
        return couponcenter;
    }

    public void setCouponcenter(String couponcenter) {
        this.couponcenter = couponcenter;
    }

    public String getOutdatenum() {
        return outdatenum;
    }

    public void setOutdatenum(String outdatenum) {
        this.outdatenum = outdatenum;
    }

    public String getUsenum() {
        return usenum;
    }

    public void setUsenum(String usenum) {
        this.usenum = usenum;
    }

    public String getValidnum() {
        return validnum;
    }

    public void setValidnum(String validnum) {
        this.validnum = validnum;
    }

    public List<CouponItemBean> getList() {
        return list;
    }

    public void setList(List<CouponItemBean> list) {
        this.list = list;
    }

    public static final Creator<CouponBean> CREATOR = new Creator<CouponBean>() {
        @Override
        public CouponBean createFromParcel(Parcel in) {
            return new CouponBean(in);
        }

        @Override
        public CouponBean[] newArray(int size) {
            return new CouponBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponcenter);
        dest.writeString(outdatenum);
        dest.writeString(usenum);
        dest.writeString(validnum);
        // writeTypedList writes each item through CouponItemBean's own writeToParcel, and
        // createTypedArrayList with CouponItemBean.CREATOR rebuilds them on the other side; a null
        // list comes back as null.
        dest.writeTypedList(list);
    }
}
