/*
 * Holds one brand group as parsed data: the group's id and title plus its brands, each with name,
 * id, icon URL and pinyin, read and written through plain getters and setters that do no checks.
 */
package com.dorletec.ttmall.mall.category.bean;

import java.util.List;

/**
 * A brand group (a category's title and its brands); each brand with its name, id, icon and the
 * pinyin of its name that the brand list sorts by.
 */
public class BrandBean {
    private String id;
    private String title;
    /**
     * May be null when absent; getData returns this same list object, so changes to it change this
     * group.
     */
    private List<DataBean> data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String brand;
        private String brandid;
        private String iconurl;
        /**
         * Stored as given; nothing here derives it from the brand name.
         */
        private String pinyin;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getBrandid() {
            return brandid;
        }

        public void setBrandid(String brandid) {
            this.brandid = brandid;
        }

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }
    }
}
