/*
 * RecyclerView of invite records in which a single status string applies to every row. updateData
 * swaps the records and the status together, so the rows never mix kinds. The static bind is also
 * used by InviteLogAdapter, which picks the status per record.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorletec.main.user.userinvite.model.InviteRecordItemBean;

import java.util.List;

/** Invite records of one kind: "1" registered users, "0" unused invite codes. */
public class InviteLogAdapter2 extends RecyclerView.Adapter<UserRow> {
    private final Context context;
    private List<InviteRecordItemBean> items;
    private String status;

    public InviteLogAdapter2(Context context, List<InviteRecordItemBean> items, String status) {
        this.context = context;
        this.items = items;
        this.status = status;
    }

    public void updateData(List<InviteRecordItemBean> items, String status) {
        this.items = items;
        this.status = status;
        notifyDataSetChanged();
    }

    @Override
    public UserRow onCreateViewHolder(ViewGroup parent, int viewType) {
        return UserRow.create(context, parent);
    }

    @Override
    public void onBindViewHolder(UserRow row, int position) {
        bind(row, items.get(position), status);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * With status "1" the title is the account and the extra is the record's date. Any other
     * status, null included, shows "邀请码：" plus the invite code and its creation date. The user
     * level goes to detail in both cases.
     */
    static void bind(UserRow row, InviteRecordItemBean item, String status) {
        if ("1".equals(status)) {
            row.show(row.title, item.getAccount());
            row.show(row.extra, item.getDate());
        } else {
            row.show(row.title, "邀请码：" + item.getInvitecode());
            row.show(row.extra, item.getCreate_date());
        }
        row.show(row.detail, item.getUser_level());
    }
}
