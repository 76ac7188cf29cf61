/*
 * Shows withdrawal records in a ListView, one UserRow per record, with the status code turned into
 * a label by statusName; setList swaps the list and redraws.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorletec.main.user.commission.withdraw.withdrawrecord.WithdrawRecordItemBean;

import java.util.List;

/** Withdrawals: amount, status and date of each. */
public class WithdrawLogAdapter extends BaseAdapter {
    private final Context context;
    private List<WithdrawRecordItemBean> list;

    public WithdrawLogAdapter(Context context, List<WithdrawRecordItemBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<WithdrawRecordItemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, from the constructor or from setList, shows as an empty list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserRow row = UserRow.of(context, convertView, parent);
        WithdrawRecordItemBean item = list.get(position);
        row.show(row.title, "提现 ¥" + item.getMoney());
        row.show(row.detail, statusName(item.getStatus()));
        row.show(row.extra, item.getDate());
        return row.itemView;
    }

    private static String statusName(String status) {
        // The literal comes first so a null status falls through. "10", "20" and "30" map to under
        // review, failed and succeeded, any other code is shown as it is, and null becomes "",
        // which keeps the detail label visible but empty.
        if ("10".equals(status)) {
            return "审核中";
        } else if ("20".equals(status)) {
            return "提现失败";
        } else if ("30".equals(status)) {
            return "提现成功";
        }
        return status == null ? "" : status;
    }
}
