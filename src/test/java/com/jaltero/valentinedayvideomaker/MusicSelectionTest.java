/*
 * Robolectric tests of choosing the editor's music track. setUp builds VideoMakerActivity and
 * opens its music panel. changeTrack clicks change-track and stores the intent started for a
 * result in pick, so it must run before anything reads pick. Each test builds
 * AssetsMusicSelectActivity or MusicSelectionActivity from that intent and takes its answer with
 * result(). It hands that answer back through receiveResult and reads the panel with title(). The
 * editor's timer is cancelled after every test.
 */
package com.jaltero.valentinedayvideomaker;

import static android.app.Activity.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltero.valentinedayvideomaker.ads.AdManager;
import com.jaltero.valentinedayvideomaker.utils.FolderPaths;
import com.jaltero.valentinedayvideomaker.utils.GridSpacingDecoration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

import valentineeffect.particle.ly.mbit.lovevideo.valentinevideomaker.photovideomaker.R;

@RunWith(RobolectricTestRunner.class)
public class MusicSelectionTest {
    VideoMakerActivity vm;
    /**
     * Set only by changeTrack; it serves both to build the picker screen and as the request key
     * that receiveResult answers.
     */
    Intent pick;

    @Before
    public void setUp() {
        Host.prepare();
        AdManager.init(RuntimeEnvironment.getApplication());
        // The editor shows this static bitmap when it is created, so it has to be set before
        // buildActivity.
        CropActivity.croppedImage = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        vm = buildActivity(VideoMakerActivity.class).setup().get();
        // Opens the music panel; null stands for the clicked view.
        vm.addMusic(null);
        // Runs posted work so the music fragment is attached before a test touches musicFragment.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void stop() {
        // The activity's timer keeps scheduling work, so it is stopped here to keep it from
        // running into the next test.
        vm.timer.cancel();
    }

    /**
     * getNextStartedActivityForResult consumes the recorded start, so each call needs its own
     * click to have something to read.
     */
    void changeTrack() {
        vm.findViewById(R.id.change_track).performClick();
        pick = shadowOf(vm).getNextStartedActivityForResult().intent;
    }

    /**
     * The list is loaded in the background, so this waits until the adapter is set; callers get a
     * screen whose items exist.
     */
    static AssetsMusicSelectActivity assets(Intent i) throws Exception {
        AssetsMusicSelectActivity a = buildActivity(AssetsMusicSelectActivity.class, i).setup().get();
        Host.idleUntil(() -> a.recyclerView.getAdapter() != null);
        return a;
    }

    /**
     * Fails unless the screen finished with RESULT_OK, then returns the data intent to pass on to
     * the caller's receiveResult.
     */
    static Intent result(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    /**
     * Idles first so that result handling posted to the main looper has updated the title; the ""
     * + form turns the CharSequence into a String.
     */
    String title() {
        shadowOf(getMainLooper()).idle();
        return "" + ((TextView) vm.findViewById(R.id.music_title)).getText();
    }

    // Play/pause toggles; change-track opens the assets screen.
    @Test
    public void playPauseAndChange() {
        // Each pass expects the opposite of the current state, so two clicks check pause then play
        // (or the reverse) and return to the start.
        for (int i = 0; i < 2; i++) {
            boolean on = !vm.musicFragment.player.isPlaying();
            vm.musicFragment.playPauseButton.performClick();
            assertEquals(on, vm.musicFragment.player.isPlaying());
            // getCreatedFromResId tells which drawable resource the button icon was built from.
            assertEquals(on ? R.drawable.main_pause : R.drawable.main_play, shadowOf(vm.musicFragment.playPauseButton.getDrawable()).getCreatedFromResId());
        }
        changeTrack();
        assertEquals(AssetsMusicSelectActivity.class.getName(), pick.getComponent().getClassName());
    }

    // 2-column asset grid; tap previews, selects; done returns it; panel plays it; temp copy.
    @Test
    public void assetPick() throws Exception {
        changeTrack();
        AssetsMusicSelectActivity a = assets(pick);
        android.view.ViewGroup ads = a.findViewById(R.id.adView);
        assertEquals(1, ads.getChildCount());
        RecyclerView r = a.recyclerView;
        assertEquals(2, ((GridLayoutManager) r.getLayoutManager()).getSpanCount());
        assertTrue(r.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        // Three bundled tracks; position 1 is expected to come back as "musics/music 1.mp3".
        assertEquals(3, r.getAdapter().getItemCount());
        // Without a measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        r.measure(900, 900);
        r.layout(0, 0, 900, 900);
        r.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(a.adapter.mediaPlayer.isPlaying());
        // option is the Done action.
        a.option(null);
        Intent data = result(a);
        String path = data.getStringExtra("path");
        assertEquals("musics/music 1.mp3", path);
        File temp = new File(FolderPaths.tempPath, "temp.mp3");
        // The stale copy is deleted first, so the byte comparison below proves the copy was made
        // by this result.
        temp.delete();
        shadowOf(vm).receiveResult(pick, RESULT_OK, data);
        assertEquals("music 1.mp3", title());
        assertTrue(vm.musicFragment.player.isPlaying());
        assertEquals(temp.getPath(), vm.musicPath);
        // The relative src/main/assets path assumes the tests run from the module directory.
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets", path).toPath()), Files.readAllBytes(temp.toPath()));
    }

    // Done with nothing selected, or before the list has loaded, warns, stays open.
    @Test
    public void emptyDone() throws Exception {
        changeTrack();
        // A no-op executor keeps the background load from ever running, so this first screen stays
        // unloaded; reset restores normal loading before assets(pick) builds the second screen.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        AssetsMusicSelectActivity loading = buildActivity(AssetsMusicSelectActivity.class, pick).setup().get();
        ShadowPausedAsyncTask.reset();
        // Covers both states: list not loaded yet, and list loaded with nothing tapped.
        for (AssetsMusicSelectActivity a : new AssetsMusicSelectActivity[] {loading, assets(pick)}) {
            a.option(null);
            assertEquals("Please select atleast one music file", getTextOfLatestToast());
            assertFalse(a.isFinishing());
        }
    }

    // Device list of audio files; pick goes via the assets screen to the panel.
    @Test
    public void devicePick() throws Exception {
        // Puts a 9-byte .mp3 and a .txt in the same folder, so the list is expected to hold the
        // first and not the second.
        File dir = new File(Environment.getExternalStorageDirectory(), "M");
        dir.mkdirs();
        File mp3 = new File(dir, "x.mp3");
        Files.write(mp3.toPath(), new byte[9]);
        new File(dir, "y.txt").createNewFile();
        changeTrack();
        AssetsMusicSelectActivity a = assets(pick);
        a.device_musics(null);
        Intent dev = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MusicSelectionActivity.class.getName(), dev.getComponent().getClassName());
        MusicSelectionActivity m = buildActivity(MusicSelectionActivity.class, dev).setup().get();
        ListView list = m.findViewById(R.id.music_list);
        Host.idleUntil(() -> list.getAdapter() != null);
        ArrayAdapter ad = (ArrayAdapter) list.getAdapter();
        // getPosition returns -1 when the item is absent from the adapter.
        assertEquals(-1, ad.getPosition("y.txt"));
        list.performItemClick(null, ad.getPosition("x.mp3"), 0);
        // The device answer goes to the assets screen first, which must then finish with its own
        // result for the editor; reversing the two lines would fail result(a).
        shadowOf(a).receiveResult(dev, RESULT_OK, result(m));
        shadowOf(vm).receiveResult(pick, RESULT_OK, result(a));
        // Unlike an asset pick, the device file's own path is used, with no temp copy.
        assertEquals(mp3.getAbsolutePath(), vm.musicPath);
        assertEquals("x.mp3", title());
        assertTrue(vm.musicFragment.player.isPlaying());
    }

    // Cancelled/path-less picks change nothing; screen stays.
    @Test
    public void cancelledPicks() throws Exception {
        // Kept to show that neither failed pick changes the track.
        String before = vm.musicPath;
        changeTrack();
        shadowOf(vm).receiveResult(pick, RESULT_CANCELED, null);
        assertEquals("Music selection cancelled", getTextOfLatestToast());
        changeTrack();
        // RESULT_OK with an empty intent has no "path" extra.
        shadowOf(vm).receiveResult(pick, RESULT_OK, new Intent());
        assertEquals("failed to select music", getTextOfLatestToast());
        assertEquals(before, vm.musicPath);
        // The same request is reused to build a picker, which must stay open on a cancelled or
        // path-less device answer.
        AssetsMusicSelectActivity a = assets(pick);
        a.device_musics(null);
        Intent dev = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(dev, RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        shadowOf(a).receiveResult(dev, RESULT_OK, new Intent());
        assertEquals("failed to select music", getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
