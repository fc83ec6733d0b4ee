package com.jaltero.valentinedayvideomaker.animator.audioanimator.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jaltero.valentinedayvideomaker.VideoMakerActivity;

/**
 * One bar per {@code divisions} FFT bins, its height scaled by VideoMakerActivity.barHeight.
 */
public class BarGraphRenderer {
    private final int divisions;
    private final Paint paint;
    private final boolean top;
    private final boolean mirrored;

    public BarGraphRenderer(int divisions, Paint paint, boolean top, boolean mirrored) {
        this.divisions = divisions;
        this.paint = paint;
        this.top = top;
        this.mirrored = mirrored;
    }

    /**
     * Bars grow from the top or bottom edge; mirrored also draws them from the opposite edge.
     */
    public void render(Canvas canvas, byte[] fft, int width, int height) {
        int bars = fft.length / 2 / divisions;
        for (int i = 0; i < bars; i++) {
            int k = 2 * i * divisions;
            float x = width * (i + 0.5f) / bars;
            float h = (float) (Math.hypot(fft[k], fft[k + 1]) * VideoMakerActivity.barHeight * height / 4096);
            if (top || mirrored) {
                canvas.drawLine(x, 0, x, h, paint);
            }
            if (!top || mirrored) {
                canvas.drawLine(x, height, x, height - h, paint);
            }
        }
    }
}
