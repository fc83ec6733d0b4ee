/*
 * Groups animators through a fluent chain. animate creates a sequence plus a first
 * ScaleAnimationBuilder for the given views, and the builder leads back to the sequence for its
 * timing settings. start collects every builder's animators, gives each the shared repeat count,
 * and plays them all at once in one AnimatorSet with the shared duration and interpolator.
 */
package com.jaltero.valentinedayvideomaker.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays together every animator that its builders gathered, with one duration, interpolator and
 * repeat count.
 */
public class AnimationSequence {
    private final List<ScaleAnimationBuilder> builders = new ArrayList<>();
    /**
     * Defaults to 300 ms unless setDuration changes it.
     */
    private long duration = 300;
    private Interpolator interpolator;
    private int repeatCount = 0;

    public static ScaleAnimationBuilder animate(View... views) {
        AnimationSequence sequence = new AnimationSequence();
        ScaleAnimationBuilder builder = new ScaleAnimationBuilder(sequence, views);
        sequence.builders.add(builder);
        return builder;
    }

    public AnimationSequence setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationSequence setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public AnimationSequence setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public void start() {
        List<Animator> animators = new ArrayList<>();
        for (ScaleAnimationBuilder builder : builders) {
            for (Animator animator : builder.getAnimators()) {
                ((ValueAnimator) animator).setRepeatCount(repeatCount);
                animators.add(animator);
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        // An AnimatorSet's duration replaces the durations of all its children, so each builder's
        // own timing is overridden here.
        set.setDuration(duration);
        set.setInterpolator(interpolator);
        set.start();
    }
}
