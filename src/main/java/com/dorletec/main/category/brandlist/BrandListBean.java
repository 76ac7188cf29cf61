package com.dorletec.main.category.brandlist;

import java.util.List;

/**
 * 品牌列表（api/public/product-brand-bytype 的 data）
 */
public class BrandListBean {
    private List<BrandItem> list;

    public List<BrandItem> getList() {
        return list;
    }

    public static class BrandItem {
        private String brand;
        private String brandid;
        private String iconurl;

        public String getBrand() {
            return brand;
        }

        public String getBrandid() {
            return brandid;
        }

        public String getIconurl() {
            return iconurl;
        }
    }
}
