/*
 * A data holder for the pick-verification response: a collecting flag, a label and a list of goods
 * entries, each entry holding five strings. Both the outer class and GoodsBean implement
 * Parcelable, so the whole tree can travel in an Intent or Bundle. Each Parcel constructor reads
 * fields in exactly the order its writeToParcel writes them. Reordering one side without the other
 * would assign values to the wrong fields.
 */
package com.dorletec.goods.selectaddress.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VerifyPickBean implements Parcelable {
    /**
     * Held as a String, not a boolean, so callers compare its text.
     */
    private String iscollecting;
    private String label;
    private List<GoodsBean> goods;

    public String getIscollecting() {
        return iscollecting;
    }

    public void setIscollecting(String iscollecting) {
        this.iscollecting = iscollecting;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public VerifyPickBean() {
    }

    private VerifyPickBean(Parcel in) {
        iscollecting = in.readString();
        label = in.readString();
        // The list is read with GoodsBean.CREATOR to match writeTypedList on the write side. A
        // null list is written as a -1 length and read back as null, not as an empty list.
        goods = in.createTypedArrayList(GoodsBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iscollecting);
        dest.writeString(label);
        dest.writeTypedList(goods);
    }

    /**
     * Android looks up this static field by the exact name CREATOR to rebuild instances. newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Creator<VerifyPickBean> CREATOR = new Creator<VerifyPickBean>() {
        @Override
        public VerifyPickBean createFromParcel(Parcel source) {
            return new VerifyPickBean(source);
        }

        @Override
        public VerifyPickBean[] newArray(int size) {
            return new VerifyPickBean[size];
        }
    };

    /**
     * Each entry is parcelled as five strings and is nested inside VerifyPickBean's goods list.
     */
    public static class GoodsBean implements Parcelable {
        private String gid;
        private String gn;
        private String gp;
        private String gpurl;
        private String n;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getGn() {
            return gn;
        }

        public void setGn(String gn) {
            this.gn = gn;
        }

        public String getGp() {
            return gp;
        }

        public void setGp(String gp) {
            this.gp = gp;
        }

        public String getGpurl() {
            return gpurl;
        }

        public void setGpurl(String gpurl) {
            this.gpurl = gpurl;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public GoodsBean() {
        }

        /**
         * The read order gid, gn, gp, gpurl, n must match writeToParcel below.
         */
        private GoodsBean(Parcel in) {
            gid = in.readString();
            gn = in.readString();
            gp = in.readString();
            gpurl = in.readString();
            n = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(gid);
            dest.writeString(gn);
            dest.writeString(gp);
            dest.writeString(gpurl);
            dest.writeString(n);
        }

        public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
            @Override
            public GoodsBean createFromParcel(Parcel source) {
                return new GoodsBean(source);
            }

            @Override
            public GoodsBean[] newArray(int size) {
                return new GoodsBean[size];
            }
        };
    }
}
