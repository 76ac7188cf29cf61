/*
 * Holds one fund message as nine fields with plain getters and setters. id is a boxed Long so it
 * can be null, while every other field, including isread, is kept as a String.
 */
package com.dorletec.message.db;

/**
 * 资金消息，存在本地数据库（表 FUND_ITEM_BEAN，见 message.auto）
 */
public class FundItemBean {
    /**
     * The other DAOs in this package treat a null id as not yet inserted and let SQLite choose
     * one.
     */
    private Long id;
    private String phone;
    private String type;
    private String pdate;
    private String title;
    /**
     * Kept as a String, so an amount is held exactly as given, with no numeric parsing or rounding
     * here.
     */
    private String money;
    private String account;
    private String orderid;
    private String isread;

    /**
     * A no-argument constructor lets a reader create an empty bean and fill it with setters, as
     * the DAOs here do for their beans.
     */
    public FundItemBean() {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPdate() {
        return pdate;
    }

    public void setPdate(String pdate) {
        this.pdate = pdate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }
}
