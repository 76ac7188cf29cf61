/*
 * Pages through ready-made picture views. Each page adds the list's view to the pager, and
 * destroyItem removes it when the pager drops the page.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/** Big pictures, one a page. */
public class PicturePagerAdapter extends PagerAdapter {
    private final List<SimpleDraweeView> pictures;

    public PicturePagerAdapter(List<SimpleDraweeView> pictures) {
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so an identity comparison matches a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View picture = pictures.get(position);
        // A view can have only one parent, so destroyItem must remove it before the page is
        // instantiated again; otherwise addView throws IllegalStateException.
        container.addView(picture);
        return picture;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
