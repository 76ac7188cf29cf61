/*
 * Base for dialog entrance animations: animate centers the pivot on the view, lets the subclass
 * add animators to one AnimatorSet, then starts the set.
 */
package com.dorletec.common.widget.dialog;

import android.animation.AnimatorSet;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public abstract class EffectsAnimator {

    /**
     * Milliseconds; subclasses read it inside animateViews, so setDuration must come before
     * animate.
     */
    protected long mDuration = 300;

    private AnimatorSet animatorSet;

    protected abstract void animateViews(View view);

    public EffectsAnimator() {
        animatorSet = new AnimatorSet();
    }

    public void animate(View view) {
        centerPivot(view);
        animateViews(view);
        animatorSet.start();
    }

    /**
     * Uses the measured size, so a view not yet measured pivots at 0,0.
     */
    public void centerPivot(View view) {
        ViewHelper.setPivotX(view, view.getMeasuredWidth() / 2.0f);
        ViewHelper.setPivotY(view, view.getMeasuredHeight() / 2.0f);
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }
}
