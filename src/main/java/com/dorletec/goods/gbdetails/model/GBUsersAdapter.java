/*
 * Binds a list of group-buy members to rows that show avatar, name, role label, time label and a
 * divider, with a share area offered only for the leader. The role label comes first from the
 * leader-pickup flag and otherwise from the role code. The share area also depends on the
 * adapter-wide showShare flag and a non-empty invite URL, and clicks on it are forwarded with the
 * row index to whatever ShareClickListener is set at click time.
 */
package com.dorletec.goods.gbdetails.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.bean.GBUsersBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.goods.R;

import java.util.List;

public class GBUsersAdapter extends BaseAdapter {
    private Context mContext;
    private List<GBUsersBean> members;
    /**
     * Adapter-wide switch; changing it through setShowShare rebinds all visible rows.
     */
    private boolean showShare;
    private ShareClickListener shareListener;

    public GBUsersAdapter(Context context, List<GBUsersBean> members, boolean showShare) {
        mContext = context;
        this.members = members;
        this.showShare = showShare;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int i) {
        return members.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        UserViewHolder holder;
        // Rows are recycled through the holder in the view tag, so every branch below sets
        // visibility explicitly to clear state left by an earlier member.
        if (null == view) {
            holder = new UserViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_gb_details_record_item, null);
            holder.headerImage = (ImageView) view.findViewById(R.id.iv_gb_header);
            holder.nameText = (TextView) view.findViewById(R.id.tv_gb_name);
            holder.roleText = (TextView) view.findViewById(R.id.tv_role);
            holder.timeText = (TextView) view.findViewById(R.id.tv_gb_time);
            holder.shareLayout = (LinearLayout) view.findViewById(R.id.ll_share_qrcode);
            holder.dividerView = view.findViewById(R.id.bt_divider);
            view.setTag(holder);
        } else {
            holder = (UserViewHolder) view.getTag();
        }
        GlideUtil.with(mContext).load(members.get(i).getHeadimg()).placeholder(R.mipmap.icon_user_header_red).error
                (R.mipmap.icon_user_header_red).into(holder.headerImage);
        holder.nameText.setText(members.get(i).getName());
        //是否为团长拿货
        if (TextUtils.equals(members.get(i).getIsleaderpick(), "1")) {//团长代收
            holder.roleText.setText("团长代收");
            holder.roleText.setVisibility(View.VISIBLE);
            holder.shareLayout.setVisibility(View.GONE);
        } else {//不是团长代收
            //身份 1为团长
            String role = members.get(i).getRole();
            if (TextUtils.equals("1", role)) {//团长
                holder.roleText.setText("团长");
                holder.roleText.setVisibility(View.VISIBLE);
                // The share area appears only when the role is "1", showShare is true and the
                // member has a non-empty invite URL; a leader with no URL gets no share area.
                if (showShare) {//显示推广二维码(团长且显示推广二维码状态为true)
                    if (!EmptyCheck.isEmpty(members.get(i).getInviteurl())) {
                        holder.shareLayout.setVisibility(View.VISIBLE);
                        // The listener is set again on each bind so the captured index matches the
                        // current row, and shareListener is read at click time, so setting it
                        // after binding still works.
                        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (null != shareListener) {
                                    shareListener.onShareClick(view, i);
                                }
                            }
                        });
                    } else {
                        holder.shareLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.shareLayout.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals("2", role)) {//团员
                holder.roleText.setText("团员");
                holder.roleText.setVisibility(View.VISIBLE);
                holder.shareLayout.setVisibility(View.GONE);
            } else if (TextUtils.equals("3", role)) {//匿名用户
                holder.roleText.setText("匿名用户");
                holder.roleText.setVisibility(View.VISIBLE);
                holder.shareLayout.setVisibility(View.GONE);
            } else {//异常
                holder.roleText.setVisibility(View.GONE);
                holder.shareLayout.setVisibility(View.GONE);
            }
        }
        holder.timeText.setText(members.get(i).getDatelabel());
        // Only the final row drops its divider; for a list of three, rows 0 and 1 show it and row
        // 2 hides it.
        if (i == members.size() - 1) {//最后一条
            holder.dividerView.setVisibility(View.GONE);
        } else {//非最后一条
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void setShareListener(ShareClickListener listener) {
        shareListener = listener;
    }

    private class UserViewHolder {
        ImageView headerImage;
        TextView nameText;
        TextView roleText;
        TextView timeText;
        LinearLayout shareLayout;
        View dividerView;
    }

    public interface ShareClickListener {
        void onShareClick(View v, int index);
    }
}
