/*
 * Renders video from live views. createVideo opens a VideoRecorder, sizes one bitmap to the
 * container, pauses the Lottie effect and draws frame 0. Each frame sets the effect's progress,
 * draws the container and then the effect into the bitmap, and hands it to the recorder. The
 * recorder's main-thread callback reports progress and requests the next frame; after the last one
 * the file is finished and onComplete fires. Set the listener before createVideo.
 */
package com.jaltero.valentinedayvideomaker.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;
import java.io.IOException;

/**
 * Draws the photo container and the effect over it, frame by frame on the main thread, into an
 * MP4 at 30 frames a second.
 */
public class VideoCreator {
    private final Activity activity;
    private final ConstraintLayout imageContainer;
    private final LottieAnimationView animationView;
    private final int frames;
    private VideoRecorder.VideoCreatorProgressListener listener;
    private VideoRecorder recorder;
    private Bitmap bitmap;

    public VideoCreator(Activity activity, ConstraintLayout imageContainer, LottieAnimationView animationView, int frames) {
        this.activity = activity;
        this.imageContainer = imageContainer;
        this.animationView = animationView;
        this.frames = frames;
    }

    public void setProgressListener(VideoRecorder.VideoCreatorProgressListener listener) {
        this.listener = listener;
    }

    public void createVideo(File file) {
        file.getParentFile().mkdirs();
        try {
            recorder = new VideoRecorder(activity, file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The encoder wants even sizes.
        bitmap = Bitmap.createBitmap(imageContainer.getWidth() & ~1, imageContainer.getHeight() & ~1, Bitmap.Config.ARGB_8888);
        animationView.pauseAnimation();
        drawFrame(0, file);
    }

    // Each frame is drawn once the previous one is encoded, so one bitmap serves them all.
    private void drawFrame(final int frame, final File file) {
        if (frame == frames) {
            animationView.resumeAnimation();
            recorder.finish(() -> listener.onComplete(file));
            return;
        }
        long duration = animationView.getDuration();
        if (duration > 0) {
            // Frame time in ms is frame*1000/30, wrapped to the effect's length: with a 2000 ms
            // effect, frame 75 is 2500 ms, which wraps to 500 ms, progress 0.25.
            animationView.setProgress(frame * 1000f / 30 % duration / duration);
        }
        bitmap.eraseColor(Color.BLACK);
        Canvas canvas = new Canvas(bitmap);
        imageContainer.draw(canvas);
        // The effect is drawn at its offset from the container, so it lands where it sits on
        // screen.
        canvas.translate(animationView.getX() - imageContainer.getX(), animationView.getY() - imageContainer.getY());
        animationView.draw(canvas);
        recorder.encode(bitmap, () -> {
            listener.onProgress((frame + 1) * 100f / frames);
            drawFrame(frame + 1, file);
        });
    }
}
