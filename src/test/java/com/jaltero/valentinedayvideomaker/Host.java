package com.jaltero.valentinedayvideomaker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltero.valentinedayvideomaker.utils.FolderPaths;
import com.jaltero.valentinedayvideomaker.utils.LayoutUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: what a device gives the app without asking.
 */
public final class Host {
    /**
     * Every data source plays for an hour, except the asset names, which are no files on a
     * device either; and the app's folders stand, as they do for the life of its process.
     */
    public static void prepare() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        for (String name : LayoutUtils.listAssets("musics", RuntimeEnvironment.getApplication())) {
            ShadowMediaPlayer.addException(DataSource.toDataSource("musics/" + name), new IOException("no such file"));
        }
        new File(FolderPaths.tempPath).mkdirs();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
