/*
 * Recycler counterpart of the comment list. Each holder looks up its three text views once, and
 * onBindViewHolder fills them from the current list. setData replaces the whole list and redraws
 * every row. Taps go to one optional listener, with the holder's position at the moment of the
 * tap.
 */
package com.dorletec.ttmall.mall.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.ttmall.R;

import java.util.List;

/**
 * A page of a goods' comments (user, text, time) in a recycler list; a tap on one hands on its
 * position (to show its pictures).
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentHolder> {
    private final Context context;
    private List<CommentItemBean> comments;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public CommentListAdapter(Context context, List<CommentItemBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    public void setData(List<CommentItemBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows inflate the same layout as the ListView adapter, so both adapters rely on the same
        // three view ids.
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(final CommentHolder holder, int position) {
        CommentItemBean comment = comments.get(position);
        holder.user.setText(comment.getCuser());
        holder.content.setText(comment.getCc());
        holder.time.setText(comment.getCt());
        // A new listener on each bind keeps the captured holder current for reused holders.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read when the row is tapped instead of using the bound
                    // position, which can go stale if rows move without a rebind.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so the adapter can be attached before the comments load.
        return comments == null ? 0 : comments.size();
    }

    /**
     * Keeps the three text views looked up once per row, so binding does no findViewById.
     */
    static class CommentHolder extends RecyclerView.ViewHolder {
        final TextView user;
        final TextView content;
        final TextView time;

        CommentHolder(View itemView) {
            super(itemView);
            user = (TextView) itemView.findViewById(R.id.tv_comment_user);
            content = (TextView) itemView.findViewById(R.id.tv_comment_content);
            time = (TextView) itemView.findViewById(R.id.tv_comment_time);
        }
    }
}
