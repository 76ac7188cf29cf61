package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class CommissionLogBean implements Serializable {
    private List<CommissionLogBeanItem> list;

    public List<CommissionLogBeanItem> getList() {
        return list;
    }

    public void setList(List<CommissionLogBeanItem> list) {
        this.list = list;
    }

    public static class CommissionLogBeanItem implements Serializable {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }

}
