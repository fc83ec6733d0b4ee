package com.jaltero.valentinedayvideomaker.animation;

/**
 * Listener notified when an animation stops.
 */
public interface AnimationStopListener {
    /**
     * Called when an animation ends.
     */
    void onStop();
}
