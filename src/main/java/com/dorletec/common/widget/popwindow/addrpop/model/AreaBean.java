/*
 * Three flat lists for the area picker, namely provinces, cities and districts, each parcelled
 * with its own CREATOR. Fields stay null until set or parsed.
 */
package com.dorletec.common.widget.popwindow.addrpop.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 省市区列表（api/public/get-addr-list）
 */
public class AreaBean implements Parcelable {
    private List<ProvinceBean> provs;
    private List<CityBean> citys;
    /**
     * Holds the DistrictBean list under this name.
     */
    private List<DistrictBean> countryid;

    public AreaBean() {
    }

    public List<ProvinceBean> getProvs() {
        return provs;
    }

    public void setProvs(List<ProvinceBean> provs) {
        this.provs = provs;
    }

    public List<CityBean> getCitys() {
        return citys;
    }

    public void setCitys(List<CityBean> citys) {
        this.citys = citys;
    }

    public List<DistrictBean> getCountryid() {
        return countryid;
    }

    public void setCountryid(List<DistrictBean> countryid) {
        this.countryid = countryid;
    }

    /**
     * Reads in the same order writeToParcel writes: provs, citys, countryid. Changing one side
     * alone would build each list with the wrong CREATOR.
     */
    protected AreaBean(Parcel in) {
        this.provs = in.createTypedArrayList(ProvinceBean.CREATOR);
        this.citys = in.createTypedArrayList(CityBean.CREATOR);
        // A list written as null by writeTypedList comes back as null, not as an empty list.
        this.countryid = in.createTypedArrayList(DistrictBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker, so null fields round-trip as null.
        dest.writeTypedList(this.provs);
        dest.writeTypedList(this.citys);
        dest.writeTypedList(this.countryid);
    }

    /**
     * Parcelable requires this static field; Parcel and Bundle use it to rebuild an AreaBean.
     */
    public static final Creator<AreaBean> CREATOR = new Creator<AreaBean>() {
        @Override
        public AreaBean createFromParcel(Parcel source) {
            return new AreaBean(source);
        }

        @Override
        public AreaBean[] newArray(int size) {
            return new AreaBean[size];
        }
    };
}
