/*
 * Holds a category details answer as parsed data: data carries the picture, the description and
 * the child categories, and only the child entries have setters.
 */
package com.dorletec.ttmall.mall.category.bean;

import java.util.List;

/**
 * A category's details: its picture, description and child categories.
 */
public class CategoryDetailsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String typepic;
        private String desc;
        /**
         * Null when the answer has no children; getChild returns it as is.
         */
        private List<ChildBean> child;

        public String getTypepic() {
            return typepic;
        }

        public String getDesc() {
            return desc;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        public static class ChildBean {
            private String typeid;
            private String name;

            public String getTypeid() {
                return typeid;
            }

            public void setTypeid(String typeid) {
                this.typeid = typeid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
