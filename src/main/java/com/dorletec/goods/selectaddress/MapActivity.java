/*
 * Shows an image with a header title, both taken from intent extras, and closes when the back
 * button is tapped. The title uses a fixed text when the "mapTitle" extra is empty, and the image
 * is loaded only when the "mapUrl" extra is non-empty.
 */
package com.dorletec.goods.selectaddress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.widget.zoom.PhotoView;
import com.dorletec.goods.R;

public class MapActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        initViews();
    }

    public void initViews() {
        DisplayUtils.setStatusBarLayout(this, findViewById(R.id.top_status_bar));

        ImageView backButton = (ImageView) findViewById(R.id.iv_header_back);
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        PhotoView mapView = (PhotoView) findViewById(R.id.iv_map);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String mapTitle = getIntent().getStringExtra("mapTitle");
        if (EmptyCheck.isEmpty(mapTitle)) {
            titleText.setText("线下门店");
        } else {
            titleText.setText(mapTitle);
        }

        // With no URL no Glide load starts, so the PhotoView keeps whatever the layout gives it.
        String mapUrl = getIntent().getStringExtra("mapUrl");
        if (!EmptyCheck.isEmpty(mapUrl)) {
            GlideUtil.with(this).load(mapUrl).into(mapView);
        }
    }
}
