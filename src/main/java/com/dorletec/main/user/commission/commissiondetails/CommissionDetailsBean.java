/*
 * Carries one commission detail record: twelve string fields plus a list of PaymentBean entries,
 * with Parcelable support. The private Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR calls that constructor to rebuild a bean.
 * CommissionDetailsActivity reads the getters to fill its rows and treats empty amounts, dates and
 * remarks as missing.
 */
package com.dorletec.main.user.commission.commissiondetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.PaymentBean;

import java.util.List;

public class CommissionDetailsBean implements Parcelable {
    /**
     * Every value is kept as a String, amounts and dates included. The activity passes amounts
     * unparsed to the price formatter and dates to TimeUtils.formatCompactDateTime, and it
     * compares status with "5", "10" and "20" and type with "10".
     */
    private String buyer;
    private String c_order_date;
    private String f_order_date;
    private String order_money;
    private String order_status;
    private String orderid;
    private String products_money;
    private String remark;
    private String return_date;
    private String return_money;
    private String status;
    private String type;

    /**
     * May be null. The activity hides the payment section both for null and for an empty list.
     */
    private List<PaymentBean> payment;

    /**
     * Lets a bean be created empty and filled through its setters.
     */
    public CommissionDetailsBean() {
    }

    /**
     * The read order must match writeToParcel exactly: the twelve strings from buyer through type,
     * then the payment list. A new field must be added at the same position in both methods, or
     * every later field shifts. A null list written with writeTypedList comes back as null from
     * createTypedArrayList.
     */
    private CommissionDetailsBean(Parcel in) {
        this.buyer = in.readString();
        this.c_order_date = in.readString();
        this.f_order_date = in.readString();
        this.order_money = in.readString();
        this.order_status = in.readString();
        this.orderid = in.readString();
        this.products_money = in.readString();
        this.remark = in.readString();
        this.return_date = in.readString();
        this.return_money = in.readString();
        this.status = in.readString();
        this.type = in.readString();
        this.payment = in.createTypedArrayList(PaymentBean.CREATOR);
    }

    public String getBuyer() {
        return buyer;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public String getC_order_date() {
        return c_order_date;
    }

    public void setC_order_date(String c_order_date) {
        this.c_order_date = c_order_date;
    }

    public String getF_order_date() {
        return f_order_date;
    }

    public void setF_order_date(String f_order_date) {
        this.f_order_date = f_order_date;
    }

    public String getOrder_money() {
        return order_money;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProducts_money() {
        return products_money;
    }

    public void setProducts_money(String products_money) {
        this.products_money = products_money;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReturn_date() {
        return return_date;
    }

    public void setReturn_date(String return_date) {
        this.return_date = return_date;
    }

    public String getReturn_money() {
        return return_money;
    }

    public void setReturn_money(String return_money) {
        this.return_money = return_money;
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

    //支付信息
    public List<PaymentBean> getPayment() {
        return payment;
    }

    public void setPayment(List<PaymentBean> payment) {
        this.payment = payment;
    }

    /**
     * Parcelable requires this static CREATOR. createFromParcel delegates to the private
     * constructor, and newArray only allocates a typed array of the requested size.
     */
    public static final Creator<CommissionDetailsBean> CREATOR = new Creator<CommissionDetailsBean>() {
        @Override
        public CommissionDetailsBean createFromParcel(Parcel source) {
            return new CommissionDetailsBean(source);
        }

        @Override
        public CommissionDetailsBean[] newArray(int size) {
            return new CommissionDetailsBean[size];
        }
    };

    /**
     * Returns 0 because the bean contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is unused. The fields go out in the same order the private constructor
     * reads them, and the payment list goes last through writeTypedList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buyer);
        dest.writeString(this.c_order_date);
        dest.writeString(this.f_order_date);
        dest.writeString(this.order_money);
        dest.writeString(this.order_status);
        dest.writeString(this.orderid);
        dest.writeString(this.products_money);
        dest.writeString(this.remark);
        dest.writeString(this.return_date);
        dest.writeString(this.return_money);
        dest.writeString(this.status);
        dest.writeString(this.type);
        dest.writeTypedList(this.payment);
    }
}
