package com.dorletec.common.widget.videoview;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * The one MediaPlayer the video players share. play() replaces it with a fresh one for the new
 * source, so a player released by a screen is never reused.
 */
public class VideoMediaManager {

    private static VideoMediaManager instance;
    public MediaPlayer mediaPlayer = new MediaPlayer();

    public static synchronized VideoMediaManager instance() {
        if (instance == null) {
            instance = new VideoMediaManager();
        }
        return instance;
    }

    void play(String url, Surface surface, MediaPlayer.OnPreparedListener prepared,
              MediaPlayer.OnCompletionListener completed, MediaPlayer.OnErrorListener failed) throws IOException {
        releaseAll();
        mediaPlayer.setDataSource(url);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setOnPreparedListener(prepared);
        mediaPlayer.setOnCompletionListener(completed);
        mediaPlayer.setOnErrorListener(failed);
        mediaPlayer.prepareAsync();
    }

    /**
     * Releases the current player and puts a fresh one in its place.
     */
    public void releaseAll() {
        try {
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer = new MediaPlayer();
    }
}
