/*
 * Slides the view down 300 px into place over mDuration while fading it in over 1.5 times as long,
 * e.g. 300 ms and 450 ms.
 */
package com.dorletec.common.widget.dialog;

import android.animation.ObjectAnimator;
import android.view.View;

public class SlideTopAnimator extends EffectsAnimator {

    @Override
    protected void animateViews(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationY", -300, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration*3/2));
    }
}
