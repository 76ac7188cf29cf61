/*
 * Screen that shows a single message's detail and acts as the view for MsgDetailsPresenter.
 * onCreate builds the presenter, binds the widgets, then starts the load. The presenter's reply
 * arrives in showContent, showEmpty or showError. Each of these makes exactly one of the scroll
 * view, the empty layout and the error layout visible and hides the other two.
 */
package com.dorletec.message.msgdetails;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.message.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class MsgItemDetailsActivity extends BaseActivity implements MsgDetailsContract.MsgDetailsView {

    private Context mContext;
    private TextView contentText;
    private ScrollView contentScroll;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private LinearLayout errorLayout;
    private TextView reloadText;
    private MsgDetailsPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_details);
        mContext = this;
        // The presenter's constructor calls getLifecycleActivity and reads this activity's intent,
        // so it can be created before the views are bound.
        presenter = new MsgDetailsPresenter(this);
        initViews();
        // Loading starts only after initViews, so the layouts that the show methods toggle are
        // already assigned.
        presenter.loadDetails();
    }

    public void initViews() {
        View statusLayout = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusLayout);
        ImageView backImage = (ImageView) findViewById(R.id.iv_header_back);
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        // The header title reads "Message details".
        titleText.setText("消息详情");
        contentScroll = (ScrollView) findViewById(R.id.sv_msg_details);
        contentText = (TextView) findViewById(R.id.tv_msg_details_content);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyImage = (ImageView) findViewById(R.id.iv_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty_des);
        errorLayout = (LinearLayout) findViewById(R.id.ll_net_error_init_gone);
        reloadText = (TextView) findViewById(R.id.tv_net_reload);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showError() {
        errorLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.GONE);

        // A new listener replaces the previous one on each error. Retry happens only when the
        // network is available; otherwise a "network error" toast is shown and the error layout
        // stays.
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    presenter.loadDetails();
                } else {
                    ToastUtils.showToast(mContext, "网络异常");
                }
            }
        });
    }

    @Override
    public void showEmpty() {
        errorLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        // The empty state's icon and "no related messages" text are set on every call, because the
        // layout is a shared empty view.
        emptyImage.setImageResource(R.mipmap.icon_msg_empty);
        emptyText.setText("暂无相关消息");
    }

    @Override
    public void showContent(String content) {
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.VISIBLE);
        // The content is parsed as HTML markup, so tags in the server text become formatting
        // rather than literal text.
        contentText.setText(Html.fromHtml(content));
    }

    @Override
    public RxAppCompatActivity getLifecycleActivity() {
        // Returns this activity, which the presenter uses for its model, the intent extra and
        // toasts.
        return this;
    }

}
