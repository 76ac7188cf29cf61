/*
 * Holds the six child views of one inflated row layout so adapters look them up once. of() keeps
 * that holder in the row's tag for ListView reuse, and show() sets a label's text and hides the
 * label when the text is null.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.facebook.drawee.view.SimpleDraweeView;

/** The views of one {@code item_user_row}, shared by the part's list adapters. */
class UserRow extends RecyclerView.ViewHolder {
    final SimpleDraweeView pic;
    final TextView title, detail, extra, action, action2;

    UserRow(View row) {
        super(row);
        pic = row.findViewById(R.id.item_user_pic);
        title = row.findViewById(R.id.item_user_title);
        detail = row.findViewById(R.id.item_user_detail);
        extra = row.findViewById(R.id.item_user_extra);
        action = row.findViewById(R.id.item_user_action);
        action2 = row.findViewById(R.id.item_user_action2);
    }

    static UserRow create(Context context, ViewGroup parent) {
        return new UserRow(LayoutInflater.from(context).inflate(R.layout.item_user_row, parent, false));
    }

    /** The row of a list view, made once and kept in the row's tag. */
    static UserRow of(Context context, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // The cast assumes every recycled view was made by this method, whose tag is always a
            // UserRow.
            return (UserRow) convertView.getTag();
        }
        UserRow row = create(context, parent);
        row.itemView.setTag(row);
        return row;
    }

    void show(TextView view, String text) {
        // Only null hides the view; an empty string leaves it visible with no text.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        view.setText(text);
    }
}
