package com.dorletec.ttmall.view.gallery;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;

/**
 * Snaps a horizontal gallery so that one item stands in the middle after each fling.
 */
public class GallerySnapHelper extends LinearSnapHelper {
    private RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /** Brings the item at the position to the middle (the gallery's first item when it opens). */
    public void setFirstItemPos(final int position) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(position);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                android.view.View view = manager == null ? null : manager.findViewByPosition(position);
                if (view != null) {
                    int[] distance = calculateDistanceToFinalSnap(manager, view);
                    if (distance != null) {
                        recyclerView.scrollBy(distance[0], distance[1]);
                    }
                }
            }
        });
    }
}
