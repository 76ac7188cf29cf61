/*
 * Shows a parcel's trace steps in the order the list holds them, each as a description over its
 * time. The list is fixed at construction, and a null list counts as empty.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorletec.common.bean.LogisticTraceBean;

import java.util.List;

/** The steps of a parcel's trace, newest first as the server gives them: what happened and when. */
public class LogisticsAdapter extends RecyclerView.Adapter<UserRow> {
    private final List<LogisticTraceBean.WljlBean> steps;
    private final Context context;

    public LogisticsAdapter(List<LogisticTraceBean.WljlBean> steps, Context context) {
        this.steps = steps;
        this.context = context;
    }

    @Override
    public UserRow onCreateViewHolder(ViewGroup parent, int viewType) {
        return UserRow.create(context, parent);
    }

    @Override
    public void onBindViewHolder(UserRow row, int position) {
        LogisticTraceBean.WljlBean step = steps.get(position);
        row.show(row.title, step.getDesc());
        // Only the title and extra slots are written here; detail and the action slots are left as
        // the holder has them.
        row.show(row.extra, step.getTime());
    }

    @Override
    public int getItemCount() {
        return steps == null ? 0 : steps.size();
    }
}
