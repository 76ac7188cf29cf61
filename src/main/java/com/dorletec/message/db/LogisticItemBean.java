/*
 * Holds one logistics message as eleven fields with getters and setters, declared in the same
 * order as the LOGISTIC_ITEM_BEAN columns. LogisticItemBeanDao reads every field to bind a row and
 * sets every field when reading one back.
 */
package com.dorletec.message.db;

/**
 * 物流消息，存在本地数据库（表 LOGISTIC_ITEM_BEAN，见 message.auto）
 */
public class LogisticItemBean {
    /**
     * Null until inserted; LogisticItemBeanDao then sets it to the row id SQLite assigned.
     */
    private Long id;
    private String phone;
    private String pdate;
    private String name;
    private String title;
    private String pic;
    /**
     * These four go to TEXT columns, so values that look numeric keep their exact characters,
     * including leading zeros.
     */
    private String company;
    private String num;
    private String orderid;
    private String orderno;
    /**
     * A String, not a boolean; it is stored in the ISREAD text column as given, and null is stored
     * as NULL.
     */
    private String isread;

    /**
     * LogisticItemBeanDao.readEntity uses this constructor to create the bean before filling it.
     */
    public LogisticItemBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPdate() {
        return pdate;
    }

    public void setPdate(String pdate) {
        this.pdate = pdate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }
}
