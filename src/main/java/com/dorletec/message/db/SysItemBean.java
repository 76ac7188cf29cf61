/*
 * Has every PromotionItemBean field; its own DAO maps it to SYS_ITEM_BEAN.
 */
package com.dorletec.message.db;

/**
 * 系统消息，各项与促销消息相同，存在本地数据库（表 SYS_ITEM_BEAN，见 message.auto）
 */
public class SysItemBean extends PromotionItemBean {

    public SysItemBean() {
    }
}
