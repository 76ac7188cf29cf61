package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class InviteLogBean implements Serializable {
    private List<InviteLogItem> list;

    public List<InviteLogItem> getList() {
        return list;
    }

    public void setList(List<InviteLogItem> list) {
        this.list = list;
    }

    public static class InviteLogItem implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

}
