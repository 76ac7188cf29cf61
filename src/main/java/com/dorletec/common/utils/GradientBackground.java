/*
 * Restyles a view's existing GradientDrawable background with the settings gathered in the nested
 * Builder: a solid colour or gradient, corner radii and a stroke. The view is held through a soft
 * reference, so apply does nothing once the view has been collected or after release. Sizes are
 * given in dp and converted to pixels with the stored context on each apply, so a context must be
 * set before apply runs.
 */
package com.dorletec.common.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.view.View;

import java.lang.ref.SoftReference;

/**
 * 渐变色背景
 */
public class GradientBackground {

    private Context context;
    /**
     * A soft reference, so a long-lived GradientBackground does not keep the view in memory.
     */
    private SoftReference<View> viewRef;
    private int backgroundColor;
    private GradientDrawable.Orientation orientation;
    private int[] gradientColors;
    private float radius;
    private float[] cornerRadii;
    private int strokeColor;
    private float strokeWidth;

    private GradientBackground(Builder builder) {
        this.context = builder.context;
        this.viewRef = new SoftReference<>(builder.view);
        backgroundColor = builder.backgroundColor;
        orientation = builder.orientation;
        gradientColors = builder.gradientColors;
        radius = builder.radius;
        cornerRadii = builder.cornerRadii;
        strokeColor = builder.strokeColor;
        strokeWidth = builder.strokeWidth;
    }

    public void apply() {
        View view = viewRef == null ? null : viewRef.get();
        if (view == null) {
            return;
        }

        // The cast expects a GradientDrawable background, such as one inflated from a shape
        // resource; any other drawable type throws ClassCastException.
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        if (drawable == null) {
            return;
        }

        // Gives this drawable its own state, so the colour, corner and stroke changes below are not
        // shared with other drawables from the same resource.
        drawable.mutate();

        // A gradient needs at least two colours; with one colour or none the solid backgroundColor
        // is used, and that is 0, fully transparent, when never set.
        if (gradientColors != null && gradientColors.length > 1) {
            // 是不是渐变
            if (orientation != null) {
                drawable.setOrientation(orientation);
            }
            drawable.setColors(gradientColors);
        } else {
            drawable.setColor(backgroundColor);
        }

        // Per-corner radii take precedence over the single radius.
        if (cornerRadii != null) {
            float[] corners = toCornerRadii(cornerRadii);
            drawable.setCornerRadii(corners);
        } else {
            drawable.setCornerRadius(DisplayUtils.dip2px(context, radius));
        }
        // With no stroke set, the width is 0 and no border is drawn.
        drawable.setStroke(DisplayUtils.dip2px(context, strokeWidth), strokeColor);
    }

    private float[] toCornerRadii(float[] cornerRadii) {
        // GradientDrawable takes eight values, an x and a y radius for each corner in the order
        // top-left, top-right, bottom-right, bottom-left. Each of the four dp inputs fills both
        // slots of its corner, so {4, 4, 0, 0} rounds only the top two corners.
        return new float[]{
                DisplayUtils.dip2px(context, cornerRadii[0]),
                DisplayUtils.dip2px(context, cornerRadii[0]),
                DisplayUtils.dip2px(context, cornerRadii[1]),
                DisplayUtils.dip2px(context, cornerRadii[1]),
                DisplayUtils.dip2px(context, cornerRadii[2]),
                DisplayUtils.dip2px(context, cornerRadii[2]),
                DisplayUtils.dip2px(context, cornerRadii[3]),
                DisplayUtils.dip2px(context, cornerRadii[3])
        };
    }

    public void release() {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.clear();
            viewRef = null;
        }
        context = null;
    }

    /**
     * Collects the settings passed to GradientBackground; numbers that are never set stay 0 and
     * references stay null.
     */
    public static class Builder {
        Context context;
        View view;
        float[] cornerRadii;
        GradientDrawable.Orientation orientation;
        int[] gradientColors;
        float radius;
        float strokeWidth;
        int backgroundColor;
        int strokeColor;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * The width is in dp and is converted to pixels at apply time.
         */
        public Builder setStroke(@ColorInt int color, float strokeWidth) {
            this.strokeColor = color;
            this.strokeWidth = strokeWidth;
            return this;
        }

        /**
         * Radius in dp, used for all four corners when no per-corner radii are set.
         */
        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public GradientBackground build() {
            return new GradientBackground(this);
        }
    }
}
