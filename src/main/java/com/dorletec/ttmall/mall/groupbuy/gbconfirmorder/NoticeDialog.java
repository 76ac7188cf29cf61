package com.dorletec.ttmall.mall.groupbuy.gbconfirmorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;

/**
 * A notice over the group-buy order screens, such as what the leader's receiving means: the
 * "title" and "des" it is opened with, closed by its button.
 */
public class NoticeDialog extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gb_notice);
        ((TextView) findViewById(R.id.tv_notice_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_notice_des)).setText(getIntent().getStringExtra("des"));
        findViewById(R.id.tv_notice_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
