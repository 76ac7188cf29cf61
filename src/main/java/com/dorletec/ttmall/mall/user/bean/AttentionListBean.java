/*
 * Serializable wrapper around one list of AttentionGoodsItemBean entries; the list is stored and
 * returned as given, so it is null until setList is called.
 */
package com.dorletec.ttmall.mall.user.bean;

import com.dorletec.common.bean.AttentionGoodsItemBean;

import java.io.Serializable;
import java.util.List;

//收藏的宝贝列表
public class AttentionListBean implements Serializable {
    private static final long serialVersionUID = 3326930559249805272L;
    private List<AttentionGoodsItemBean> list;

    public List<AttentionGoodsItemBean> getList() {
        return list;
    }

    public void setList(List<AttentionGoodsItemBean> list) {
        this.list = list;
    }
}
