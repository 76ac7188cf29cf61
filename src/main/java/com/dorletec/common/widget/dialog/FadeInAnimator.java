/*
 * Fades the view from fully transparent to opaque over mDuration, 300 ms unless changed.
 */
package com.dorletec.common.widget.dialog;

import android.animation.ObjectAnimator;
import android.view.View;

public class FadeInAnimator extends EffectsAnimator {

    @Override
    protected void animateViews(View view) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration));
    }

}
