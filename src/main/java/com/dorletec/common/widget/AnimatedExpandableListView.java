/*
 * Adds fades to ExpandableListView. expandGroupAnimated sets the adapter's fadeIn flag before
 * expanding, so child views built in the next layout fade in from transparent, and layoutChildren
 * clears the flag once that pass ends. collapseGroupAnimated instead fades the whole list from
 * full to 30% opacity while the group closes at once. The adapter's child methods are final and
 * forward to the getReal* methods, which subclasses implement. With any other adapter, expanding
 * is plain, but collapsing still fades the list.
 */
package com.dorletec.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups open and close with their rows fading; its adapter gives the
 * rows through getRealChildView / getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final long FADE_MS = 300;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean expandGroupAnimated(int groupPosition) {
        AnimatedExpandableListAdapter adapter = animatedAdapter();
        if (adapter != null) {
            // Only the flag is set here; the fade starts when getChildView is next called for the
            // newly shown rows.
            adapter.fadeIn = true;
        }
        return expandGroup(groupPosition);
    }

    public boolean collapseGroupAnimated(int groupPosition) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0.3f);
        fade.setDuration(FADE_MS);
        // The fade runs on the whole list, not the group's rows. It does not stay applied, so the
        // list returns to full opacity when the animation ends.
        startAnimation(fade);
        return collapseGroup(groupPosition);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        AnimatedExpandableListAdapter adapter = animatedAdapter();
        if (adapter != null) {
            // The flag is cleared after super.layoutChildren, so rows bound in this pass still
            // fade, while later rebinding, such as during a scroll, does not.
            adapter.fadeIn = false;
        }
    }

    private AnimatedExpandableListAdapter animatedAdapter() {
        return getExpandableListAdapter() instanceof AnimatedExpandableListAdapter
                ? (AnimatedExpandableListAdapter) getExpandableListAdapter() : null;
    }

    public abstract static class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        private boolean fadeIn;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * One child view type by default. Override this together with getRealChildTypeCount so
         * every returned type stays below the count.
         */
        public int getRealChildType(int groupPosition, int childPosition) {
            return 0;
        }

        public int getRealChildTypeCount() {
            return 1;
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            return getRealChildType(groupPosition, childPosition);
        }

        @Override
        public final int getChildTypeCount() {
            return getRealChildTypeCount();
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (fadeIn) {
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(FADE_MS);
                view.startAnimation(fade);
                if (isLastChild) {
                    // Binding the group's last child also ends the fade, so rows bound after it
                    // appear without animation.
                    fadeIn = false;
                }
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
