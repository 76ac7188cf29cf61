/*
 * Holds one top menu entry as plain strings, with a nested LinkBean for where the entry leads.
 * MenuAdapter reads the title from menu and shows the row only when isshow is "1".
 */
package com.dorletec.ttmall.mall.main.bean;

/**
 * One entry of the top menu: its title, icon, sort and whether it shows ("1"), and the link it opens.
 */
public class MenuListBean {
    private String menu;
    private String icon;
    /**
     * Kept as text, so a numeric order needs parsing first.
     */
    private String sort;
    /**
     * Any value other than "1", null included, hides the entry in MenuAdapter.
     */
    private String isshow;
    private LinkBean link;

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public LinkBean getLink() {
        return link;
    }

    public void setLink(LinkBean link) {
        this.link = link;
    }

    /**
     * Holds the entry's link as three strings: its type, the link itself and a parameter for it.
     */
    public static class LinkBean {
        private String type;
        private String link;
        private String parameter;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getParameter() {
            return parameter;
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }
    }
}
