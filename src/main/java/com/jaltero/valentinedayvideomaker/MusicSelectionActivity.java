/*
 * Lets the user choose an audio file from external storage. A background thread walks the whole
 * storage tree for names ending in mp3, m4a, aac, wav or ogg. The main thread then fills the list
 * and hides the spinner. A tap returns that file's absolute path as the "path" extra with
 * RESULT_OK. The files list backs the click handler, so each row position is also an index into
 * it.
 */
package com.jaltero.valentinedayvideomaker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import valentineeffect.particle.ly.mbit.lovevideo.valentinevideomaker.photovideomaker.R;

/**
 * Lists the audio files on the device's storage; a tap returns the file's path as "path".
 */
public class MusicSelectionActivity extends AppCompatActivity {
    /**
     * Filled only on the main thread, once the scan ends, in the same order as the names the
     * adapter shows.
     */
    private final ArrayList<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_selection);
        final ListView list = findViewById(R.id.music_list);
        final ProgressBar loading = findViewById(R.id.music_loading);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("path", files.get(position).getAbsolutePath()));
                finish();
            }
        });
        // Walking all of storage can take long, so it runs off the main thread, and the views are
        // touched only inside runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<File> found = new ArrayList<>();
                walk(Environment.getExternalStorageDirectory(), found);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> names = new ArrayList<>();
                        for (File f : found) {
                            names.add(f.getName());
                        }
                        files.addAll(found);
                        list.setAdapter(new ArrayAdapter<>(MusicSelectionActivity.this, android.R.layout.simple_list_item_1, names));
                        // The empty view is attached only after the scan, so the empty message
                        // does not show while files are still being found.
                        list.setEmptyView(findViewById(R.id.music_empty));
                        loading.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    /**
     * Leaves without calling setResult, so the caller receives RESULT_CANCELED and no path.
     */
    public void back(View view) {
        onBackPressed();
    }

    private static void walk(File dir, ArrayList<File> found) {
        File[] children = dir.listFiles();
        // listFiles gives null for a folder that cannot be read; such folders are skipped rather
        // than ending the walk.
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                walk(f, found);
            } else if (f.getName().toLowerCase().matches(".*\\.(mp3|m4a|aac|wav|ogg)")) {
                found.add(f);
            }
        }
    }
}
