/*
 * Serializable holder for one order's detail as received: address, goods list, payment list,
 * logistics, price and freight, plus fields that apply only to some order types. ordertype tells
 * which type-specific part is meaningful, such as groupobj for group-buy orders, predictobj for
 * reservation orders and verification for verification-code orders. This class never reads
 * ordertype itself, so every part is stored whatever the type and the unused ones may be null. All
 * codes and amounts are Strings, and nothing is parsed or validated here.
 */
package com.dorletec.ttmall.mall.user.bean;

import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.PaymentBean;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.common.bean.VerificationBean;
import com.dorletec.goods.goodsdetails.model.bean.GroupBuyBean;

import java.io.Serializable;
import java.util.List;

/**
 * Only silences the IDE spell-check inspection for the short field names; it has no effect at
 * runtime.
 */
@SuppressWarnings("SpellCheckingInspection")
public class OrderDetailBean implements Serializable {
    private static final long serialVersionUID = 3828429836638182237L;
    /**
     * Delivery address object held by reference; it may be null, since nothing here supplies a
     * default.
     */
    private AddressBean addobj;

    /**
     * from, orderstatus and the other code-like fields are raw strings; their allowed values are
     * not checked in this class.
     */
    private String from;

    private String orderstatus;
    /**
     * Goods lines use OrderGoodsBean2, not the OrderGoods class in this package, and the list is
     * stored as passed.
     */
    private List<OrderGoodsBean2> goods;
    // 1.保税: 身份证件号
    private String needidcard;
    // 1.保税: 订单时间
    private String time;
    // 1.保税: 订单号
    private String orderid;
    // 1.保税: 订单号前缀
    private String orderidshow;
    // 2.境外: 支付截止时间
    private String payexpire;
    // 2.境外: 送宝详情
    private PickAddressBean pick;
    // 订单类型
    /*
    1=保税；
    2=境外直邮；
    5=无分类(物流信息为空）；
    6=保税核验码
    7=团购订单；团购的详细信息在订单详情里
    8=预约下单商品；预约下单详情数据结构在订单详情
    */
    private String ordertype;
    // 团购订单详情参数
    private GroupBuyBean groupobj;
    // 预约下单订单详情参数
    private PredictObjBean predictobj;
    // 保税核验码订单详情参数
    private VerificationBean verification;
    //金额
    private String price;
    //message 1.保税：  空
    //           2.境外：  送宝详情返回consignee
    //           3.境内：  空
    private String message;

    //运费
    private String yf;

    /**
     * There is no initialiser, so this stays null unless setPayment is called or a deserializer
     * fills it; callers should not assume an empty list.
     */
    private List<PaymentBean> payment;

    // 1保税：  物流信息
    // 2境外：  物流信息
    // 3境内：  ""
    private LogisticsBean logistics;
    // 2.境外: 确认收货截止时间
    private String confirmexpire;
    // 1.保税: 是否已提货，“0”未提, “1”已提
    private String ispick;
    // 1.保税: 保税退货是否显示按钮，==1：显示按钮，==0或其他：不显示
    private String isrefund;

    public GroupBuyBean getGroupobj() {
        return groupobj;
    }

    public void setGroupobj(GroupBuyBean groupobj) {
        this.groupobj = groupobj;
    }

    public PredictObjBean getPredictobj() {
        return predictobj;
    }

    public void setPredictobj(PredictObjBean predictobj) {
        this.predictobj = predictobj;
    }

    /**
     * Returns the code exactly as stored; choosing whether to read groupobj, predictobj or
     * verification is left to the caller, for example "7" points to groupobj according to the
     * field's notes.
     */
    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public VerificationBean getVerification() {
        return verification;
    }

    public void setVerification(VerificationBean verification) {
        this.verification = verification;
    }

    /**
     * The deadline is kept as raw text; this class never compares it with the current time.
     */
    public String getConfirmexpire() {
        return confirmexpire;
    }

    public void setConfirmexpire(String confirmexpire) {
        this.confirmexpire = confirmexpire;
    }

    /**
     * The documented values are "0" and "1"; any other string, or null, is returned unchanged.
     */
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

    public String getOrderidshow() {
        return orderidshow;
    }

    public void setOrderidshow(String orderidshow) {
        this.orderidshow = orderidshow;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNeedidcard() {
        return needidcard;
    }

    public void setNeedidcard(String needidcard) {
        this.needidcard = needidcard;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getYf() {
        return yf;
    }

    public void setYf(String yf) {
        this.yf = yf;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AddressBean getAddobj() {
        return addobj;
    }

    public void setAddobj(AddressBean addobj) {
        this.addobj = addobj;
    }

    public List<OrderGoodsBean2> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderGoodsBean2> goods) {
        this.goods = goods;
    }

    public List<PaymentBean> getPayment() {
        return payment;
    }

    public void setPayment(List<PaymentBean> payment) {
        this.payment = payment;
    }

    public LogisticsBean getLogistics() {
        return logistics;
    }

    public void setLogistics(LogisticsBean logistics) {
        this.logistics = logistics;
    }

    /**
     * Nested holder for reservation-order details; it carries only a status string, read and
     * written through its own accessors.
     */
    public static class PredictObjBean implements Serializable {
        private static final long serialVersionUID = 742211830053959391L;
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
