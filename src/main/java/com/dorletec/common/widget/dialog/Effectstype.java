/*
 * Maps each entrance effect to an EffectsAnimator subclass and creates a new animator of that
 * class on request.
 */
package com.dorletec.common.widget.dialog;

public enum Effectstype {


    Fadein(FadeInAnimator.class),
    Slidetop(SlideTopAnimator.class);

    private Class<? extends EffectsAnimator> effectsClazz;

    Effectstype(Class<? extends EffectsAnimator> aniamtorClazz) {
        this.effectsClazz = aniamtorClazz;
    }

    /**
     * Reflection needs a public no-argument constructor; a failure to create the instance is
     * turned into an Error.
     */
    public EffectsAnimator getAnimator() {
        try {
            return effectsClazz.newInstance();
        } catch (ClassCastException e) {
            throw new Error("Can not init animatorClazz instance");
        } catch (InstantiationException e) {
            throw new Error("Can not init animatorClazz instance");
        } catch (IllegalAccessException e) {
            throw new Error("Can not init animatorClazz instance");
        }

    }
}
