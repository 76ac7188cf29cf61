package com.dorletec.ttmall.view.swipetoloadlayout;

/**
 * What a header or footer child of {@code SwipeToLoadLayout} hears while it is pulled: the pull
 * starts, moves (y: the content's offset, negative when pulled up), is released, its load ends,
 * and it is back in place.
 */
public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
