/*
 * Shows goods detail pictures one per ListView row, each scaled to the screen width with its
 * height set by the picture's aspect ratio. Each row's holder keeps the Glide target of its last
 * request. getView clears that target before starting a new load, so a late bitmap for an earlier
 * position does not land in a recycled row.
 */
package com.dorletec.goods.goodsdetails;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.model.bean.GoodsPicItemBean;

import java.util.List;

public class GoodsPicAdapter extends BaseAdapter {

    private List<GoodsPicItemBean> pics;
    private Context context;

    public GoodsPicAdapter(Context context, List<GoodsPicItemBean> pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; getItem and getView assume a non-null list.
        return pics == null ? 0 : pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicViewHolder holder = null;
        if (convertView == null) {
            holder = new PicViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_goods_pic_item, null);
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_goods_pic_item);
            convertView.setTag(holder);
        } else {
            holder = (PicViewHolder) convertView.getTag();
        }

        String picUrl = pics.get(position).getUrl();
        final PicViewHolder finalHolder = holder;
        // Clearing the old target cancels the load still pending for this row.
        if (finalHolder.target != null) {
            GlideUtil.with(context).clear(finalHolder.target);
        }
        // The bitmap goes to a SimpleTarget rather than straight into the view, so its size is
        // known before the layout params are set.
        finalHolder.target = GlideUtil.with (context).asBitmap().load(picUrl).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int imageWidth = DisplayUtils.getScreenWidth(context);
                //获取比例
                int imageHeight = imageWidth * height / width;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, imageHeight);
                finalHolder.picView.setLayoutParams(params);
                finalHolder.picView.setImageBitmap(bitmap);
            }
        });

        return convertView;
    }

    static class PicViewHolder {
        ImageView picView;
        /**
         * Target of the row's current Glide request; null until the row is first bound.
         */
        SimpleTarget<Bitmap> target;
    }
}
