/*
 * Robolectric tests of the path from picking a photo to cropping it. They cover the launcher's
 * picker request and result handling, and CropActivity loading a generated 200x100 photo. They
 * check its ratio, flip and rotate controls by crop size and pixel colour, and the Next step
 * handing the crop to VideoMakerActivity. They also check the ad fallback chain, which ends with a
 * banner and a backup view. loaded pumps the main looper until the image is decoded.
 */
package com.jaltero.valentinedayvideomaker;

import static android.graphics.Color.BLUE;
import static android.graphics.Color.RED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.jaltero.valentinedayvideomaker.ads.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import valentineeffect.particle.ly.mbit.lovevideo.valentinevideomaker.photovideomaker.R;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    Uri photo;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        AdManager.init(RuntimeEnvironment.getApplication());
        // croppedImage is static, so a value left by an earlier test would let nextOpensVideoMaker
        // pass without a new crop.
        CropActivity.croppedImage = null;
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(BLUE);
        // Only the top-left 100x50 quarter is red and the rest is blue, so each flip or turn moves
        // the red block to a corner the asserts can predict.
        for (int x = 0; x < 100; x++) for (int y = 0; y < 50; y++) b.setPixel(x, y, RED);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        // PNG keeps exact colours, so pixels can be compared directly with RED and BLUE.
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        photo = Uri.fromFile(f);
    }

    CropActivity crop() {
        return Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("path", photo.toString())).setup().get();
    }

    CropActivity loaded() throws Exception {
        CropActivity c = crop();
        // Decoding runs in the background, so the looper is pumped until the view has a drawable,
        // for up to 3000 rounds of 10 ms.
        Host.idleUntil(() -> c.cropImageView.getDrawable() != null);
        return c;
    }

    static void size(CropActivity c, int w, int h) {
        Bitmap b = c.cropImageView.getCroppedImage();
        // Compared as one "WxH" string so a failure shows both sizes at once.
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    static int px(CropActivity c, double fx, double fy) {
        Bitmap b = c.cropImageView.getCroppedImage();
        // Samples by fraction of the crop so the same points work for any crop size: .1, .1 on a
        // 100x100 crop reads pixel 10, 10.
        return b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
    }

    // The launcher's button asks the image picker; a pick opens CropActivity with "path", a cancel nothing
    @Test
    public void launcherPicksPhoto() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.pick_photo).performClick();
        ShadowActivity s = shadowOf(m);
        Intent pick = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        s.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(s.getNextStartedActivity());
        s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent next = s.getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(photo.toString(), next.getStringExtra("path"));
    }

    // The photo loads, Next keeps the 9:16 crop and opens VideoMakerActivity with no ad
    @Test
    public void nextOpensVideoMaker() throws Exception {
        CropActivity c = loaded();
        // An intrinsic width of 200 shows that the full photo loaded.
        assertEquals(200, c.cropImageView.getDrawable().getIntrinsicWidth());
        c.option(null);
        shadowOf(Looper.getMainLooper()).idle();
        // 9:16 across the full 100-pixel height gives a width of 100*9/16 = 56.25, truncated to
        // 56.
        assertEquals(56, CropActivity.croppedImage.getWidth());
        assertEquals(100, CropActivity.croppedImage.getHeight());
        assertEquals(VideoMakerActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.isFinishing());
    }

    // ratio buttons, flips mirror pixels, back finishes
    @Test
    public void ratiosFlipsBack() throws Exception {
        CropActivity c = loaded();
        c.sixteennine(null);
        // 16:9 across the 100-pixel height gives 100*16/9 = 177.7, truncated to 177.
        size(c, 177, 100);
        c.ninesixteen(null);
        size(c, 56, 100);
        c.oneone(null);
        size(c, 100, 100);
        // In the square crop, red is top-left and blue is top-right.
        assertEquals(RED, px(c, .1, .1));
        assertEquals(BLUE, px(c, .9, .1));
        c.fliphorizontally(null);
        // A horizontal flip swaps the left and right sample points.
        assertEquals(BLUE, px(c, .1, .1));
        assertEquals(RED, px(c, .9, .1));
        c.flipvertically(null);
        // The vertical flip then moves red from top-right to bottom-right.
        assertEquals(RED, px(c, .9, .9));
        assertEquals(BLUE, px(c, .9, .1));
        c.back(null);
        assertTrue(c.isFinishing());
    }

    // rotate right/left turn the image: a 2:1 photo turned gives a 9:16 crop of the turned image
    @Test
    public void rotations() throws Exception {
        CropActivity c = loaded();
        c.rotateright(null);
        // Turned right, the photo is 100x200, so a 9:16 crop across its 100-pixel width is
        // 100*16/9 = 177 high.
        size(c, 100, 177);
        // Turning right moves the red top-left block to the top-right.
        assertEquals(RED, px(c, .9, .1));
        assertEquals(BLUE, px(c, .1, .1));
        c.rotateleft(null);
        // Turning back restores the 200x100 photo and its 56x100 crop.
        size(c, 56, 100);
        c.rotateleft(null);
        size(c, 100, 177);
        // A second left turn leaves the photo turned left, with red now at the bottom-left.
        assertEquals(RED, px(c, .1, .9));
        assertEquals(BLUE, px(c, .9, .9));
    }

    // ads: native fails -> banner -> banner fails -> backup view added to adView
    @Test
    public void adFallbacks() {
        CropActivity c = crop();
        // Idling the looper lets each ad failure callback run through to the end of the chain.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup ad = c.findViewById(R.id.adView);
        // The AdMob banner stays in place and the backup TextView is added after it.
        assertEquals(2, ad.getChildCount());
        assertTrue(ad.getChildAt(0) instanceof AdView);
        assertTrue(ad.getChildAt(1) instanceof TextView);
    }
}
