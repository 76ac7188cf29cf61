/*
 * Large-image viewer that receives a list of URLs ("picList") and a starting index ("position") in
 * its intent, then shows them in a LoopBannerView inside the goods_icon container. loadImages
 * wraps each URL in an ADInfo and builds the page views, padding the list with an extra copy at
 * each end so the banner can loop. A "current/total" header title follows the selected page.
 */
package com.dorletec.ttmall.mall.category.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.main.bean.ADInfo;
import com.dorletec.common.widget.zoom.PhotoView;
import com.dorletec.ttmall.view.viewpager.LoopBannerView;
import com.dorletec.ttmall.view.viewpager.PhotoViewFactory;

import java.util.ArrayList;
import java.util.List;

// 看大图界面
public class PicActivity extends BaseActivity {

    private LoopBannerView banner;
    private List<PhotoView> photoViews = new ArrayList<>();
    private List<ADInfo> adInfos = new ArrayList<>();
    private ImageView backButton;
    private TextView titleView;
    private ImageView rightIcon;
    private LinearLayout container;
    /**
     * Zero-based index of the picture shown first; it defaults to 0 when the extra is absent.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic);

        // The banner exists before bindData, which adds its view to the layout and then feeds it
        // data.
        banner = new LoopBannerView(this);

        position = getIntent().getIntExtra("position", 0);

        initViews();
        bindData();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        rightIcon = (ImageView) findViewById(R.id.iv_header_right_icon);
        container = (LinearLayout) findViewById(R.id.goods_icon);
    }

    private void bindData() {
        titleView.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.INVISIBLE);
        container.addView(banner.createView(R.layout.view_imageview_page));
        // Declared final so the page listener can read its size; it must be non-null and
        // non-empty, since loadImages indexes its first and last elements.
        final ArrayList<String> picList = getIntent().getStringArrayListExtra("picList");
        loadImages(picList);

        titleView.setText((position + 1) + "/" + picList.size());
        banner.setPageChangeListener(new LoopBannerView.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Treats the banner's reported position as zero-based, in the same way as the
                // starting title.
                titleView.setText((position + 1) + "/" + picList.size());
            }
        });
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadImages(ArrayList<String> picList) {
        for (String url : picList) {
            ADInfo adInfo = new ADInfo();
            adInfo.setUrl(url);
            adInfos.add(adInfo);
        }
        // The page list is the URLs padded at both ends: for A, B, C it becomes C, A, B, C, A,
        // giving n + 2 views for n ADInfo entries.
        photoViews.add(PhotoViewFactory.createPhotoView(this, adInfos.get(adInfos.size() - 1).getUrl()));
        for(int i = 0; i < adInfos.size(); i++){
            photoViews.add(PhotoViewFactory.createPhotoView(this, adInfos.get(i).getUrl()));
        }
        photoViews.add(PhotoViewFactory.createPhotoView(this, adInfos.get(0).getUrl()));

        banner.setLoop(true);
        // The banner receives both the padded views and the unpadded ADInfo list, and starts at
        // the requested index.
        banner.setData(photoViews, adInfos, itemListener, position);
        banner.setAutoScroll(false);
        banner.setInterval(5000);
        banner.start();
    }

    private LoopBannerView.ItemClickListener<ADInfo> itemListener = new LoopBannerView.ItemClickListener<ADInfo>() {
        @Override
        public void onItemClick(ADInfo data, int position, View view) {
        }
    };
}
