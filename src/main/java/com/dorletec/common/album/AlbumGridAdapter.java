/*
 * Binds a list of ImageItem objects to grid cells, each with a photo and a toggle. Photos load
 * through an ImageLoader whose callback sets the bitmap only when the cell's tag still equals the
 * requested image path, so recycled cells do not show stale images. Check state is worked out
 * again from the shared selection list on every bind. Toggle clicks are passed to
 * OnImageSelectListener together with the cell's position.
 */
package com.dorletec.common.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.dorletec.common.R;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImageItem> images;
    /**
     * Filled from selectedImages each time a cell is bound, so later picks keep their checks.
     * Images with an empty id are left out.
     */
    private List<String> selectedIds;
    /**
     * The caller's live store list, so later changes to it show up at the next bind.
     */
    private List<ImageItem> selectedImages;

    private ImageLoader imageLoader;

    private OnImageSelectListener onImageSelectListener;

    /**
     * params[0] carries the image path passed by loadImage, and it is compared with the tag set in
     * getView.
     */
    private ImageLoader.ImageLoadCallback imageLoadCallback = new ImageLoader.ImageLoadCallback() {
        @Override
        public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView == null || bitmap == null) {
                LogUtils.error("AlbumGridAdapter", "callback, bmp null");
                return;
            }
            String path = (String) params[0];
            if (path != null && path.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            } else {
                LogUtils.error("AlbumGridAdapter", "callback, bmp not match");
            }
        }
    };

    public AlbumGridAdapter(Context context, List<ImageItem> images, List<ImageItem> selectedImages) {
        this.mContext = context;
        this.images = images;
        this.selectedImages = selectedImages;
        // Initial snapshot only; getView rebuilds it for each cell.
        collectSelectedIds();
        imageLoader = new ImageLoader(mContext);
    }

    private void collectSelectedIds() {
        selectedIds = new ArrayList<>();
        for (ImageItem imageItem : selectedImages) {
            if (!EmptyCheck.isEmpty(imageItem.getImageId())) {
                selectedIds.add(imageItem.getImageId());
            }
        }
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_select_image, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.tb_select_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position past the end of the list falls back to the placeholder marker. Any path that
        // contains the marker gets the placeholder drawable and no load is started.
        String p = images != null && images.size() > position ? images.get(position).imagePath : "camera_default";
        if (p.contains("camera_default")) {
            holder.imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
        } else {
            ImageItem item = images.get(position);
            // The tag must be set before loadImage, so that both the cache-hit callback and the
            // later posted callback can compare against it.
            holder.imageView.setTag(item.imagePath);
            imageLoader.loadImage(holder.imageView, item.thumbnailPath, item.imagePath, imageLoadCallback);
        }

        // The position travels on the tag, and a new listener is attached on each bind, because
        // recycled views move between positions.
        holder.toggleButton.setTag(Integer.valueOf(position));
        holder.toggleButton.setOnClickListener(new CheckClickListener());

        // 根据是否已选中设置checkbox的选中状态
        collectSelectedIds();
        if (selectedIds.contains(images.get(position).getImageId())) {
            holder.toggleButton.setChecked(true);
        } else {
            holder.toggleButton.setChecked(false);
        }

        return convertView;
    }

    /**
     * Replaces the list and redraws. The activity passes the same list object it already gave the
     * constructor.
     */
    public void setImages(List<ImageItem> images) {
        this.images = images;
        this.notifyDataSetChanged();
    }

    private class ViewHolder {
        public ImageView imageView;
        public ToggleButton toggleButton;
    }

    private class CheckClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view instanceof ToggleButton) {
                ToggleButton ver = (ToggleButton) view;
                Integer tag = (Integer) ver.getTag();
                // The tag check drops a click from a cell whose position is no longer inside the
                // current list, such as after a folder switch.
                if (images != null && onImageSelectListener != null && tag < images.size()) {
                    onImageSelectListener.onImageSelected(ver, tag, ver.isChecked());
                }
            }
        }
    }

    public void setOnImageSelectListener(OnImageSelectListener listener) {
        onImageSelectListener = listener;
    }

    public interface OnImageSelectListener {
        public void onImageSelected(ToggleButton ver, int position, boolean isChecked);
    }
}
