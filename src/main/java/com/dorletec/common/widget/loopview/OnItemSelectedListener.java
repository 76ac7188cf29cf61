package com.dorletec.common.widget.loopview;

/**
 * 滚轮选中了第 index 项
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
