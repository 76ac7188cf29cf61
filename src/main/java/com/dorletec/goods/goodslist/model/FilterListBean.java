/*
 * Holds the filter options returned for the goods list: a list of countries and a list of coupons,
 * where each entry has an id, a name and a state string. It lets the whole tree travel through a
 * Parcel. The outer bean writes both lists with writeTypedList, and its private Parcel constructor
 * reads them back in the same order through the nested types' CREATORs. Each nested class must
 * therefore keep its own write order and read order matched.
 */
package com.dorletec.goods.goodslist.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FilterListBean implements Parcelable {

    /**
     * Countries offered as filter choices. A null list stays null across a Parcel, because
     * writeTypedList writes a null marker and createTypedArrayList then returns null.
     */
    private List<AllCountryBean> allcountry;
    private List<AllCouponBean> allcoupon;

    public FilterListBean() {
    }

    /**
     * Reads countries before coupons, the same order writeToParcel uses. Swapping either side
     * would give country bytes to the coupon creator and corrupt both lists.
     */
    private FilterListBean(Parcel in) {
        allcountry = in.createTypedArrayList(AllCountryBean.CREATOR);
        allcoupon = in.createTypedArrayList(AllCouponBean.CREATOR);
    }

    public List<AllCountryBean> getAllcountry() {
        return allcountry;
    }

    public void setAllcountry(List<AllCountryBean> allcountry) {
        this.allcountry = allcountry;
    }

    public List<AllCouponBean> getAllcoupon() {
        return allcoupon;
    }

    public void setAllcoupon(List<AllCouponBean> allcoupon) {
        this.allcoupon = allcoupon;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(allcountry);
        dest.writeTypedList(allcoupon);
    }

    /**
     * One country filter entry, whose three strings go through the Parcel in the order id, name,
     * state.
     */
    public static class AllCountryBean implements Parcelable {

        private String countryid;
        private String countryname;
        private String state;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public AllCountryBean() {
        }

        /**
         * Reads id, name, then state, the same order writeToParcel writes them; any new field must
         * be added at the same place in both.
         */
        private AllCountryBean(Parcel in) {
            this.countryid = in.readString();
            this.countryname = in.readString();
            this.state = in.readString();
        }

        /**
         * Used by the outer bean's createTypedArrayList to rebuild each country entry; Android
         * looks it up by the public static name CREATOR.
         */
        public static final Parcelable.Creator<AllCountryBean> CREATOR = new Parcelable.Creator<AllCountryBean>() {
            @Override
            public AllCountryBean createFromParcel(Parcel in) {
                return new AllCountryBean(in);
            }

            @Override
            public AllCountryBean[] newArray(int size) {
                return new AllCountryBean[size];
            }
        };

        public String getCountryid() {
            return countryid;
        }

        public void setCountryid(String countryid) {
            this.countryid = countryid;
        }

        public String getCountryname() {
            return countryname;
        }

        public void setCountryname(String countryname) {
            this.countryname = countryname;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.countryid);
            dest.writeString(this.countryname);
            dest.writeString(this.state);
        }
    }

    /**
     * Coupon counterpart of AllCountryBean, with the same id, name, state order on the Parcel.
     */
    public static class AllCouponBean implements Parcelable {

        private String couponid;
        private String couponname;
        private String state;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public AllCouponBean() {
        }

        /**
         * Must stay aligned with writeToParcel below: couponid, couponname, state.
         */
        private AllCouponBean(Parcel in) {
            couponid = in.readString();
            couponname = in.readString();
            state = in.readString();
        }

        public String getCouponid() {
            return couponid;
        }

        public void setCouponid(String couponid) {
            this.couponid = couponid;
        }

        public String getCouponname() {
            return couponname;
        }

        public void setCouponname(String couponname) {
            this.couponname = couponname;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.couponid);
            dest.writeString(this.couponname);
            dest.writeString(this.state);
        }

        /**
         * Rebuilds each coupon entry when the outer bean reads its coupon list.
         */
        public static final Parcelable.Creator<AllCouponBean> CREATOR = new Parcelable.Creator<AllCouponBean>() {
            @Override
            public AllCouponBean createFromParcel(Parcel in) {
                return new AllCouponBean(in);
            }

            @Override
            public AllCouponBean[] newArray(int size) {
                return new AllCouponBean[size];
            }
        };
    }

    /**
     * Creator for the outer bean, used when a FilterListBean is read back from a Parcel.
     */
    public static final Parcelable.Creator<FilterListBean> CREATOR = new Parcelable.Creator<FilterListBean>() {
        @Override
        public FilterListBean createFromParcel(Parcel in) {
            return new FilterListBean(in);
        }

        @Override
        public FilterListBean[] newArray(int size) {
            return new FilterListBean[size];
        }
    };
}
