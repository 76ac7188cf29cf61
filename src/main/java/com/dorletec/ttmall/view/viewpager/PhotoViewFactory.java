package com.dorletec.ttmall.view.viewpager;

import android.content.Context;
import android.view.ViewGroup;

import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.widget.zoom.PhotoView;

/**
 * A zoomable page of a picture gallery, showing the picture at an address.
 */
public class PhotoViewFactory {

    public static PhotoView createPhotoView(Context context, String url) {
        PhotoView view = new PhotoView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.display(context, url, view);
        return view;
    }
}
