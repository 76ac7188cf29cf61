/*
 * Holds one promotion message as ten fields. ItemBeanDao binds and reads them for both the
 * promotion and system tables, and SysItemBean inherits all of them. Apart from id, link is the
 * only field that is not a String: it is an object that the DAO turns into text for the LINK
 * column and back.
 */
package com.dorletec.message.db;

import com.dorletec.common.bean.LinkBean;

/**
 * 促销消息，存在本地数据库（表 PROMOTION_ITEM_BEAN，见 message.auto）
 */
public class PromotionItemBean {
    /**
     * Null until inserted; the DAO's updateKeyAfterInsert then sets the assigned row id.
     */
    private Long id;
    private String phone;
    private String mid;
    private String type;
    private String pdate;
    private String name;
    private String title;
    private String pic;
    /**
     * A null link is stored as SQL NULL and read back as null, without passing through the
     * converter.
     */
    private LinkBean link;
    private String isread;

    /**
     * PromotionItemBeanDao.readEntity uses this to create the bean before the base class fills it.
     */
    public PromotionItemBean() {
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

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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

    public LinkBean getLink() {
        return link;
    }

    public void setLink(LinkBean link) {
        this.link = link;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }
}
