package com.dorletec.ttmall.view.swipemenulistview;

/** Fills the menu that swiping a row of {@link SwipeMenuListView} reveals. */
public interface MenuCreator {
    void create(SwipeMenu menu);
}
