/*
 * Shows a store map image in a zoomable PhotoView, titled from the map_title extra or a default
 * text. onCreate reads the extras, bindViews finds the views and wires back to finish, and
 * showContent fills them.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.shopping.bean.SelectPicAddress;
import com.dorletec.common.widget.zoom.PhotoView;

/**
 * 线下门店 地图显示
 */
public class MapActivity extends BaseActivity {
    private Activity activity;
    private SelectPicAddress.PickListBean.MapBean mapBean;
    private String mapTitle;
    private ImageView backButton;
    private TextView titleView;
    private PhotoView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        activity = this;
        // May be null when the extra is missing; showContent then loads no image.
        mapBean = (SelectPicAddress.PickListBean.MapBean) getIntent().getSerializableExtra("mapBean");
        mapTitle = getIntent().getStringExtra("map_title");
        bindViews();
        // Must run after bindViews, since it writes to the views found there.
        showContent();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        mapView = (PhotoView) findViewById(R.id.map_view);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showContent() {
        titleView.setVisibility(View.VISIBLE);
        // An empty or missing map_title falls back to 线下门店.
        if (CommonUtils.isNotEmpty(mapTitle)) {
            titleView.setText(mapTitle);
        } else {
            titleView.setText("线下门店");
        }
        if (mapBean != null) {
            String imgurl = mapBean.getImgurl();
            LogUtils.debug("线下门店", imgurl);
            // Loads imgurl from the map bean into the zoomable view.
            ImageLoader.display(this, imgurl, mapView);
        }
    }
}
