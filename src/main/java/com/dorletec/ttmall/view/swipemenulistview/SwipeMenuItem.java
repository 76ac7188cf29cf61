package com.dorletec.ttmall.view.swipemenulistview;

import android.content.Context;

/** One button of a swipe menu: its icon, its background (a colour or drawable resource) and width in pixels. */
public class SwipeMenuItem {
    private final Context context;
    private int icon;
    private int background;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
