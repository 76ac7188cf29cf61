/*
 * Shows a popup anchored at the bottom that lists invite groups, and reports the tapped group to a
 * registered listener. The constructor inflates the layout, then wires a close icon and a list
 * backed by an inner adapter over the given items. Showing the popup dims the host activity's
 * window, and the dismiss override restores full opacity. The listener is optional, and taps made
 * before one is set are ignored.
 */
package com.dorletec.main.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletec.main.R;

import java.util.List;

public class InvitePopupWindow extends PopupWindow {

    /**
     * The context is used both to inflate views and, when it is an Activity, to change that
     * activity's window alpha.
     */
    private Context mContext;
    private List<UserInviteItemBean> inviteItems;
    private OnInviteSelectListener listener;

    public InvitePopupWindow(Context context, final List<UserInviteItemBean> items) {

        mContext = context;
        inviteItems = items;

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_user_invite, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes input while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.popWindow_animation);

        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it. That dismissal goes through the override below, so the window is undimmed as
        // well.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        ImageView dismissButton = (ImageView) view.findViewById(R.id.iv_invite_pop_dismiss);
        ListView listView = (ListView) view.findViewById(R.id.lv_user_invite);
        InviteAdapter adapter = new InviteAdapter();
        listView.setAdapter(adapter);

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes the same list the adapter renders, so the bean passed on
                // matches the tapped row.
                if (listener != null) {
                    listener.onInviteSelected(items.get(position));
                }
            }
        });
    }

    /**
     * 设置背景透明度的变化
     *
     * @param alpha 透明度
     */
    private void setWindowAlpha(float alpha) {
        // A context that is not an Activity has no window to dim, so the call does nothing in that
        // case.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams layoutParams = ((Activity) mContext).getWindow().getAttributes();
            layoutParams.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // 给view布局设置背景变暗
        setWindowAlpha(0.7f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Opacity is reset after the framework dismiss. The close icon and outside taps both reach
        // this override.
        setWindowAlpha(1f);
    }

    public void setOnInviteSelectListener(OnInviteSelectListener listener) {
        this.listener = listener;
    }

    public interface OnInviteSelectListener {
        void onInviteSelected(UserInviteItemBean bean);
    }

    private class InviteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return inviteItems.size();
        }

        @Override
        public Object getItem(int position) {
            return inviteItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A new row stores its text view in a ViewHolder tag, and a recycled row reads it
            // back, so findViewById runs once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_invite_list_item, parent, false);
                holder.itemText = (TextView) view.findViewById(R.id.tv_pop_invite_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            UserInviteItemBean bean = inviteItems.get(position);
            holder.itemText.setText(bean.getShowname());
            return view;
        }

        private class ViewHolder {
            TextView itemText;
        }

    }


}
