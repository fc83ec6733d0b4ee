// Stand-in for the FFmpeg Android wrapper's ExecuteBinaryResponseHandler: callbacks of one ffmpeg run.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
