/*
 * Holds the extra data delivered by the pay-result request: group information, an order type,
 * lists of advertising entries and privilege cards, and pick details, each part a nested bean.
 * Every class is Parcelable so the data can travel in a Parcel. Each writeToParcel writes its
 * fields in a fixed order, and the matching private Parcel constructor reads them back in that
 * same order; each CREATOR builds instances only through that constructor. Nested beans are
 * written inside the outer bean's parcel, so reading the outer bean relies on each nested CREATOR
 * or class loader.
 */
package com.dorletec.pay.payresult.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PayResultExtraBean implements Parcelable {
    /**
     * Raw anonymous Parcelable.Creator: the framework calls createFromParcel and newArray, which
     * return Object and delegate to the typed helpers readBean and newBeanArray, so every bean
     * read from a Parcel goes through the private constructor.
     */
    public static final Parcelable.Creator<PayResultExtraBean> CREATOR = new Parcelable.Creator() {
        public PayResultExtraBean readBean(Parcel source) {
            return new PayResultExtraBean(source);
        }

        public PayResultExtraBean[] newBeanArray(int size) {
            return new PayResultExtraBean[size];
        }

        public Object createFromParcel(Parcel source) {
            return this.readBean(source);
        }

        public Object[] newArray(int size) {
            return this.newBeanArray(size);
        }
    };

    /**
     * Any of these may be null: the no-arg constructor leaves all of them unset until the setters
     * or the Parcel constructor fill them.
     */
    private GroupinfoBean groupinfo;
    private String ordertype;
    private List<AdvertisingBean> advertising;
    private List<PrivilegeCardBean> privilege_card;
    private PickBean pick;

    public PayResultExtraBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: groupinfo, ordertype, advertising,
     * privilege_card, pick. Moving or adding a field on one side only shifts every later read onto
     * the wrong data.
     */
    private PayResultExtraBean(Parcel in) {
        // Nested parcelables are read with their own class's loader so their CREATOR can be found;
        // readParcelable gives null when writeParcelable wrote a null, so a missing groupinfo or
        // pick comes back as null.
        this.groupinfo = in.readParcelable(GroupinfoBean.class.getClassLoader());
        this.ordertype = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so
        // advertising and privilege_card stay null rather than turning into empty lists after a
        // round trip.
        this.advertising = in.createTypedArrayList(AdvertisingBean.CREATOR);
        this.privilege_card = in.createTypedArrayList(PrivilegeCardBean.CREATOR);
        this.pick = in.readParcelable(PickBean.class.getClassLoader());
    }

    public GroupinfoBean getGroupinfo() {
        return groupinfo;
    }

    public void setGroupinfo(GroupinfoBean groupinfo) {
        this.groupinfo = groupinfo;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public List<AdvertisingBean> getAdvertising() {
        return advertising;
    }

    public void setAdvertising(List<AdvertisingBean> advertising) {
        this.advertising = advertising;
    }

    public List<PrivilegeCardBean> getPrivilege_card() {
        return privilege_card;
    }

    public void setPrivilege_card(List<PrivilegeCardBean> privilege_card) {
        this.privilege_card = privilege_card;
    }

    public PickBean getPick() {
        return pick;
    }

    public void setPick(PickBean pick) {
        this.pick = pick;
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract with the Parcel constructor; flags are passed on unchanged to
     * the nested writeParcelable calls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.groupinfo, flags);
        dest.writeString(this.ordertype);
        // writeTypedList writes the element count, or -1 for a null list, then each element
        // through its own writeToParcel.
        dest.writeTypedList(advertising);
        dest.writeTypedList(privilege_card);
        dest.writeParcelable(this.pick, flags);
    }

    /**
     * Nested bean of five String fields; its Parcel form is those strings in declaration order,
     * and a null string round-trips as null.
     */
    public static class GroupinfoBean implements Parcelable {
        /**
         * Same delegation as the outer CREATOR: createFromParcel goes to readBean, newArray to
         * newBeanArray.
         */
        public static final Creator<GroupinfoBean> CREATOR = new Creator() {
            public GroupinfoBean readBean(Parcel source) {
                return new GroupinfoBean(source);
            }

            public GroupinfoBean[] newBeanArray(int size) {
                return new GroupinfoBean[size];
            }

            public Object createFromParcel(Parcel source) {
                return this.readBean(source);
            }

            public Object[] newArray(int size) {
                return this.newBeanArray(size);
            }
        };

        private String groupcode;
        private String remain;
        private String specpropid;
        private String status;
        private String type;

        public GroupinfoBean() {
        }

        private GroupinfoBean(Parcel in) {
            this.groupcode = in.readString();
            this.remain = in.readString();
            this.specpropid = in.readString();
            this.status = in.readString();
            this.type = in.readString();
        }

        public String getGroupcode() {
            return groupcode;
        }

        public void setGroupcode(String groupcode) {
            this.groupcode = groupcode;
        }

        public String getRemain() {
            return remain;
        }

        public void setRemain(String remain) {
            this.remain = remain;
        }

        public String getSpecpropid() {
            return specpropid;
        }

        public void setSpecpropid(String specpropid) {
            this.specpropid = specpropid;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must stay in step with the private constructor; a new field needs a write here and a
         * read there at the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.groupcode);
            dest.writeString(this.remain);
            dest.writeString(this.specpropid);
            dest.writeString(this.status);
            dest.writeString(this.type);
        }
    }

    /**
     * Element type of the advertising list; link, parameter, type and url are written and read in
     * that order, and its CREATOR is what createTypedArrayList uses to rebuild each element.
     */
    public static class AdvertisingBean implements Parcelable {
        public static final Parcelable.Creator<AdvertisingBean> CREATOR = new Parcelable.Creator() {
            public AdvertisingBean readBean(Parcel source) {
                return new AdvertisingBean(source);
            }

            public AdvertisingBean[] newBeanArray(int size) {
                return new AdvertisingBean[size];
            }

            public Object createFromParcel(Parcel source) {
                return this.readBean(source);
            }

            public Object[] newArray(int size) {
                return this.newBeanArray(size);
            }
        };

        private String link;
        private String parameter;
        private String type;
        private String url;

        public AdvertisingBean() {
        }

        private AdvertisingBean(Parcel in) {
            this.link = in.readString();
            this.parameter = in.readString();
            this.type = in.readString();
            this.url = in.readString();
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getParameter() {
            return parameter;
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.link);
            dest.writeString(this.parameter);
            dest.writeString(this.type);
            dest.writeString(this.url);
        }
    }

    /**
     * Element type of the privilege_card list; label, param and title are written and read in that
     * order.
     */
    public static class PrivilegeCardBean implements Parcelable {
        public static final Parcelable.Creator<PrivilegeCardBean> CREATOR = new Parcelable.Creator() {
            public PrivilegeCardBean readBean(Parcel source) {
                return new PrivilegeCardBean(source);
            }

            public PrivilegeCardBean[] newBeanArray(int size) {
                return new PrivilegeCardBean[size];
            }

            public Object createFromParcel(Parcel source) {
                return this.readBean(source);
            }

            public Object[] newArray(int size) {
                return this.newBeanArray(size);
            }
        };
        private String label;
        private String param;
        private String title;

        public PrivilegeCardBean() {
        }

        private PrivilegeCardBean(Parcel in) {
            this.label = in.readString();
            this.param = in.readString();
            this.title = in.readString();
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.label);
            dest.writeString(this.param);
            dest.writeString(this.title);
        }
    }

    /**
     * Single nested bean read back through readParcelable; ispick, vcode and vurl keep the same
     * order on both sides.
     */
    public static class PickBean implements Parcelable {
        public static final Creator<PickBean> CREATOR = new Creator() {
            public PickBean readBean(Parcel source) {
                return new PickBean(source);
            }

            public PickBean[] newBeanArray(int size) {
                return new PickBean[size];
            }

            public Object createFromParcel(Parcel source) {
                return this.readBean(source);
            }

            public Object[] newArray(int size) {
                return this.newBeanArray(size);
            }
        };
        private String ispick;
        private String vcode;
        private String vurl;

        public PickBean() {
        }

        private PickBean(Parcel in) {
            this.ispick = in.readString();
            this.vcode = in.readString();
            this.vurl = in.readString();
        }

        public String getIspick() {
            return ispick;
        }

        public void setIspick(String ispick) {
            this.ispick = ispick;
        }

        public String getVcode() {
            return vcode;
        }

        public void setVcode(String vcode) {
            this.vcode = vcode;
        }

        public String getVurl() {
            return vurl;
        }

        public void setVurl(String vurl) {
            this.vurl = vurl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ispick);
            dest.writeString(this.vcode);
            dest.writeString(this.vurl);
        }
    }
}
