package com.jaltero.valentinedayvideomaker.utils;

/**
 * Receives the effect chosen in the effects panel: its asset name under "effects/" and its list
 * position, which also picks the effect's music.
 */
public interface EffectSelectionListener {
    void onEffectSelected(String fileName, int position);
}
