/*
 * Holds a list of InviteGroupItem entries. Each entry is a flat record of seven strings, with
 * nothing parsed or checked, and both levels are Serializable, so the whole list can be put into
 * an Intent or Bundle.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

public class InviteGroupBean implements Serializable {
    private List<InviteGroupItem> list;

    public List<InviteGroupItem> getList() {
        return list;
    }

    public void setList(List<InviteGroupItem> list) {
        this.list = list;
    }

    /**
     * Nested as a static class so it can be built and serialized without an InviteGroupBean
     * instance; group_level and groupid are kept as text, not numbers.
     */
    public static class InviteGroupItem implements Serializable {
        private String name;
        private String group_level;
        private String group_url;
        private String groupid;
        /**
         * Kept apart from name: the two are separate fields, and neither is derived from the
         * other.
         */
        private String showname;
        private String type;
        private String inviteCode;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGroup_level() {
            return group_level;
        }

        public void setGroup_level(String group_level) {
            this.group_level = group_level;
        }

        public String getGroup_url() {
            return group_url;
        }

        public void setGroup_url(String group_url) {
            this.group_url = group_url;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public String getShowname() {
            return showname;
        }

        public void setShowname(String showname) {
            this.showname = showname;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

    }

}
