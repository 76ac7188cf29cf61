/*
 * Describes one share-panel entry by three int values, and is Serializable so that a list of them
 * can be passed whole.
 */
package com.dorletec.common.bean;

import java.io.Serializable;

/**
 * 分享面板的一项：平台、名称和图标的资源id
 */
public class SharePanelBean implements Serializable {
    /**
     * A plain int code; nothing here limits its range.
     */
    private int type;
    private int label;
    private int icon;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
