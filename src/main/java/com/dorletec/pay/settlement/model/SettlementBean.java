/*
 * Holds a settlement result: string fields for the id-card requirement, order number, payment
 * status and total. It also holds a list of label/value detail rows and a list of settlement ids.
 * The bean and both nested types are Parcelable, so the whole tree can be parcelled together. The
 * outer bean writes its nested lists with writeTypedList and reads them back with
 * createTypedArrayList, using each nested type's CREATOR.
 */
package com.dorletec.pay.settlement.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SettlementBean implements Parcelable {

    private String needidcard;
    private String orderno;
    private String paystatus;
    private String total;
    private List<DetailBean> detail;
    private List<ListBean> list;

    public String getNeedidcard() {
        return needidcard;
    }

    public void setNeedidcard(String needidcard) {
        this.needidcard = needidcard;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public SettlementBean() {

    }

    /**
     * Reads must mirror writeToParcel: four strings, then detail, then list. If list were read
     * before detail, the DetailBean creator would consume ListBean data and the fields would be
     * misaligned.
     */
    private SettlementBean(Parcel in) {
        needidcard = in.readString();
        orderno = in.readString();
        paystatus = in.readString();
        total = in.readString();
        // A list written as null comes back as null from createTypedArrayList, not as an empty
        // list, so callers still need a null check after unparcelling.
        detail = in.createTypedArrayList(DetailBean.CREATOR);
        list = in.createTypedArrayList(ListBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.needidcard);
        dest.writeString(this.orderno);
        dest.writeString(this.paystatus);
        dest.writeString(this.total);
        // writeTypedList calls each element's writeToParcel, so DetailBean and ListBean define how
        // the rows are laid out inside this parcel.
        dest.writeTypedList(this.detail);
        dest.writeTypedList(this.list);
    }

    /**
     * Lets the framework rebuild a SettlementBean through the private constructor and allocate
     * SettlementBean arrays.
     */
    public static final Creator<SettlementBean> CREATOR = new Creator<SettlementBean>() {

        @Override
        public SettlementBean createFromParcel(Parcel source) {
            return new SettlementBean(source);
        }

        @Override
        public SettlementBean[] newArray(int size) {
            return new SettlementBean[size];
        }
    };

    /**
     * Wraps a single settlement id string and is parcelled as that one string.
     */
    public static class ListBean implements Parcelable {

        private String ordersettlementid;

        public String getOrdersettlementid() {
            return ordersettlementid;
        }

        public void setOrdersettlementid(String ordersettlementid) {
            this.ordersettlementid = ordersettlementid;
        }

        public ListBean() {

        }

        private ListBean(Parcel in) {
            ordersettlementid = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ordersettlementid);
        }

        /**
         * Passed to createTypedArrayList when the outer bean reads its list field.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {

            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }

    /**
     * One label/value pair; both are strings, written label first and then value.
     */
    public static class DetailBean implements Parcelable {

        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public DetailBean() {

        }

        /**
         * Reads label then value, matching the write order in writeToParcel.
         */
        private DetailBean(Parcel in) {
            label = in.readString();
            value = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.label);
            dest.writeString(this.value);
        }

        /**
         * Passed to createTypedArrayList when the outer bean reads its detail field.
         */
        public static final Creator<DetailBean> CREATOR = new Creator<DetailBean>() {

            @Override
            public DetailBean createFromParcel(Parcel source) {
                return new DetailBean(source);
            }

            @Override
            public DetailBean[] newArray(int size) {
                return new DetailBean[size];
            }
        };
    }
}
