/*
 * Builds scale animations for one or more views as a chain of calls. Each property call adds one
 * ObjectAnimator per view to a shared list, which the caller reads through getAnimators. Duration
 * and easing are not kept here but passed straight to the AnimationSequence given at construction.
 * accelerate() returns that sequence, so a chain that starts on this builder carries on with the
 * sequence.
 */
package com.jaltero.valentinedayvideomaker.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view passed in gets the same animations, and the first view supplies the context used for
 * dp conversion.
 */
public class ScaleAnimationBuilder {
    private final List<Animator> animators;
    private final View[] views;
    private final AnimationSequence sequence;
    private boolean useDp = false;
    private Interpolator interpolator = null;
    private boolean finished;

    public ScaleAnimationBuilder(AnimationSequence animationSequence, View... views) {
        this.animators = new ArrayList<>();
        this.sequence = animationSequence;
        this.views = views;
    }

    // Converts the values from dp to pixels when dp mode is enabled
    public float[] convertValues(float... values) {
        // When dp mode is off, the caller's own array is returned as it is, not a copy.
        if (!this.useDp) {
            return values;
        }
        float[] converted = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            converted[i] = toPixels(values[i]);
        }
        return converted;
    }

    /**
     * Multiplies by the display density of the first view, so 8 dp at density 2.0 gives 16 px. At
     * least one view must have been passed in, or views[0] throws.
     */
    public float toPixels(float dp) {
        return this.views[0].getContext().getResources().getDisplayMetrics().density * dp;
    }

    public ScaleAnimationBuilder scaleY(float... values) {
        animateProperty("scaleY", values);
        return this;
    }

    public View getView() {
        return this.views[0];
    }

    public boolean isFinished() {
        return this.finished;
    }

    public ScaleAnimationBuilder scaleX(float... values) {
        animateProperty("scaleX", values);
        return this;
    }

    public Interpolator getInterpolator() {
        return this.interpolator;
    }

    public List<Animator> getAnimators() {
        return this.animators;
    }

    /**
     * Adds one animator per view on each call, so scaleX plus scaleY on two views leaves four
     * animators in the list.
     */
    public ScaleAnimationBuilder animateProperty(String property, float... values) {
        for (View view : this.views) {
            this.animators.add(ObjectAnimator.ofFloat(view, property, convertValues(values)));
        }
        return this;
    }

    /**
     * The duration goes to the shared sequence, not to the animators built here.
     */
    public ScaleAnimationBuilder setDuration(long duration) {
        this.sequence.setDuration(duration);
        return this;
    }

    /**
     * Sets the interpolator on the sequence, not on this builder's own field, and hands the
     * sequence back to the chain.
     */
    public AnimationSequence accelerate() {
        this.sequence.setInterpolator(new AccelerateInterpolator());
        return this.sequence;
    }

    /**
     * Example: scale = 1.2 animates both axes 1.0 → 1.2 → 1.0, so the view pulses and ends at its
     * normal size.
     */
    public ScaleAnimationBuilder scaleUniformly(float scale) {
        scaleY(1.0f, scale, 1.0f);
        scaleX(1.0f, scale, 1.0f);
        return this;
    }
}
