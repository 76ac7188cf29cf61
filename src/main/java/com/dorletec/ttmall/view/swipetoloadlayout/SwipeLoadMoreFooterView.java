/*
 * Drives a load-more footer's text, success image and progress wheel from the swipe trigger
 * callbacks inherited from SwipeLoadMoreFooterLayout. The child views are looked up in
 * onFinishInflate, so every callback relies on inflation having finished first. The loadBottom
 * flag is set from outside. When it is true, the prepare, load-more and complete callbacks hide
 * all three children. Otherwise, loading shows the wheel with a loading string, and completion
 * hides only the wheel.
 */
package com.dorletec.ttmall.view.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.common.widget.progress.ProgressWheel;

/**
 * load more footer
 */

public class SwipeLoadMoreFooterView extends SwipeLoadMoreFooterLayout {
    private ImageView successImage;
    private TextView loadMoreText;

    private ProgressWheel progressWheel;

    /**
     * Pixel height read from a dimension resource in the constructor; onMove compares the drag
     * offset against it.
     */
    private int footerHeight;
    /**
     * When true, the callbacks hide the whole footer content instead of showing progress.
     */
    private boolean loadBottom;

    public boolean isLoadBottom() {
        return loadBottom;
    }

    public void setLoadBottom(boolean loadBottom) {
        this.loadBottom = loadBottom;
    }

    public SwipeLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public SwipeLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        footerHeight = getResources()
                .getDimensionPixelOffset(R.dimen.load_more_footer_height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadMoreText = (TextView) findViewById(R.id.tvLoadMore);
        successImage = (ImageView) findViewById(R.id.ivSuccess);
        progressWheel = (ProgressWheel) findViewById(R.id.foot_progressbar);
    }

    @Override
    public void onPrepare() {
        if (isLoadBottom()) {
            loadMoreText.setVisibility(View.GONE);
            successImage.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
        } else {
            successImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            successImage.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
            // The offset is negated before comparing. With a footer height of 100, a y of -60
            // gives 60 < 100 and empties the text, while a y of -120 leaves the text as it is.
            if (-y < footerHeight) {
                loadMoreText.setText("");
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (isLoadBottom()) {
            loadMoreText.setVisibility(View.GONE);
            successImage.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
        } else {
            loadMoreText.setVisibility(View.VISIBLE);
            loadMoreText.setText(getContext().getResources()
                    .getString(R.string.loading));
            progressWheel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
        if (isLoadBottom()) {
            loadMoreText.setVisibility(View.GONE);
            successImage.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
        } else {
            progressWheel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReset() {
        // Only the success image is hidden here; the text and wheel keep whatever visibility the
        // previous callback left.
        successImage.setVisibility(View.GONE);
    }
}
