/*
 * Backs a ListView of a goods' comments from a list that setData replaces whole before refreshing
 * the view. Each row view is inflated once and then reused. On every bind a row is refilled and
 * given a fresh click listener, so a recycled row always reports its current position.
 */
package com.dorletec.ttmall.mall.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.ttmall.R;

import java.util.List;

/**
 * A goods' comments: the user, the text and the time; a tap on one hands on its position (to
 * show its pictures).
 */
public class CommentAdapter extends BaseAdapter {
    private final Context context;
    private List<CommentItemBean> comments;
    private OnCommentClickListener listener;

    /** A tap on a comment: the category part's screens answer onCommentClick, the group-buy goods onItemClick. */
    public interface OnCommentClickListener {
        /**
         * Both methods have defaults, so a screen overrides only the one it uses; the adapter
         * calls onItemClick, whose default falls through to onCommentClick.
         */
        default void onCommentClick(View v, int position) {
        }

        default void onItemClick(View v, int position) {
            onCommentClick(v, position);
        }
    }

    public CommentAdapter(Context context, List<CommentItemBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    public void setData(List<CommentItemBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before the comments arrive.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this method reads the list directly; it is only reached for positions
        // below getCount.
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, because the rows have no stable id of their own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a missing row view is inflated; a recycled one keeps its layout and is refilled
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_comment, parent, false);
        }
        CommentItemBean comment = comments.get(position);
        ((TextView) convertView.findViewById(R.id.tv_comment_user)).setText(comment.getCuser());
        ((TextView) convertView.findViewById(R.id.tv_comment_content)).setText(comment.getCc());
        ((TextView) convertView.findViewById(R.id.tv_comment_time)).setText(comment.getCt());
        // The listener is replaced on each bind because a reused row may have shown another
        // position before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the rows were drawn still
                // receives taps.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }
}
