/*
 * Records which player last claimed the shared MediaPlayer; null means none. Only classes in the
 * same package can set it.
 */
package com.dorletec.common.widget.videoview;

/**
 * 当前正在使用共享 MediaPlayer 的视频播放器
 */
public class VideoPlayerManager {

    private static TTVideoPlayer currentPlayer;

    public static TTVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    static void setCurrentPlayer(TTVideoPlayer player) {
        currentPlayer = player;
    }
}
