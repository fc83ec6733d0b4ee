package com.jaltero.valentinedayvideomaker.utils;

import android.os.Environment;

import java.io.File;

/**
 * Finished videos go to outputPath; renders waiting for their music and copied tracks go to
 * tempPath. Both folders are made when this class loads.
 */
public class FolderPaths {
    public static String outputPath = folder("Valentine Video Maker");
    public static String tempPath = folder("Valentine Video Maker/.temp");

    private static String folder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
