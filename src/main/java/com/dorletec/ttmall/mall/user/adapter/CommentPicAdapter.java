/*
 * Shows a comment's picture URLs as a grid of fixed-size Fresco SimpleDraweeView cells. A cell is
 * created only when no recycled view is handed in, and the URL is loaded into it again on every
 * bind.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/** The pictures of a posted comment, one square cell each. */
public class CommentPicAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> urls;

    public CommentPicAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every recycled view coming from this adapter, which returns only
        // SimpleDraweeView cells.
        SimpleDraweeView picture = (SimpleDraweeView) convertView;
        if (picture == null) {
            picture = new SimpleDraweeView(context);
            // 80 dp in pixels, truncated: at density 2.75 that is 220 px square.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            picture.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        picture.setImageURI(urls.get(position));
        return picture;
    }
}
