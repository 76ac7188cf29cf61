/*
 * Feeds a grid of comment pictures in two modes. With the add button on, the grid shows the picked
 * bitmaps followed by one extra add-picture cell. With it off, the pictures are read-only: a URL
 * is loaded when one is present, falling back to a local bitmap or the default image. updatePics
 * swaps the list and refreshes the grid.
 */
package com.dorletec.order.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.order.R;

import java.util.List;

public class CommentPicAdapter extends BaseAdapter {

    private Context mContext;
    private List<CommentItemBean.CurlsBean> picList;
    /**
     * Fixed at construction; it decides both the item count and which branch getView takes.
     */
    private boolean showAddButton;

    public CommentPicAdapter(Context mContext, List<CommentItemBean.CurlsBean> picList, boolean showAddButton) {
        this.mContext = mContext;
        this.picList = picList;
        this.showAddButton = showAddButton;
    }

    @Override
    public int getCount() {
        if (showAddButton){
            // The add cell takes one slot past the pictures: three pictures give a count of 4, and
            // a null list still gives 1 so the add cell appears.
            return picList==null?1:picList.size()+1;
        } else {
            return picList==null?0:picList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PicViewHolder picHolder = null;
        if (convertView==null){
            picHolder = new PicViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_pic_item,parent,false);
            picHolder.picView = (ImageView) convertView.findViewById(R.id.iv_comment_pic);
            convertView.setTag(picHolder);
        } else {
            picHolder = (PicViewHolder) convertView.getTag();
        }

        if (showAddButton){
            // The add cell sits at index picList.size(), which is 0 when the list is null.
            if (position==(picList==null?0:picList.size())){
                picHolder.picView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.icon_addpic));
                // Visibility is reset to visible because a recycled cell may have been hidden.
                picHolder.picView.setVisibility(View.VISIBLE);
                // hide the add button once ten pictures are picked
                if (position==10){
                    picHolder.picView.setVisibility(View.GONE);
                }
            } else {
                picHolder.picView.setVisibility(View.VISIBLE);
                CommentItemBean.CurlsBean pic = picList.get(position);
                Bitmap bitmap = pic.getBitmap();
                if (bitmap!=null){
                    picHolder.picView.setImageBitmap(bitmap);
                }
            }
        } else {
            CommentItemBean.CurlsBean pic = picList.get(position);
            // A server URL wins. Without one, the cell shows the bean's bitmap, or the default
            // image if there is none.
            if (EmptyCheck.isEmpty(pic.getSurl())){
                if (pic.getBitmap()!=null){
                    picHolder.picView.setImageBitmap(pic.getBitmap());
                } else {
                    picHolder.picView.setImageResource(R.drawable.default_image);
                }
            } else {
                GlideUtil.with(mContext).load(pic.getSurl()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(picHolder.picView);

            }
        }

        return convertView;
    }

    public void updatePics(List<CommentItemBean.CurlsBean> pics){
        this.picList = pics;
        this.notifyDataSetChanged();
    }

    private class PicViewHolder {
        ImageView picView;
    }

}
