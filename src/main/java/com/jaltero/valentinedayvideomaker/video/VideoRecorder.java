package com.jaltero.valentinedayvideomaker.video;

import android.app.Activity;
import android.graphics.Bitmap;

import org.jcodec.api.android.AndroidSequenceEncoder;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Encodes Bitmaps into an MP4 at 30 frames a second on one background thread; each step then
 * calls back on the main thread.
 */
public class VideoRecorder {

    public interface VideoCreatorProgressListener {
        void onProgress(float progressInPercentage);

        void onComplete(File file);
    }

    private interface Step {
        void run() throws IOException;
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Activity activity;
    private final AndroidSequenceEncoder encoder;

    public VideoRecorder(Activity activity, File file) throws IOException {
        this.activity = activity;
        encoder = AndroidSequenceEncoder.create30Fps(file);
    }

    public void encode(Bitmap bitmap, Runnable done) {
        run(() -> encoder.encodeImage(bitmap), done);
    }

    /** Writes the file's index and closes it. */
    public void finish(Runnable done) {
        run(encoder::finish, done);
        executor.shutdown();
    }

    private void run(Step step, Runnable done) {
        executor.execute(() -> {
            try {
                step.run();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            activity.runOnUiThread(done);
        });
    }
}
