/*
 * Video view that fills its parent until the video's size is given. After that it keeps the
 * video's aspect ratio and grows past the parent on one axis, so the frame is covered and the
 * overflow is cut off.
 */
package com.dorletec.common.widget.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的视频视图
 */
public class FullScreenVideoView extends VideoView {

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int videoWidth;
    private int videoHeight;

    /**
     * 视频的宽高；设置后按视频比例铺满（裁去超出部分），未设置时铺满父布局
     */
    public void setVideoDimension(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplied ratio test. When the video is wider than the space, the height
            // stays and the width grows. For example, 1920x1080 in 1080x1080 gives width
            // 1080*1920/1080 = 1920.
            if (videoWidth * height > width * videoHeight) {
                width = height * videoWidth / videoHeight;
            } else {
                height = width * videoHeight / videoWidth;
            }
        }
        setMeasuredDimension(width, height);
    }
}
