/*
 * Holds the confirm-order result that ConfirmOrderRequest and QrCodeOrderRequest are typed to:
 * delivery and pick-up addresses, group info, score and pay strings, and lists of coupons, payment
 * detail lines, goods groups and nvs entries. It implements Parcelable so it can be put into a
 * Parcel. The private Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them.
 */
package com.dorletec.goods.confirmorder.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.CartParentItemBean;
import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.common.bean.NvsBean;
import com.dorletec.common.bean.PayDetailItemBean;
import com.dorletec.common.bean.PickAddressBean;

import java.util.List;

/**
 * 确认订单数据对象
 */

public class ConfirmOrderBean implements Parcelable {

    /**
     * Rebuilds instances through the private Parcel constructor; Android finds this field by the
     * name CREATOR.
     */
    public static final Creator<ConfirmOrderBean> CREATOR = new Creator<ConfirmOrderBean>() {
        @Override
        public ConfirmOrderBean createFromParcel(Parcel in) {
            return new ConfirmOrderBean(in);
        }

        @Override
        public ConfirmOrderBean[] newArray(int size) {
            return new ConfirmOrderBean[size];
        }
    };

    private AddressBean address;
    private ConfirmOrderGBInfoBean groupinfo;
    /**
     * Score and pay values are kept as plain strings; nothing in this class parses them.
     */
    private String myscore;
    private String pay;
    private String score;
    private String scorerule;
    private PickAddressBean pickaddress;
    private List<CouponItemBean> couponlist;
    private List<PayDetailItemBean> detail;
    private List<CartParentItemBean> goods;
    private List<NvsBean> nvs;

    public ConfirmOrderBean() {
    }

    /**
     * Order matters: pickaddress is read between pay and score, matching writeToParcel rather than
     * the order the fields are declared in. Moving a line here or in writeToParcel without moving
     * its twin misaligns every field after it.
     */
    private ConfirmOrderBean(Parcel in) {
        address = in.readParcelable(AddressBean.class.getClassLoader());
        groupinfo = in.readParcelable(ConfirmOrderGBInfoBean.class.getClassLoader());
        myscore = in.readString();
        pay = in.readString();
        pickaddress = in.readParcelable(PickAddressBean.class.getClassLoader());
        score = in.readString();
        scorerule = in.readString();
        // createTypedArrayList returns null when a null list was written, so a missing list and an
        // empty list stay distinct across a round trip.
        couponlist = in.createTypedArrayList(CouponItemBean.CREATOR);
        detail = in.createTypedArrayList(PayDetailItemBean.CREATOR);
        goods = in.createTypedArrayList(CartParentItemBean.CREATOR);
        nvs = in.createTypedArrayList(NvsBean.CREATOR);
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public ConfirmOrderGBInfoBean getGroupinfo() {
        return groupinfo;
    }

    public void setGroupinfo(ConfirmOrderGBInfoBean groupinfo) {
        this.groupinfo = groupinfo;
    }

    public String getMyscore() {
        return myscore;
    }

    public void setMyscore(String myscore) {
        this.myscore = myscore;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public PickAddressBean getPickaddress() {
        return pickaddress;
    }

    public void setPickaddress(PickAddressBean pickaddress) {
        this.pickaddress = pickaddress;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScorerule() {
        return scorerule;
    }

    public void setScorerule(String scorerule) {
        this.scorerule = scorerule;
    }

    public List<CouponItemBean> getCouponlist() {
        return couponlist;
    }

    public void setCouponlist(List<CouponItemBean> couponlist) {
        this.couponlist = couponlist;
    }

    public List<PayDetailItemBean> getDetail() {
        return detail;
    }

    public void setDetail(List<PayDetailItemBean> detail) {
        this.detail = detail;
    }

    public List<CartParentItemBean> getGoods() {
        return goods;
    }

    public void setGoods(List<CartParentItemBean> goods) {
        this.goods = goods;
    }

    public List<NvsBean> getNvs() {
        return nvs;
    }

    public void setNvs(List<NvsBean> nvs) {
        this.nvs = nvs;
    }

    /**
     * Zero means the Parcel contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested beans go through writeParcelable, which records the class name so the reader can
        // find the right CREATOR. Lists use writeTypedList, which writes no class names, so the
        // reader must name each element type's CREATOR.
        dest.writeParcelable(address, flags);
        dest.writeParcelable(groupinfo, flags);
        dest.writeString(myscore);
        dest.writeString(pay);
        dest.writeParcelable(pickaddress, flags);
        dest.writeString(score);
        dest.writeString(scorerule);
        dest.writeTypedList(couponlist);
        dest.writeTypedList(detail);
        dest.writeTypedList(goods);
        dest.writeTypedList(nvs);
    }

}
