package com.jaltero.valentinedayvideomaker.animation;

/**
 * Listener notified when an animation starts.
 */
public interface AnimationStartListener {
    /**
     * Called when an animation starts.
     */
    void onStart();
}
