/*
 * Holds one pick-up address record: ten string fields plus two nested objects, an image holder and
 * a contact pair. The whole tree can be written to and rebuilt from an Android Parcel. Getters and
 * setters only store and return references, and nothing is validated or defaulted, so any field
 * may be null. writeToParcel and the private Parcel constructor form a pair that must keep the
 * same field order. Each nested bean carries its own matching pair and its own CREATOR.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The public no-argument constructor leaves every field null, and values arrive only through the
 * setters. Instances are mutable and have no synchronization.
 */
public class PickAddressBean implements Parcelable {

    /**
     * addrid : 地址id
     * name : 用户名
     * phone : 手机号
     * pickaddress : 自提点地址
     * pickid : 自提点id
     * pickname : 自提点名称
     * pickphone : 自提点电话
     * remark : 备注
     * idcard : 身份证号码
     * isdefault : 是否默认
     * map : {"imgurl":"图片链接"}
     * user : {"name":"自提员姓名","phone":"自提点电话"}
     */

    private String addrid;
    private String name;
    private String phone;
    private String pickaddress;
    private String pickid;
    private String pickname;
    private String pickphone;
    private String remark;
    private String idcard;
    private String isdefault;
    /**
     * This field is written with writeParcelable, so a null map is recorded as a null marker and
     * reads back as null.
     */
    private MapBean map;
    /**
     * This field is also written with writeParcelable, so null survives the round trip in the same
     * way.
     */
    private PickUserBean user;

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

    public String getPickaddress() {
        return pickaddress;
    }

    public void setPickaddress(String pickaddress) {
        this.pickaddress = pickaddress;
    }

    public String getPickid() {
        return pickid;
    }

    public void setPickid(String pickid) {
        this.pickid = pickid;
    }

    public String getPickname() {
        return pickname;
    }

    public void setPickname(String pickname) {
        this.pickname = pickname;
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

    public MapBean getMap() {
        return map;
    }

    public void setMap(MapBean map) {
        this.map = map;
    }

    public PickUserBean getUser() {
        return user;
    }

    public void setUser(PickUserBean user) {
        this.user = user;
    }

    /**
     * The Parcel form is exactly one string, imgurl, so writeToParcel and the private constructor
     * each handle a single value.
     */
    public static class MapBean implements Parcelable{
        /**
         * imgurl : 图片链接
         */

        private String imgurl;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }


        /**
         * Returns 0 because no field is a file descriptor. Every other describeContents in these
         * beans returns 0 for the same reason.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imgurl);
        }
        public MapBean() {
        }

        /**
         * Reads back the one string that writeToParcel wrote. Only CREATOR calls it, which is why
         * it can stay private.
         */
        private MapBean(Parcel in) {
            imgurl = in.readString();
        }

        /**
         * Android finds this public static final field named CREATOR by reflection when
         * unparcelling. Renaming it or making it non-public breaks readParcelable for MapBean.
         */
        public static final Creator<MapBean> CREATOR = new Creator<MapBean>() {
            // createFromParcel delegates to this helper, which adds no logic of its own.
            public MapBean readMap(Parcel in) {
                return new MapBean(in);
            }

            @Override
            public MapBean createFromParcel(Parcel source) {
                return readMap(source);
            }

            public MapBean[] newMapArray(int size) {
                return new MapBean[size];
            }

            @Override
            public MapBean[] newArray(int size) {
                return newMapArray(size);
            }
        };
    }

    /**
     * Two strings are written name first, then phone. The constructor below must read them in the
     * same order, or the two values come back swapped.
     */
    public static class PickUserBean implements Parcelable{
        /**
         * name : 自提员姓名
         * phone : 自提点电话
         */

        private String name;
        private String phone;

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
            dest.writeString(name);
            dest.writeString(phone);
        }
        public PickUserBean() {
        }

        /**
         * Read order matches writeToParcel: name, then phone.
         */
        private PickUserBean(Parcel in) {
            name = in.readString();
            phone = in.readString();
        }

        /**
         * PickAddressBean's constructor reaches this field through readParcelable when it rebuilds
         * user.
         */
        public static final Creator<PickUserBean> CREATOR = new Creator<PickUserBean>() {
            public PickUserBean readPickUser(Parcel in) {
                return new PickUserBean(in);
            }

            @Override
            public PickUserBean createFromParcel(Parcel source) {
                return readPickUser(source);
            }

            public PickUserBean[] newPickUserArray(int size) {
                return new PickUserBean[size];
            }

            @Override
            public PickUserBean[] newArray(int size) {
                return newPickUserArray(size);
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The ten strings go first in declaration order, then the two nested objects. Each
     * writeParcelable also records the class name, so the reader can locate the right CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addrid);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(pickaddress);
        dest.writeString(pickid);
        dest.writeString(pickname);
        dest.writeString(pickphone);
        dest.writeString(remark);
        dest.writeString(idcard);
        dest.writeString(isdefault);
        // flags are passed through so the nested objects are written in the same context as this
        // one.
        dest.writeParcelable(this.map, flags);
        dest.writeParcelable(this.user, flags);
    }

    public PickAddressBean() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote, addrid first and user last. A new field must
     * be added at the same position in both methods. For example, a field written after phone but
     * not read here would land in pickaddress and shift every later value by one.
     */
    private PickAddressBean(Parcel in) {
        this.addrid = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.pickaddress = in.readString();
        this.pickid = in.readString();
        this.pickname = in.readString();
        this.pickphone = in.readString();
        this.remark = in.readString();
        this.idcard = in.readString();
        this.isdefault = in.readString();
        // The nested type's class loader is passed so the stored class name can be resolved. A
        // null marker written for a null map yields null here.
        this.map = in.readParcelable(MapBean.class.getClassLoader());
        this.user = in.readParcelable(PickUserBean.class.getClassLoader());
    }

    /**
     * SelectPickAddressBean passes this CREATOR to createTypedArrayList to rebuild each list
     * element.
     */
    public static final Creator<PickAddressBean> CREATOR = new Creator<PickAddressBean>() {
        public PickAddressBean readPickAddress(Parcel in) {
            return new PickAddressBean(in);
        }

        @Override
        public PickAddressBean createFromParcel(Parcel source) {
            return readPickAddress(source);
        }

        public PickAddressBean[] newPickAddressArray(int size) {
            return new PickAddressBean[size];
        }

        // newArray delegates to the helper above, which only allocates a null-filled array of the
        // requested size.
        @Override
        public PickAddressBean[] newArray(int size) {
            return newPickAddressArray(size);
        }
    };
}
