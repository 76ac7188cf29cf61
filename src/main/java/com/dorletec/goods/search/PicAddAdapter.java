/*
 * Pages a list of advertisement images in a ViewPager and loads each item's ad URL into a rounded
 * image view, with a default image as placeholder and on error. A page is inflated only when the
 * pager asks for its position. It is added to the container and returned as its own key, so
 * isViewFromObject is an identity check and destroyItem removes that same view. Taps are reported
 * to an optional listener by page position.
 */
package com.dorletec.goods.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.widget.imageview.RoundAngleImageView;
import com.dorletec.goods.R;
import com.dorletec.goods.search.model.SearchPicAddBean;

import java.util.List;

public class PicAddAdapter extends PagerAdapter {

    /**
     * Backs both the page count and the image URL lookup, so positions index straight into this
     * list.
     */
    private List<SearchPicAddBean.SearchPicListBean> picList;

    private Context mContext;

    /**
     * May stay null; clicks are then ignored.
     */
    private OnPicClickListener listener;

    /**
     * 多个广告图片
     */
    public PicAddAdapter(Context context, List<SearchPicAddBean.SearchPicListBean> picList) {
        this.mContext = context;
        this.picList = picList;
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflates with no parent, because the pager container adds the view itself a few lines
        // below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_pic_add_item, null);
        RoundAngleImageView picView = view.findViewById(R.id.iv_pic_add);
        GlideUtil.with(mContext)
                .load(picList.get(position).getAdurl())
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(picView);
        // The listener field is read at tap time, not at inflation, so a listener set after the
        // adapter is attached still receives clicks. The captured position is the index into
        // picList.
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPicClick(position);
                }
            }
        });
        // The pager expects instantiateItem to add the page to the container itself; the returned
        // view is the key later given to destroyItem and isViewFromObject.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the page view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    public void setOnPicClickListener(OnPicClickListener listener) {
        this.listener = listener;
    }

    public interface OnPicClickListener {
        void onPicClick(int position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Page views are their own keys, so reference equality is enough.
        return view == o;
    }
}
