/*
 * Layers a cropped cover image, a centred play/status label and a hidden ad tag over the parent's
 * video texture. The overridden state hooks switch their text and visibility as the parent moves
 * currentState. A click on the whole view reads currentState: it pauses or resumes the shared
 * MediaPlayer directly, or calls startVideo.
 */
package com.dorletec.common.widget.videoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The video player with its cover picture (thumbImageView), a play button over it and an "ad" tag.
 * The cover and the button show while nothing plays; tapping the player plays or pauses.
 */
public class TTVideoPlayerStandard extends TTVideoPlayer {

    public final ImageView thumbImageView;
    private final TextView playButton;
    private final TextView adLabel;

    public TTVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public TTVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added after the texture, so the cover hides the video until onStatePlaying removes it.
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = new TextView(context);
        playButton.setText("播放");
        playButton.setTextColor(Color.WHITE);
        playButton.setBackgroundColor(0x80000000);
        // 12 dp in pixels. At density 2 that gives 24 px horizontal and 12 px vertical padding.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        playButton.setPadding(padding, padding / 2, padding, padding / 2);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        adLabel = new TextView(context);
        adLabel.setText("广告");
        adLabel.setTextColor(Color.WHITE);
        adLabel.setBackgroundColor(0x80000000);
        adLabel.setVisibility(GONE);
        addView(adLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the shared MediaPlayer and moves this view to PAUSE, where the label
                // offers play again.
                if (currentState == STATE_PLAYING) {
                    try {
                        VideoMediaManager.instance().mediaPlayer.pause();
                        currentState = STATE_PAUSE;
                        onStatePause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (currentState == STATE_PAUSE && VideoPlayerManager.getCurrentPlayer() == TTVideoPlayerStandard.this) {
                    try {
                        VideoMediaManager.instance().mediaPlayer.start();
                        currentState = STATE_PLAYING;
                        onStatePlaying();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (currentState != STATE_PREPARING) {
                    startVideo();
                }
            }
        });
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setAdVideoVisibility(int visibility) {
        adLabel.setVisibility(visibility);
    }

    @Override
    public void onStateNormal() {
        // The cover returns whenever playback ends, fails or is reset.
        thumbImageView.setVisibility(VISIBLE);
        playButton.setText("播放");
        playButton.setVisibility(VISIBLE);
    }

    @Override
    public void onStatePreparing() {
        playButton.setText("加载中");
        playButton.setVisibility(VISIBLE);
    }

    @Override
    public void onStatePlaying() {
        // The cover and label stay hidden only while playing; pausing brings the label back.
        thumbImageView.setVisibility(GONE);
        playButton.setVisibility(GONE);
    }

    @Override
    public void onStatePause() {
        playButton.setText("播放");
        playButton.setVisibility(VISIBLE);
    }
}
