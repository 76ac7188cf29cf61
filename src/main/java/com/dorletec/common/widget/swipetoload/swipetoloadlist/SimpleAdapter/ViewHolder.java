/*
 * Plain RecyclerView holder; its protected constructor limits creation to subclasses and this
 * package.
 */
package com.dorletec.common.widget.swipetoload.swipetoloadlist.SimpleAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {

    protected ViewHolder(View itemView) {
        super(itemView);
    }

}
