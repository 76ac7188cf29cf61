/*
 * Serializable holder for one page of the followed-goods response; its list may be null, which the
 * presenter handles like an empty page.
 */
package com.dorletec.main.user.attention.model;

import com.dorletec.common.bean.AttentionGoodsItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * 关注列表
 *
 */

public class AttentionListBean implements Serializable {

    private List<AttentionGoodsItemBean> list;
    
    public List<AttentionGoodsItemBean> getList() {
        return list;
    }

    public void setList(List<AttentionGoodsItemBean> list) {
        this.list = list;
    }
}
