package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class WithdrawLogBean implements Serializable {
    private List<WithdrawLogBeanItem> list;

    public List<WithdrawLogBeanItem> getList() {
        return list;
    }

    public void setList(List<WithdrawLogBeanItem> list) {
        this.list = list;
    }

    public static class WithdrawLogBeanItem implements Serializable {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }

}
