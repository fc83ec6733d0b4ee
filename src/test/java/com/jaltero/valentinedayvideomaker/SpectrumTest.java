/*
 * Tests the bar spectrum that VisualizerView draws on the editor's spectrum panel. up opens the
 * panel and sets the shadow visualizer to return FFT bytes that are all 60. It triggers one
 * capture so the bars have data. draw lays the view out at W×H and renders it into a bitmap. n
 * counts the separate runs of matching pixels along one row, which is the number of bars crossing
 * that row. f and seek reach the panel's controls, whose changes the next draw picks up.
 */
package com.jaltero.valentinedayvideomaker;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.jaltero.valentinedayvideomaker.ads.AdManager;
import com.jaltero.valentinedayvideomaker.animator.audioanimator.visualizer.VisualizerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVisualizer;

import java.util.Arrays;

import valentineeffect.particle.ly.mbit.lovevideo.valentinevideomaker.photovideomaker.R;

@RunWith(RobolectricTestRunner.class)
public class SpectrumTest {
    /**
     * Canvas size for every draw; the expected bar counts in the width test hold for this width.
     */
    static final int W = 2048, H = 400;
    VideoMakerActivity a;
    VisualizerView v;

    @Before
    public void up() throws Exception {
        Host.prepare();
        AdManager.init(RuntimeEnvironment.getApplication());
        CropActivity.croppedImage = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        a = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        a.visulizersetting(null);
        idle();
        v = a.visualizerView;
        shadowOf(v.visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            public int getFft(byte[] b) {
                Arrays.fill(b, (byte) 60);
                return 0;
            }
        });
        shadowOf(v.visualizer).triggerDataCapture();
    }

    @After
    public void down() {
        // barHeight is static, so the height test's change would carry into later tests; it is put
        // back to 20 here.
        VideoMakerActivity.barHeight = 20;
        a.timer.cancel();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Bitmap draw() {
        idle();
        v.measure(makeMeasureSpec(W, EXACTLY), makeMeasureSpec(H, EXACTLY));
        v.layout(0, 0, W, H);
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Walks the row from left to right, counting each start of a match. For example, transparent,
     * red, red, transparent, red gives 2.
     */
    int n(int y, int c) {
        Bitmap b = draw();
        int k = 0;
        boolean in = false;
        for (int x = 0; x < W; x++) {
            int p = b.getPixel(x, y);
            // c of 0 means "any pixel that is not fully transparent" (top alpha byte nonzero); any
            // other c must match the ARGB value exactly.
            boolean m = c == 0 ? p >>> 24 != 0 : p == c;
            if (m && !in) k++;
            in = m;
        }
        return k;
    }

    View f(int id) {
        return a.visualizerFragment.getView().findViewById(id);
    }

    void seek(int id, int p) {
        ((SeekBar) f(id)).setProgress(p);
    }

    @Test
    // bars drawn from captured music; radio images show/hide them
    public void barsFromCaptureAndOnOff() {
        // Bars are present along the bottom row.
        assertTrue(n(H - 1, 0) > 0);
        f(R.id.none_spectrum_radiobutton).performClick();
        assertEquals(View.GONE, v.getVisibility());
        f(R.id.bar_spectrum_radiobutton).performClick();
        assertEquals(View.VISIBLE, v.getVisibility());
    }

    @Test
    // width rebuilds the bars; below 6 the last division stays
    public void widthRebuildsAndKeepsDivisionBelowSix() {
        seek(R.id.bar_width_seekbar, 5);
        // Width 5 gives 256 bars and 30 gives 51. Going back to 5 still gives 51 bars, because a
        // width below 6 keeps the previous division.
        assertEquals(256, n(H - 1, 0));
        seek(R.id.bar_width_seekbar, 30);
        assertEquals(51, n(H - 1, 0));
        seek(R.id.bar_width_seekbar, 5);
        assertEquals(51, n(H - 1, 0));
    }

    @Test
    // height scales the bars, only progress above 10 counts
    public void heightScalesBarsOnlyAboveTen() {
        // With the default height no bar reaches mid-height. Progress 30 raises the static
        // barHeight to 30 and the bars reach it, while progress 5 (not above 10) leaves it at 30.
        assertEquals(0, n(H / 2, 0));
        seek(R.id.bar_height_seekbar, 30);
        assertEquals(30, VideoMakerActivity.barHeight, 0);
        assertTrue(n(H / 2, 0) > 0);
        seek(R.id.bar_height_seekbar, 5);
        assertEquals(30, VideoMakerActivity.barHeight, 0);
    }

    @Test
    // AmbilWarnaDialog colour paints swatch and bars
    public void pickedColourPaintsBars() {
        assertEquals(0, n(H - 1, Color.RED));
        f(R.id.change_color_button).performClick();
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A touch at x 1e4 lies past the right edge of the saturation/brightness square; the
        // assertions below expect the chosen colour to be pure red.
        d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1e4f, 0, 0));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, ((ColorDrawable) f(R.id.color_image).getBackground()).getColor());
        assertTrue(n(H - 1, Color.RED) > 0);
    }

    @Test
    // mirror switch adds and removes bars on the top edge
    public void mirrorAddsTopBars() {
        // Only the mirror switch puts bars on the top row; a second click removes them.
        assertEquals(0, n(0, 0));
        f(R.id.cycle_color_switch).performClick();
        assertTrue(n(0, 0) > 0);
        f(R.id.cycle_color_switch).performClick();
        assertEquals(0, n(0, 0));
    }
}
