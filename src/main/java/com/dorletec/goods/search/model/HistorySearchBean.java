/*
 * A search-history record with a nullable Long id and a search label. It has both a no-arg
 * constructor and an all-fields constructor, and plain getters and setters.
 */
package com.dorletec.goods.search.model;

/**
 * 搜索历史（数据库实体，由 HistorySearchBeanDao 读写）：自增 id 和搜索词
 */
public class HistorySearchBean {
    /**
     * A boxed Long, so null can mean "no id yet". A fresh entry built with a null id is left for
     * the database to number.
     */
    private Long id;
    private String label;

    public HistorySearchBean() {
    }

    /**
     * Builds a record with both fields at once. Passing null as id creates a new, not-yet-numbered
     * entry.
     */
    public HistorySearchBean(Long id, String label) {
        this.id = id;
        this.label = label;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
