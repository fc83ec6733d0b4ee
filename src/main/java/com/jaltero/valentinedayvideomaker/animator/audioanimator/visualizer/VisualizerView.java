/*
 * Hooks an audio Visualizer to a MediaPlayer's session and keeps the latest FFT bytes. Each
 * capture triggers a redraw, and onDraw passes those bytes with the view's size to every added
 * BarGraphRenderer, in the order added. link must be called for any data to arrive; until the
 * first capture nothing is drawn.
 */
package com.jaltero.valentinedayvideomaker.animator.audioanimator.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.jaltero.valentinedayvideomaker.animator.audioanimator.visualizer.renderer.BarGraphRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its renderers with the latest FFT capture of the linked player's audio.
 */
public class VisualizerView extends View {
    private final List<BarGraphRenderer> renderers = new ArrayList<>();
    public Visualizer visualizer;
    private byte[] fft;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void link(MediaPlayer player) {
        visualizer = new Visualizer(player.getAudioSessionId());
        // A capture size of 1024 yields 1024 FFT bytes, which the renderers read as pairs of
        // values.
        visualizer.setCaptureSize(1024);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] data, int samplingRate) {
                // The array is kept as given and replaced by each new capture.
                fft = data;
                invalidate();
            }
        }, 20000, false, true);
        visualizer.setEnabled(true);
    }

    public void clearRenderers() {
        renderers.clear();
        invalidate();
    }

    public void addRenderer(BarGraphRenderer renderer) {
        renderers.add(renderer);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first capture there is no data to draw.
        if (fft == null) {
            return;
        }
        for (BarGraphRenderer renderer : renderers) {
            renderer.render(canvas, fft, getWidth(), getHeight());
        }
    }
}
