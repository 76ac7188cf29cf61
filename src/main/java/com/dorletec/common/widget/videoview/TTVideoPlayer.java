/*
 * Plays a URL on a TextureView inside a FrameLayout through the MediaPlayer that all players
 * share. startVideo registers the player in VideoPlayerManager, gets a Surface from the texture
 * (or waits for onSurfaceTextureAvailable) and hands both to VideoMediaManager. The asynchronous
 * MediaPlayer callbacks then move currentState and call the empty onState hooks that subclasses
 * fill. stopPlayback, setVolume and release act only while this player is the registered one.
 * Progress is saved through VideoUtils on stop and reset to 0 on completion.
 */
package com.dorletec.common.widget.videoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Video player on the shared MediaPlayer (VideoMediaManager). currentState: 0 normal, 1 preparing,
 * 2 playing, 5 paused, 6 completed, 7 error. Playback resumes from the progress VideoUtils keeps
 * for the URL. currentScreen is the screen mode of the player in use (0 normal, 2 full screen).
 */
public class TTVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_COMPLETE = 6;
    public static final int STATE_ERROR = 7;
    public static final int SCREEN_FULLSCREEN = 2;

    /**
     * Static, so one value is shared by every player. startVideo copies the starting player's
     * screen into it, and quitFullscreen recomputes it.
     */
    public static int currentScreen = 0;

    public int currentState = STATE_NORMAL;
    protected String url;
    protected int screen;
    protected String title;
    protected final TextureView textureView;
    private Surface surface;
    /**
     * Set when startVideo ran before a surface existed. onSurfaceTextureAvailable clears it and
     * calls startVideo again. release clears it so a released player does not start later.
     */
    private boolean startWhenSurfaceReady;

    public TTVideoPlayer(Context context) {
        this(context, null);
    }

    public TTVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // The texture is added first, so views a subclass adds afterwards are drawn above the
        // video.
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only records the source and shows the normal state; playback starts with startVideo.
     */
    public void setUp(String url, int screen, String title) {
        this.url = url;
        this.screen = screen;
        this.title = title;
        currentState = STATE_NORMAL;
        onStateNormal();
    }

    public void startVideo() {
        if (url == null) {
            return;
        }
        // Registering first makes this the player that stopPlayback, setVolume and release act on.
        // The previously registered player is only replaced; its own state is left as it was.
        VideoPlayerManager.setCurrentPlayer(this);
        currentScreen = screen;
        currentState = STATE_PREPARING;
        // The texture may already be available before the listener has delivered it, so the
        // surface is built from it directly.
        if (surface == null && textureView.isAvailable()) {
            surface = new Surface(textureView.getSurfaceTexture());
        }
        if (surface == null) {
            startWhenSurfaceReady = true;
            return;
        }
        try {
            // play releases the previous MediaPlayer and prepares a new one asynchronously. The
            // three listeners run later, once it is prepared, finished or failed.
            VideoMediaManager.instance().play(url, surface, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A saved position of 0, or no saved position, plays from the start. Otherwise
                    // the stored milliseconds are cast to int for seekTo.
                    long progress = VideoUtils.getProgress(getContext(), url);
                    if (progress > 0) {
                        mp.seekTo((int) progress);
                    }
                    mp.start();
                    currentState = STATE_PLAYING;
                    onStatePlaying();
                }
            }, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    currentState = STATE_COMPLETE;
                    // Resetting the saved position makes the next start begin at 0. The state
                    // stays COMPLETE while the UI shows the normal state.
                    VideoUtils.saveProgress(getContext(), url, 0);
                    onStateNormal();
                }
            }, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    currentState = STATE_ERROR;
                    onStateNormal();
                    // Returning true marks the error as handled, so MediaPlayer does not call the
                    // completion listener afterwards.
                    return true;
                }
            });
            onStatePreparing();
        } catch (Exception e) {
            // Covers setDataSource's IOException and any other failure in play. The player is
            // shown as normal with currentState ERROR.
            e.printStackTrace();
            currentState = STATE_ERROR;
            onStateNormal();
        }
    }

    /**
     * Keeps the progress and stops the shared player if this player is using it.
     */
    public void stopPlayback() {
        if (VideoPlayerManager.getCurrentPlayer() != this) {
            return;
        }
        try {
            MediaPlayer player = VideoMediaManager.instance().mediaPlayer;
            // While preparing, the position is not meaningful, so a previously saved value is
            // kept.
            if (currentState == STATE_PLAYING || currentState == STATE_PAUSE) {
                VideoUtils.saveProgress(getContext(), url, player.getCurrentPosition());
            }
            // currentState is not changed here; resetState is the separate call that returns the
            // state and the UI to normal.
            player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetState() {
        currentState = STATE_NORMAL;
        onStateNormal();
    }

    public void release() {
        // Only the registered player releases the shared MediaPlayer, which is replaced with a
        // fresh one. Clearing the registration makes later stopPlayback and setVolume calls from
        // this player return at once.
        if (VideoPlayerManager.getCurrentPlayer() == this) {
            VideoPlayerManager.setCurrentPlayer(null);
            VideoMediaManager.instance().releaseAll();
        }
        startWhenSurfaceReady = false;
    }

    /**
     * The stream volume (AudioManager.STREAM_MUSIC) scaled to the player's 0..1.
     */
    public void setVolume(int volume) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null || VideoPlayerManager.getCurrentPlayer() != this) {
            return;
        }
        // Scales to 0..1. For example, 7 of a maximum of 15 gives 0.467. Math.max(1, …) keeps a
        // maximum of 0 from dividing by zero.
        float level = (float) volume / Math.max(1, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        try {
            VideoMediaManager.instance().mediaPlayer.setVolume(level, level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void quitFullscreen() {
        TTVideoPlayer player = VideoPlayerManager.getCurrentPlayer();
        // A registered full-screen player sets currentScreen back to 0; any other registered
        // player sets it to its own screen; with no player registered it becomes 0.
        currentScreen = player == null ? 0 : player.screen == SCREEN_FULLSCREEN ? 0 : player.screen;
    }

    public void onStateNormal() {
    }

    public void onStatePreparing() {
    }

    public void onStatePlaying() {
    }

    public void onStatePause() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // A new Surface is made each time the texture appears, and a start that was waiting for it
        // continues now.
        surface = new Surface(texture);
        if (startWhenSurfaceReady) {
            startWhenSurfaceReady = false;
            startVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning true lets TextureView release the SurfaceTexture. The next startVideo then
        // waits for a new surface.
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
