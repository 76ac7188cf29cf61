/*
 * Builds the pull-to-load footer and updates its status text as the pull goes on: a pull prompt
 * while pulling, a release prompt once far enough, and a loading message when loading starts.
 * createView inflates a new footer on every call and keeps references to its wheel and text. The
 * callbacks therefore update the most recently created view and must come after createView.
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
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.PullToLoadBase;

/**
 * RecyclerView底部加载View
 */
public class PullToLoadFooter extends PullToLoadBase {


    private ProgressWheel progressWheel;
    private TextView statusText;

    public PullToLoadFooter() {
    }

    @Override
    public boolean onPulling(float dragY, int state) {
        // The wheel is shown in every case, but the text changes only when state is 0 or 2.
        progressWheel.setVisibility(View.VISIBLE);
        if (state == 0) {
            statusText.setText("上拉加载");
        } else if (state == 2) {
            statusText.setText("上拉加载");
        }
        return true;
    }

    @Override
    public boolean onReleaseReady(float requiredLoadHeight, int state) {
        // The text changes only when state is 0 or 1; the method returns true in every case.
        progressWheel.setVisibility(View.VISIBLE);
        if (state == 0) {
            statusText.setText("松手加载");
        } else if (state == 1) {
            statusText.setText("松手加载");
        }
        return true;
    }

    @Override
    public void onStartLoading() {
        progressWheel.setVisibility(View.VISIBLE);
        statusText.setText("正在加载");
    }

    @NonNull
    @Override
    public View createView(Context context, RecyclerView parent) {
        View loadingView = LayoutInflater.from(context).inflate(R.layout.layout_swipe_footer, parent, false);
        progressWheel = (ProgressWheel) loadingView.findViewById(R.id.iv_loading);
        statusText = (TextView) loadingView.findViewById(R.id.tv_loading);
        return loadingView;
    }
}
