/*
 * Supplies the auto-load footer views: a loading view with a progress wheel and status text, and a
 * view for when there is no more data. Each view is inflated once and cached, so repeated create
 * calls return the same instance. setLoadingState lets the base class handle the state first, then
 * shows the wheel with a loading message when true, or hides it and shows a network-error message
 * when false.
 */
package com.dorletec.common.widget.swipetoload.swipetoloadlist.creator;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorletec.common.R;
import com.dorletec.common.widget.progress.ProgressWheel;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadBase;

/**
 * RecyclerView底部加载View
 */
public class LoadingFooter extends AutoLoadBase {

    private View footerView;
    private ProgressWheel progressWheel;
    private TextView statusText;
    private View noMoreView;

    public LoadingFooter() {
    }

    @NonNull
    @Override
    protected View createLoadingView(Context context, RecyclerView parent) {
        // The wheel and text fields refer to this cached view.
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.layout_swipe_footer, parent, false);
            progressWheel = (ProgressWheel) footerView.findViewById(R.id.iv_loading);
            statusText = (TextView) footerView.findViewById(R.id.tv_loading);
        }
        return footerView;
    }

    @Override
    public void setLoadingState(boolean show) {
        super.setLoadingState(show);
        // Until createLoadingView has run, only the base class sees the state change.
        if (progressWheel == null || statusText == null) {
            return;
        }

        if (show) {
            progressWheel.setVisibility(View.VISIBLE);
            statusText.setText("正在加载");
        } else {
            progressWheel.setVisibility(View.GONE);
            statusText.setText("网络异常");
        }
    }

    @NonNull
    @Override
    protected View createNoMoreView(Context context, RecyclerView parent) {
        if (noMoreView == null) {
            noMoreView = LayoutInflater.from(context).inflate(R.layout.layout_no_more_footer, parent, false);
        }
        return noMoreView;
    }


}
