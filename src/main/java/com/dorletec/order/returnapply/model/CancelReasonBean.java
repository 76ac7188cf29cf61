/*
 * Pairs a reason's name and value with a selected flag, all plain fields with getters and setters.
 */
package com.dorletec.order.returnapply.model;

/**
 * 取消/退货原因：字典表的一项（name, value），以及列表中是否选中
 */
public class CancelReasonBean {

    private String name;
    private String value;
    /**
     * A primitive that defaults to false, so a new reason starts unselected.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
