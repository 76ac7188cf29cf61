/*
 * Models the initial-address data as a wrapper around a single nested InfoBean. InfoBean carries
 * address, address id, id card, pick flag, name and phone strings. Both levels implement
 * Parcelable: the outer bean writes info with writeParcelable, and the inner one writes its six
 * strings in declaration order, which its Parcel constructor reads back in the same order.
 */
package com.dorletec.goods.confirmorder.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 初始化地址对象
 */

public class DefaultAddressBean implements Parcelable{

    /**
     * May be null; writeParcelable and readParcelable carry a null through unchanged.
     */
    private InfoBean info;

    public DefaultAddressBean() {
    }

    private DefaultAddressBean(Parcel in) {
        // InfoBean's own class loader is passed so that the reader can resolve the nested class by
        // the name writeParcelable recorded.
        info = in.readParcelable(InfoBean.class.getClassLoader());
    }

    public static final Creator<DefaultAddressBean> CREATOR = new Creator<DefaultAddressBean>() {
        @Override
        public DefaultAddressBean createFromParcel(Parcel in) {
            return new DefaultAddressBean(in);
        }

        @Override
        public DefaultAddressBean[] newArray(int size) {
            return new DefaultAddressBean[size];
        }
    };

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(info, flags);
    }

    /**
     * A static nested class, so it can be created and rebuilt from a Parcel without an outer
     * instance.
     */
    public static class InfoBean implements Parcelable {

        private String address;
        private String addressid;
        private String idcard;
        /**
         * The pick flag is kept as a string here, while the handler reads isPick from its Bundle
         * as a boolean.
         */
        private String ispick;
        private String name;
        private String phone;

        public InfoBean() {
        }

        /**
         * Reads six strings in the same order writeToParcel writes them; a new field must go at
         * the same position in both methods.
         */
        private InfoBean(Parcel in) {
            address = in.readString();
            addressid = in.readString();
            idcard = in.readString();
            ispick = in.readString();
            name = in.readString();
            phone = in.readString();
        }

        /**
         * Found through readParcelable when DefaultAddressBean's Parcel constructor rebuilds its
         * info field.
         */
        public static final Creator<InfoBean> CREATOR = new Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel(Parcel in) {
                return new InfoBean(in);
            }

            @Override
            public InfoBean[] newArray(int size) {
                return new InfoBean[size];
            }
        };

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddressid() {
            return addressid;
        }

        public void setAddressid(String addressid) {
            this.addressid = addressid;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getIspick() {
            return ispick;
        }

        public void setIspick(String ispick) {
            this.ispick = ispick;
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(address);
            dest.writeString(addressid);
            dest.writeString(idcard);
            dest.writeString(ispick);
            dest.writeString(name);
            dest.writeString(phone);
        }
    }
}
