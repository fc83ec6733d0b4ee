/*
 * Tests that run real video rendering. up builds the editor with a 200×100 photo and waits for its
 * Lottie composition. It records how many .mp4 files the output and temp folders hold, so each
 * test checks the file counts by difference. probe runs the external ffprobe tool, which must be
 * on the PATH, to read stream types and duration. done waits for the next started activity and
 * checks that it is the player, that the editor is finishing and that the progress dialog is
 * closed.
 */
package com.jaltero.valentinedayvideomaker;

import static com.jaltero.valentinedayvideomaker.utils.FolderPaths.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;
import android.widget.VideoView;

import com.jaltero.valentinedayvideomaker.ads.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.Scanner;

import valentineeffect.particle.ly.mbit.lovevideo.valentinevideomaker.photovideomaker.R;

@RunWith(RobolectricTestRunner.class)
public class VideoCreationTest {
    ActivityController<VideoMakerActivity> c;
    VideoMakerActivity vm;
    /**
     * Counts of .mp4 files before the test, used as baselines.
     */
    int out, tmp;

    @Before
    public void up() throws Exception {
        Host.prepare();
        AdManager.init(RuntimeEnvironment.getApplication());
        CropActivity.croppedImage = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        c = Robolectric.buildActivity(VideoMakerActivity.class).setup();
        vm = c.get();
        Host.idleUntil(() -> vm.animationView.getComposition() != null);
        out = n(outputPath);
        tmp = n(tempPath);
    }

    @After
    public void stop() {
        vm.timer.cancel();
    }

    static int n(String d) {
        // File.list returns null when the folder does not exist, so both folders must already be
        // there.
        return new File(d).list((x, s) -> s.endsWith(".mp4")).length;
    }

    static String probe(String f) throws Exception {
        // Prints each stream's codec_type and then the container duration, one per line and
        // without labels, e.g. "video\n15.000000\n".
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration", "-of", "csv=p=0", f).start();
        // The \A delimiter reads the whole output as one token; next() throws if ffprobe printed
        // nothing.
        return new Scanner(p.getInputStream()).useDelimiter("\\A").next();
    }

    Intent done() throws Exception {
        // peek leaves the intent queued so that getNextStartedActivity can take it next.
        Host.idleUntil(() -> shadowOf(vm).peekNextStartedActivity() != null);
        Intent i = shadowOf(vm).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(vm.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return i;
    }

    // 15 s from the timer dialog, no music: progress 0..100%, 450 frames into the output folder, then the player.
    @Test
    public void fifteenNoMusic() throws Exception {
        // An empty path means no music, so no mix step.
        vm.musicPath = "";
        // option opens the timer dialog.
        vm.option(null);
        Dialog timer = ShadowDialog.getLatestDialog();
        timer.findViewById(R.id.fifteen_second).performClick();
        assertFalse(timer.isShowing());
        TextView p = ShadowDialog.getLatestDialog().findViewById(R.id.loading_percentage);
        assertEquals("0%", p.getText().toString());
        // A one-element array so the lambda can keep the highest percentage seen while polling.
        int[] max = {0};
        Host.idleUntil(() -> {
            max[0] = Math.max(max[0], Integer.parseInt(p.getText().toString().replace("%", "")));
            return shadowOf(vm).peekNextStartedActivity() != null;
        });
        assertEquals(100, max[0]);
        assertEquals("100%", p.getText().toString());
        assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.nativeView).getVisibility());
        Intent i = done();
        String f = i.getStringExtra("path");
        assertEquals(outputPath, new File(f).getParent());
        assertTrue(i.getBooleanExtra("isFromVideoCreation", false));
        // Exactly one video stream and no audio, 15 s long.
        assertEquals("video\n15.000000\n", probe(f));
        assertEquals(out + 1, n(outputPath));
        VideoView v = Robolectric.buildActivity(VideoPlayerActivity.class, i).setup().get().findViewById(R.id.video_view);
        assertEquals(f, shadowOf(v).getVideoPath());
    }

    // 15 s from the timer dialog with the effect's bundled track: rendered into the temp folder,
    // mixed with the track into the output folder for the whole 15 s, then the player.
    @Test
    public void fifteenMixed() throws Exception {
        // The setup effect's track was copied to temp.mp3, so this test mixes with it.
        assertEquals(new File(tempPath, "temp.mp3").getPath(), vm.musicPath);
        vm.createVideoFifteen(450);
        String f = done().getStringExtra("path");
        assertEquals(outputPath, new File(f).getParent());
        String[] p = probe(f).split("\n");
        assertEquals("video", p[0]);
        assertEquals("audio", p[1]);
        // Rounded because the mixed file's duration need not be exactly 15.000000.
        assertEquals(15, Math.round(Double.parseDouble(p[2])));
        assertEquals(out + 1, n(outputPath));
        // The silent render is left in the temp folder and the mix goes to the output folder.
        assertEquals(tmp + 1, n(tempPath));
    }

    // Done while paused: no player, a 'Video Created' notification opens the player on the file.
    @Test
    public void pausedNotifies() throws Exception {
        vm.musicPath = "";
        vm.createVideoThirty(10);
        // Pausing right away means the render ends while the editor is paused, which takes the
        // notification path instead of starting the player.
        c.pause();
        NotificationManager m = vm.getSystemService(NotificationManager.class);
        Host.idleUntil(() -> !shadowOf(m).getAllNotifications().isEmpty());
        assertNull(shadowOf(vm).getNextStartedActivity());
        assertTrue(vm.isFinishing());
        Notification no = shadowOf(m).getAllNotifications().get(0);
        assertEquals("Video Created", no.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent reads the intent wrapped in the notification's PendingIntent.
        Intent i = shadowOf(no.contentIntent).getSavedIntent();
        assertEquals(VideoPlayerActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(probe(i.getStringExtra("path")).startsWith("video"));
    }

    // A failed mix closes the dialog and leaves the editor open with no output.
    @Test
    public void failedMixStays() throws Exception {
        File bad = new File(tempPath, "bad.mp3");
        // A text file named .mp3 makes the mix step fail.
        try (FileWriter w = new FileWriter(bad)) { w.write("not audio"); }
        vm.musicPath = bad.getPath();
        vm.createVideoFifteen(10);
        Dialog d = ShadowDialog.getLatestDialog();
        Host.idleUntil(() -> !d.isShowing());
        assertEquals(vm.getString(R.string.failed_to_create_video), ((TextView) d.findViewById(R.id.loading_text)).getText().toString());
        assertNull(shadowOf(vm).getNextStartedActivity());
        assertFalse(vm.isFinishing());
        assertEquals(out, n(outputPath));
        // The render into temp still happens; only the output folder stays unchanged.
        assertEquals(tmp + 1, n(tempPath));
    }
}
