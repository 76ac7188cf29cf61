/*
 * Adapts a list of invite record items to a RecyclerView in one of two row styles, chosen by the
 * type string given at construction. Type "1" gives registered rows with user group, masked
 * account and registration time; "0" or any other value gives unregistered rows with user group,
 * invite code and creation time. Because the view type depends only on that string, every row of
 * one adapter has the same style. updateItems swaps in a new list and redraws all rows.
 */
package com.dorletec.main.user.userinvite;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.main.R;
import com.dorletec.main.user.userinvite.model.InviteRecordItemBean;

import java.util.List;

public class InviteRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<InviteRecordItemBean> items;
    /**
     * Fixed at construction; selects the row layout for every position.
     */
    private String mType;

    public InviteRecordAdapter(Context context, List<InviteRecordItemBean> items, String type) {
        mContext = context;
        this.items = items;
        mType = type;
    }

    /**
     * Maps type "1" to view type 1 and "0" to 2; any other value falls back to the default view
     * type, 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (TextUtils.equals(mType, "1")) {
            return 1;
        } else if (TextUtils.equals(mType, "0")) {
            return 2;
        }

        return super.getItemViewType(position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Any view type other than 1, including the fallback 0, gets the unregistered layout and
        // holder.
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_invite_registered_item, parent, false);
            viewHolder = new RegisteredViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_invite_unregistered_item, parent, false);
            viewHolder = new UnregisteredViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_invite_unregistered_item, parent, false);
            viewHolder = new UnregisteredViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder class rather than on the view type, so the fallback
        // case binds exactly like view type 2.
        if (holder instanceof UnregisteredViewHolder) {
            InviteRecordItemBean item = items.get(position);

            UnregisteredViewHolder viewHolder = (UnregisteredViewHolder) holder;
            viewHolder.groupText.setText("用户组：" + item.getUser_level());
            viewHolder.codeText.setText("邀请码：" + item.getInvitecode());
            viewHolder.timeText.setText("生成时间：" + TimeUtils.formatDateFromString(item.getCreate_date()));
        } else if (holder instanceof RegisteredViewHolder) {
            InviteRecordItemBean item = items.get(position);

            RegisteredViewHolder viewHolder = (RegisteredViewHolder) holder;
            viewHolder.groupText.setText("用户组：" + item.getUser_level());
            // The account is passed through CommonUtils.maskPhone instead of being shown in full.
            viewHolder.accountText.setText("注册账号：" + CommonUtils.maskPhone(item.getAccount()));
            viewHolder.timeText.setText("注册时间：" + TimeUtils.formatDateFromString(item.getDate()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list reference instead of copying its items, then refreshes every row; from
     * then on getItemCount reads the new list's size.
     */
    public void updateItems(List<InviteRecordItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private class UnregisteredViewHolder extends RecyclerView.ViewHolder {
        TextView groupText;
        TextView codeText;
        TextView timeText;

        public UnregisteredViewHolder(View itemView) {
            super(itemView);

            groupText = (TextView) itemView.findViewById(R.id.tv_user_group);
            codeText = (TextView) itemView.findViewById(R.id.tv_invite_code);
            timeText = (TextView) itemView.findViewById(R.id.tv_created_time);
        }
    }

    private class RegisteredViewHolder extends RecyclerView.ViewHolder {
        TextView groupText;
        TextView accountText;
        TextView timeText;

        public RegisteredViewHolder(View itemView) {
            super(itemView);

            groupText = (TextView) itemView.findViewById(R.id.tv_registed_user_group);
            accountText = (TextView) itemView.findViewById(R.id.tv_registed_account);
            timeText = (TextView) itemView.findViewById(R.id.tv_registed_time);
        }
    }
}
