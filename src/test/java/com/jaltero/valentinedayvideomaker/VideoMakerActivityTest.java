/*
 * Tests the editor screen itself. start sets a shared 20×20 photo as the cropped image, builds the
 * activity and waits for the first Lottie composition. assertEffect checks that an effect loaded
 * fully. Its image asset name must match, the drawable must hold a bitmap for it and the animation
 * must have moved past frame 0. The music copied into temp.mp3 must match the bundled file byte
 * for byte, and the player must be playing. tap clicks and advances the looper 250 ms, then checks
 * that the options frame is hidden or fully showing the expected fragment.
 */
package com.jaltero.valentinedayvideomaker;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieDrawable;
import com.google.android.gms.ads.AdView;
import com.jaltero.valentinedayvideomaker.ads.AdManager;
import com.jaltero.valentinedayvideomaker.fragments.*;
import com.jaltero.valentinedayvideomaker.utils.FolderPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TimerTask;

import valentineeffect.particle.ly.mbit.lovevideo.valentinevideomaker.photovideomaker.R;

@RunWith(RobolectricTestRunner.class)
public class VideoMakerActivityTest {
    Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
    ActivityController<VideoMakerActivity> c;
    VideoMakerActivity vm;

    @Before
    public void start() throws Exception {
        Host.prepare();
        AdManager.init(RuntimeEnvironment.getApplication());
        CropActivity.croppedImage = photo;
        c = Robolectric.buildActivity(VideoMakerActivity.class).setup();
        vm = c.get();
        Host.idleUntil(() -> vm.animationView.getComposition() != null);
    }

    @After
    public void stop() {
        vm.timer.cancel();
    }

    void assertEffect(String image, String music) throws Exception {
        // The first image asset of each effect is keyed "image_0"; its file name tells which
        // effect loaded.
        assertEquals(image, vm.animationView.getComposition().getImages().get("image_0").getFileName());
        assertNotNull(((LottieDrawable) vm.animationView.getDrawable()).getImageAsset("image_0"));
        // A frame above 0 shows the animation is playing, not just loaded.
        assertTrue(vm.animationView.getFrame() > 0);
        assertEquals(FolderPaths.tempPath + "/temp.mp3", vm.musicPath);
        assertArrayEquals(vm.getAssets().open(music).readAllBytes(), Files.readAllBytes(new File(vm.musicPath).toPath()));
        assertTrue(vm.musicFragment.player.isPlaying());
    }

    // Opens with the photo, effects panel open, effect 1.json + images + music 0; ad chain ends in a banner.
    @Test
    public void opens() throws Exception {
        // assertSame requires the very bitmap set in start, not an equal copy.
        assertSame(photo, ((BitmapDrawable) vm.croppedImage.getDrawable()).getBitmap());
        assertEquals(VISIBLE, vm.optionsFrame.getVisibility());
        assertTrue(vm.effectsFragment.isVisible());
        assertEffect("heart", "musics/music 0.mp3");
        ViewGroup ad = vm.findViewById(R.id.adView);
        // Idling lets posted ad callbacks run before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.getChildAt(0) instanceof AdView);
    }

    // The photo pulses every half second; onDestroy cancels the timer.
    @Test
    public void pulses() throws Exception {
        Host.idleUntil(() -> vm.pulseAnimator != null);
        assertNotNull(vm.pulseAnimator);
        // Destroy must cancel the timer, and a cancelled java.util.Timer throws
        // IllegalStateException on schedule.
        c.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> vm.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    // The effects list shows every effect with a thumbnail; tapping one loads its Lottie, images and music.
    @Test
    public void effectsList() throws Exception {
        RecyclerView rv = (RecyclerView) vm.effectsFragment.getView();
        assertEquals(3, rv.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) rv.getChildAt(i)).getDrawable());
        }
        // Resetting to frame 0 makes the frame check in assertEffect prove that the new effect's
        // animation advanced.
        vm.timer.cancel();
        Object old = vm.animationView.getComposition();
        vm.animationView.setFrame(0);
        rv.getChildAt(1).performClick();
        // Waits until the composition object is replaced, not merely updated.
        Host.idleUntil(() -> vm.animationView.getComposition() != old);
        assertEffect("star", "musics/music 1.mp3");
    }

    void tap(View v, Class<?> shown) {
        v.performClick();
        // 250 ms lets the panel's show/hide animation finish before visibility and alpha are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        if (shown == null) {
            assertEquals(GONE, vm.optionsFrame.getVisibility());
        } else {
            assertEquals(VISIBLE, vm.optionsFrame.getVisibility());
            assertEquals(1f, vm.optionsFrame.getAlpha(), 0);
            assertSame(shown, vm.currentFragment.getClass());
            assertTrue(vm.currentFragment.isVisible());
        }
    }

    // Music, spectrum and effects buttons open, swap and close the panels; tapping the effect closes.
    @Test
    public void panels() {
        // The effects panel starts open, so this first tap closes it. The same button again
        // closes, another button swaps panels, and tapping the animation closes.
        tap(vm.addParticlesButton, null);
        tap(vm.addMusicButton, MusicFragment.class);
        tap(vm.addMusicButton, null);
        tap(vm.visualizerButton, SpectrumFragment.class);
        tap(vm.addMusicButton, MusicFragment.class);
        tap(vm.addParticlesButton, ParticleEffectFragment.class);
        tap(vm.visualizerButton, SpectrumFragment.class);
        tap(vm.visualizerButton, null);
        tap(vm.addParticlesButton, ParticleEffectFragment.class);
        tap(vm.animationView, null);
    }

    // The music panel and onPause act on the player playing the effect's music; leaving releases it.
    @Test
    public void onePlayer() {
        // Opening the panel must not create a second player; later checks use this same instance.
        MediaPlayer p = vm.musicFragment.player;
        tap(vm.addMusicButton, MusicFragment.class);
        assertSame(p, vm.musicFragment.player);
        vm.musicFragment.playPauseButton.performClick();
        assertFalse(p.isPlaying());
        vm.musicFragment.playPauseButton.performClick();
        assertTrue(p.isPlaying());
        c.pause();
        assertFalse(p.isPlaying());
        c.stop().destroy();
        // After destroy the player is released, which the shadow reports as state END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
    }
}
