/*
 * Empty abstract RecyclerView adapter base whose holders are this package's ViewHolder.
 */
package com.dorletec.common.widget.swipetoload.swipetoloadlist.SimpleAdapter;

import android.support.v7.widget.RecyclerView;

public abstract class MultiTypeAdapter extends RecyclerView.Adapter<ViewHolder> {

}
