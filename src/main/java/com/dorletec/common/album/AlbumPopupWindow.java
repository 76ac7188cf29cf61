/*
 * A drop-down popup lists image folders by name and count, and each row's thumbnail is decoded
 * from the last image of that folder. Clicking a row reports the folder through
 * OnAlbumSelectedListener and then dismisses the popup. Every dismissal restores the host window's
 * alpha to 1 and reports onPopupDismissed, so a row click produces both callbacks in that order.
 */
package com.dorletec.common.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.dorletec.common.R;
import com.dorletec.common.utils.DisplayUtils;

import java.util.List;

public class AlbumPopupWindow extends PopupWindow {

    private Context mContext;
    private List<AlbumFolder> albums;

    private ListView albumListView;

    private OnAlbumSelectedListener albumListener;

    public AlbumPopupWindow(final Context context, List<AlbumFolder> albums) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_album, null);
        setContentView(view);

        // Fixed at a third of the screen height and full width. It is focusable so it takes key
        // input, and it has a transparent background drawable.
        setHeight(DisplayUtils.getScreenHeight(context) / 3);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(false);

        mContext = context;
        // The same list the activity holds, so row positions map directly to its folders,
        // including the combined folder at 0.
        this.albums = albums;
        albumListView = (ListView) view.findViewById(R.id.lv_album_list);

        initAlbumList();
    }

    private void initAlbumList() {
        albumListView.setAdapter(new AlbumListAdapter());
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AlbumFolder folder = albums.get(position);
                if (albumListener != null) {
                    albumListener.onAlbumSelected(folder);
                }

                // Dismisses after notifying, so the listener sees the chosen folder before
                // onPopupDismissed.
                AlbumPopupWindow.this.dismiss();
            }
        });

    }

    /**
     * 设置背景透明度变化
     *
     * @param alpha
     */
    public void setBackgroundAlpha(float alpha) {
        // mContext must be an Activity; the cast fails otherwise.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Alpha is reset after the window closes, on every dismissal path.
        setBackgroundAlpha(1f);

        if (albumListener != null) {
            albumListener.onPopupDismissed();
        }
    }

    private class AlbumListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albums == null ? 0 : albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumItemHolder holder;
            if (convertView == null) {
                holder = new AlbumItemHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_album_list_item, null);
                holder.bucketNameView = (TextView) convertView.findViewById(R.id.tv_bucket_name);
                holder.thumbnailView = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
                convertView.setTag(holder);
            } else {
                holder = (AlbumItemHolder) convertView.getTag();
            }

            List<ImageItem> images = albums.get(position).images;
            if (images != null && images.size() > 0) {
                // Decoded on the calling thread, at full file size, on each bind, from the
                // thumbnail path of the folder's last image. A null result leaves the view
                // unchanged.
                Bitmap bitmap = BitmapFactory.decodeFile(images.get(images.size() - 1).getThumbnailPath());
                if (bitmap != null) {
                    holder.thumbnailView.setImageBitmap(bitmap);
                }
            } else {
                // 展示缺省图片（相机图片）
                holder.thumbnailView.setImageResource(R.drawable.plugin_camera_no_pictures);
            }

            // The label is the name followed by the count in full-width parentheses, so a folder
            // with count 12 shows its name then （12）.
            String bucketName = albums.get(position).bucketName + "（" + albums.get(position).count + "）";
            holder.bucketNameView.setText(bucketName);

            return convertView;
        }
    }

    private class AlbumItemHolder {
        ImageView thumbnailView;
        TextView bucketNameView;
    }

    public void setOnAlbumSelectedListener(OnAlbumSelectedListener listener) {
        albumListener = listener;
    }

    public interface OnAlbumSelectedListener {
        public void onAlbumSelected(AlbumFolder folder);
        public void onPopupDismissed();
    }
}
