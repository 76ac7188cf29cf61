/*
 * Gathers one order's data (string fields, nested Parcelable beans and two typed lists) and makes
 * the whole graph Parcelable so it can be rebuilt from a Parcel. writeToParcel emits the fields in
 * a fixed sequence, and the private constructor, reached through CREATOR, reads the same sequence
 * back. Nested beans go through writeParcelable and readParcelable, and the goods and payment
 * lists go through writeTypedList and createTypedArrayList. The parcel order is not the
 * declaration order, so adding or moving a field means editing both methods at the same position.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderDetailsBean implements Parcelable{

    /**
     * Object fields are Parcelable beans written together with their class name, so each is
     * restored through its own CREATOR. Any of them may be null, and readParcelable then returns
     * null.
     */
    private AddressBean addobj;
    private ApproveInfoBean approveInfo;
    private String confirmexpire;
    private GroupObjBean groupobj;
    private String ispick;
    private String isrefund;
    private LogisticTraceBean logistics;
    private String message;
    private String needidcard;
    private String orderid;
    private String orderidshow;
    private String orderstatus;
    private String ordertype;
    private String payexpire;
    private PickAddressBean pick;
    private PredictObjBean predictobj;
    /**
     * Price, like every other scalar field here, is kept as a string and never parsed in this
     * class.
     */
    private String price;
    private String time;
    private VerificationBean verification;
    private String yf;
    /**
     * Each parent item in goods holds its own list of OrderGoodsChildItemBean, so parceling an
     * order walks two list levels.
     */
    private List<OrderGoodsParentItemBean> goods;
    private List<PaymentBean> payment;
    /**
     * Declared last but parceled fourth, right after confirmexpire. Keep that slot in both
     * writeToParcel and the constructor.
     */
    private String from;

    public OrderDetailsBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A mismatch would shift every later string
     * into the wrong field, or make readParcelable misread the stream.
     */
    private OrderDetailsBean(Parcel in) {
        // readParcelable needs a class loader that can see the bean's class. Passing each bean's
        // own loader lets the class name stored by writeParcelable resolve.
        this.addobj = in.readParcelable(AddressBean.class.getClassLoader());
        this.approveInfo = in.readParcelable(ApproveInfoBean.class.getClassLoader());
        this.confirmexpire = in.readString();
        this.from = in.readString();
        this.groupobj = in.readParcelable(GroupObjBean.class.getClassLoader());
        this.ispick = in.readString();
        this.isrefund = in.readString();
        this.logistics = in.readParcelable(LogisticTraceBean.class.getClassLoader());
        this.message = in.readString();
        this.needidcard = in.readString();
        this.orderid = in.readString();
        this.orderidshow = in.readString();
        this.orderstatus = in.readString();
        this.ordertype = in.readString();
        this.payexpire = in.readString();
        this.pick = in.readParcelable(PickAddressBean.class.getClassLoader());
        this.predictobj = in.readParcelable(PredictObjBean.class.getClassLoader());
        this.price = in.readString();
        this.time = in.readString();
        this.verification = in.readParcelable(VerificationBean.class.getClassLoader());
        this.yf = in.readString();
        // The two lists come last and in this order, matching the final two writeTypedList calls.
        this.goods = in.createTypedArrayList(OrderGoodsParentItemBean.CREATOR);
        this.payment = in.createTypedArrayList(PaymentBean.CREATOR);
    }

    public AddressBean getAddobj() {
        return addobj;
    }

    public void setAddobj(AddressBean addobj) {
        this.addobj = addobj;
    }

    public ApproveInfoBean getApproveInfo() {
        return approveInfo;
    }

    public void setApproveInfo(ApproveInfoBean approveInfo) {
        this.approveInfo = approveInfo;
    }

    public String getConfirmexpire() {
        return confirmexpire;
    }

    public void setConfirmexpire(String confirmexpire) {
        this.confirmexpire = confirmexpire;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public GroupObjBean getGroupobj() {
        return groupobj;
    }

    public void setGroupobj(GroupObjBean groupobj) {
        this.groupobj = groupobj;
    }

    public String getIspick() {
        return ispick;
    }

    public void setIspick(String ispick) {
        this.ispick = ispick;
    }

    public String getIsrefund() {
        return isrefund;
    }

    public void setIsrefund(String isrefund) {
        this.isrefund = isrefund;
    }

    public LogisticTraceBean getLogistics() {
        return logistics;
    }

    public void setLogistics(LogisticTraceBean logistics) {
        this.logistics = logistics;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNeedidcard() {
        return needidcard;
    }

    public void setNeedidcard(String needidcard) {
        this.needidcard = needidcard;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderidshow() {
        return orderidshow;
    }

    public void setOrderidshow(String orderidshow) {
        this.orderidshow = orderidshow;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getPayexpire() {
        return payexpire;
    }

    public void setPayexpire(String payexpire) {
        this.payexpire = payexpire;
    }

    public PickAddressBean getPick() {
        return pick;
    }

    public void setPick(PickAddressBean pick) {
        this.pick = pick;
    }

    public PredictObjBean getPredictobj() {
        return predictobj;
    }

    public void setPredictobj(PredictObjBean predictobj) {
        this.predictobj = predictobj;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public VerificationBean getVerification() {
        return verification;
    }

    public void setVerification(VerificationBean verification) {
        this.verification = verification;
    }

    public String getYf() {
        return yf;
    }

    public void setYf(String yf) {
        this.yf = yf;
    }

    public List<OrderGoodsParentItemBean> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderGoodsParentItemBean> goods) {
        this.goods = goods;
    }

    public List<PaymentBean> getPayment() {
        return payment;
    }

    public void setPayment(List<PaymentBean> payment) {
        this.payment = payment;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed down so nested beans see the same write context, such as
        // PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(this.addobj, flags);
        dest.writeParcelable(this.approveInfo, flags);
        dest.writeString(this.confirmexpire);
        dest.writeString(this.from);
        dest.writeParcelable(this.groupobj, flags);
        dest.writeString(this.ispick);
        dest.writeString(this.isrefund);
        dest.writeParcelable(this.logistics, flags);
        dest.writeString(this.message);
        dest.writeString(this.needidcard);
        dest.writeString(this.orderid);
        dest.writeString(this.orderidshow);
        dest.writeString(this.orderstatus);
        dest.writeString(this.ordertype);
        dest.writeString(this.payexpire);
        dest.writeParcelable(this.pick, flags);
        dest.writeParcelable(this.predictobj, flags);
        dest.writeString(this.price);
        dest.writeString(this.time);
        dest.writeParcelable(this.verification, flags);
        dest.writeString(this.yf);
        // writeTypedList writes the size and then each element without its class name. That is why
        // the reader must name OrderGoodsParentItemBean.CREATOR and PaymentBean.CREATOR
        // explicitly.
        dest.writeTypedList(this.goods);
        dest.writeTypedList(this.payment);
    }

    @Override
    public int describeContents() {
        // Zero since no field holds a file descriptor. Nested beans are not consulted.
        return 0;
    }


    /**
     * Required by Parcelable: the platform rebuilds an order from a Parcel through this static
     * field, and newArray supports reading arrays of orders.
     */
    public static final Creator<OrderDetailsBean> CREATOR = new Creator<OrderDetailsBean>() {
        @Override
        public OrderDetailsBean createFromParcel(Parcel source) {
            return new OrderDetailsBean(source);
        }

        @Override
        public OrderDetailsBean[] newArray(int size) {
            return new OrderDetailsBean[size];
        }
    };
}
