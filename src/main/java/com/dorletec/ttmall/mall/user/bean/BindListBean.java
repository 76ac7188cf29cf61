/*
 * Serializable wrapper for one list of BindBean entries, held by reference and null until setList
 * is called.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

//绑定账号
public class BindListBean implements Serializable {
    private static final long serialVersionUID = 3075110722902194603L;
    private List<BindBean> list;

    public List<BindBean> getList() {
        return list;
    }

    public void setList(List<BindBean> list) {
        this.list = list;
    }
}
