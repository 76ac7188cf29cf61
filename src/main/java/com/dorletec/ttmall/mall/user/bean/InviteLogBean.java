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
        private String account;
        private String date;
        private String user_level;
        private String invitecode;
        private String create_date;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getUser_level() {
            return user_level;
        }

        public void setUser_level(String user_level) {
            this.user_level = user_level;
        }

        public String getInvitecode() {
            return invitecode;
        }

        public void setInvitecode(String invitecode) {
            this.invitecode = invitecode;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

    }

}
