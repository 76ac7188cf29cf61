/*
 * Serializable holder for the scan record list returned by the server; the list stays null until
 * set, so readers may see null as well as empty.
 */
package com.dorletec.scan.model;

import com.dorletec.scan.util.ScanRecordItemBean;

import java.io.Serializable;
import java.util.List;

public class ScanRecordBean implements Serializable {
    private static final long serialVersionUID = -3426772625726207239L;
    private List<ScanRecordItemBean> list;

    public List<ScanRecordItemBean> getList() {
        return list;
    }

    public void setList(List<ScanRecordItemBean> list) {
        this.list = list;
    }
}
