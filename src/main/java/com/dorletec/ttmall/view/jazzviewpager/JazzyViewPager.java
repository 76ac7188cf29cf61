package com.dorletec.ttmall.view.jazzviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A view pager with a choice of page transition; {@link TransitionEffect#Standard} slides pages
 * as a plain pager does.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard
    }

    private TransitionEffect effect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
        if (effect == TransitionEffect.Standard) {
            setPageTransformer(false, null);
        }
    }

    public TransitionEffect getTransitionEffect() {
        return effect;
    }
}
