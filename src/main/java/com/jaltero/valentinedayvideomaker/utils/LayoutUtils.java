/*
 * Converts sizes from a 1080-pixel-wide design to the device by multiplying by the screen width
 * and dividing by 1080, then applies them as layout sizes or margins. listAssets returns the file
 * names in an assets folder.
 */
package com.jaltero.valentinedayvideomaker.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Sizes are given against a 1080-pixel-wide design and scaled to the screen's width.
 */
public class LayoutUtils {

    public static int scaleSize(int designSize) {
        // On a 720-pixel screen, 540 becomes 540*720/1080 = 360. Multiplying first keeps
        // precision, and integer division rounds toward zero, so -1 becomes 0 on any screen
        // narrower than 1080.
        return designSize * Resources.getSystem().getDisplayMetrics().widthPixels / 1080;
    }

    public static void setSize(View view, int width, int height) {
        // The view must already have layout params, from being inflated or added to a parent.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = scaleSize(width);
        params.height = scaleSize(height);
        view.setLayoutParams(params);
    }

    public static void setViewSize(View view, int width, int height) {
        setSize(view, width, height);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // The cast requires params whose layout supports margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(scaleSize(left), scaleSize(top), scaleSize(right), scaleSize(bottom));
        view.setLayoutParams(params);
    }

    /**
     * File names in an assets folder, or none when it cannot be listed.
     */
    public static String[] listAssets(String folder, Context context) {
        try {
            return context.getAssets().list(folder);
        } catch (IOException e) {
            return new String[0];
        }
    }
}
