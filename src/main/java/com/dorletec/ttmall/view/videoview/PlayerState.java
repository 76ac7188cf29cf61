package com.dorletec.ttmall.view.videoview;

/**
 * The state of the video that a goods list plays in place, kept across its rows: 0 none, 5 paused
 * by the list (as the list sets and reads it).
 */
public class PlayerState {
    private static final PlayerState INSTANCE = new PlayerState();

    public int state;

    public static PlayerState getInstance() {
        return INSTANCE;
    }
}
