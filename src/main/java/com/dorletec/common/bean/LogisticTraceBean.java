/*
 * Groups two string fields with a list of WljlBean entries and makes the whole tree Parcelable.
 * Writing puts the outer strings first, then the list through writeTypedList, which hands each
 * entry to WljlBean.writeToParcel. Reading mirrors this with createTypedArrayList and
 * WljlBean.CREATOR. The nested class follows the same write-then-read-in-order pattern for its own
 * two strings.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LogisticTraceBean implements Parcelable{
    private String kddh;
    private String kdsj;
    private List<WljlBean> wljl;

    public LogisticTraceBean() {
    }

    private LogisticTraceBean(Parcel in) {
        this.kddh = in.readString();
        this.kdsj = in.readString();
        // createTypedArrayList reads the element count that writeTypedList stored, then builds
        // each entry with WljlBean.CREATOR. A list written as null comes back as null, not as an
        // empty list.
        this.wljl = in.createTypedArrayList(WljlBean.CREATOR);
    }

    public String getKddh() {
        return kddh;
    }

    public void setKddh(String kddh) {
        this.kddh = kddh;
    }

    public String getKdsj() {
        return kdsj;
    }

    public void setKdsj(String kdsj) {
        this.kdsj = kdsj;
    }

    /**
     * Returns the held list itself, so changes the caller makes show up in this bean and in any
     * later parcel.
     */
    public List<WljlBean> getWljl() {
        return wljl;
    }

    public void setWljl(List<WljlBean> wljl) {
        this.wljl = wljl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kddh);
        dest.writeString(this.kdsj);
        dest.writeTypedList(this.wljl);
    }


    public static final Creator<LogisticTraceBean> CREATOR = new Creator<LogisticTraceBean>() {
        @Override
        public LogisticTraceBean createFromParcel(Parcel source) {
            return new LogisticTraceBean(source);
        }

        @Override
        public LogisticTraceBean[] newArray(int size) {
            return new LogisticTraceBean[size];
        }
    };

    /**
     * One entry of the wljl list, holding desc and time strings. Its parcel order is desc then
     * time in both directions.
     */
    public static class WljlBean implements Parcelable{
        private String desc;
        private String time;

        public WljlBean() {
        }

        private WljlBean(Parcel in) {
            this.desc = in.readString();
            this.time = in.readString();
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.desc);
            dest.writeString(this.time);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<WljlBean> CREATOR = new Creator<WljlBean>() {
            @Override
            public WljlBean createFromParcel(Parcel source) {
                return new WljlBean(source);
            }

            @Override
            public WljlBean[] newArray(int size) {
                return new WljlBean[size];
            }
        };
    }
}
