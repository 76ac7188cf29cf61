/*
 * Describes one order in the list: two nested beans, string fields such as the settlement id and
 * the status, and the order's goods as OrderGoodsItemBean items. It is parceled field by field,
 * nested objects first and goods last. It is rebuilt through CREATOR, both on its own and from
 * OrderListBean's typed list. WaitSendFrag reads the settlement id to open the detail screen for a
 * tapped row.
 */
package com.dorletec.order.orderlist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorletec.common.bean.GroupObjBean;
import com.dorletec.common.bean.PredictObjBean;

import java.util.List;

/**
 * 我的订单item模型
 */
public class OrderListItemBean implements Parcelable {
    /**
     * Nested Parcelables, written together with their class name; a null value round-trips as
     * null.
     */
    private GroupObjBean groupobj;
    private PredictObjBean predictobj;
    private String ispick; //自提标记
    private String logisticsno; //物流单号
    private String needidcard; //是否需要上传身份证
    private String orderidshow; //订单编号
    /**
     * Sent as orderId when a row is tapped in WaitSendFrag.
     */
    private String ordersettlementid; //订单结算号
    private String orderstatus; //订单状态
    /**
     * Kept as the string received; nothing here parses it.
     */
    private String price; //订单总额
    private String time; //下单时间
    private String ordertype; //订单类型
    /**
     * May be null; writeTypedList and createTypedArrayList keep a null list distinct from an empty
     * one.
     */
    private List<OrderGoodsItemBean> goods;

    public GroupObjBean getGroupobj() {
        return groupobj;
    }

    public void setGroupobj(GroupObjBean groupobj) {
        this.groupobj = groupobj;
    }

    public PredictObjBean getPredictobj() {
        return predictobj;
    }

    public void setPredictobj(PredictObjBean predictobj) {
        this.predictobj = predictobj;
    }

    public String getIspick() {
        return ispick;
    }

    public void setIspick(String ispick) {
        this.ispick = ispick;
    }

    public String getLogisticsno() {
        return logisticsno;
    }

    public void setLogisticsno(String logisticsno) {
        this.logisticsno = logisticsno;
    }

    public String getNeedidcard() {
        return needidcard;
    }

    public void setNeedidcard(String needidcard) {
        this.needidcard = needidcard;
    }

    public String getOrderidshow() {
        return orderidshow;
    }

    public void setOrderidshow(String orderidshow) {
        this.orderidshow = orderidshow;
    }

    public String getOrdersettlementid() {
        return ordersettlementid;
    }

    public void setOrdersettlementid(String ordersettlementid) {
        this.ordersettlementid = ordersettlementid;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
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

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public List<OrderGoodsItemBean> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderGoodsItemBean> goods) {
        this.goods = goods;
    }

    public OrderListItemBean() {
    }

    /**
     * Mirrors the order of writeToParcel exactly; the goods list is rebuilt with
     * OrderGoodsItemBean.CREATOR, so each element must have been written by that class's
     * writeToParcel.
     */
    private OrderListItemBean(Parcel in) {
        this.groupobj = in.readParcelable(GroupObjBean.class.getClassLoader());
        this.predictobj = in.readParcelable(PredictObjBean.class.getClassLoader());
        this.ispick = in.readString();
        this.logisticsno = in.readString();
        this.needidcard = in.readString();
        this.orderidshow = in.readString();
        this.ordersettlementid = in.readString();
        this.orderstatus = in.readString();
        this.price = in.readString();
        this.time = in.readString();
        this.ordertype = in.readString();
        this.goods = in.createTypedArrayList(OrderGoodsItemBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is passed on to the nested beans; the goods are written with writeTypedList, which
        // takes no flags argument.
        dest.writeParcelable(this.groupobj, flags);
        dest.writeParcelable(this.predictobj, flags);
        dest.writeString(this.ispick);
        dest.writeString(this.logisticsno);
        dest.writeString(this.needidcard);
        dest.writeString(this.orderidshow);
        dest.writeString(this.ordersettlementid);
        dest.writeString(this.orderstatus);
        dest.writeString(this.price);
        dest.writeString(this.time);
        dest.writeString(this.ordertype);
        dest.writeTypedList(this.goods);
    }

    /**
     * Required by Parcelable; OrderListBean passes it to createTypedArrayList.
     */
    public static final Creator<OrderListItemBean> CREATOR = new Creator<OrderListItemBean>() {
        @Override
        public OrderListItemBean createFromParcel(Parcel source) {
            return new OrderListItemBean(source);
        }

        @Override
        public OrderListItemBean[] newArray(int size) {
            return new OrderListItemBean[size];
        }
    };
}
