// Stand-in for the FFmpeg Android wrapper's FFmpeg: runs the machine's ffmpeg (on PATH) instead.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike the library's bundled binary, ffmpeg on PATH runs here: isSupported blocks on ffmpeg
 * -version, and execute prepends -y, merges stderr, calls onStart on the caller's thread, then
 * posts each line, the collected output and onFinish.
 */
public class FFmpeg {

    public static FFmpeg getInstance(Context context) {
        return new FFmpeg();
    }

    public boolean isSupported() {
        try {
            return new ProcessBuilder("ffmpeg", "-version").start().waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    /** Runs ffmpeg with args off the main thread; the handler hears of it on the main thread. */
    public void execute(String[] args, ExecuteBinaryResponseHandler handler) {
        Handler main = new Handler(Looper.getMainLooper());
        handler.onStart();
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            boolean success;
            try {
                List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y"));
                command.addAll(Arrays.asList(args));
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                for (String line; (line = reader.readLine()) != null; ) {
                    output.append(line).append('\n');
                    final String message = line;
                    main.post(() -> handler.onProgress(message));
                }
                success = process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                output.append(e);
                success = false;
            }
            final boolean succeeded = success;
            main.post(() -> {
                if (succeeded) {
                    handler.onSuccess(output.toString());
                } else {
                    handler.onFailure(output.toString());
                }
                handler.onFinish();
            });
        }).start();
    }
}
