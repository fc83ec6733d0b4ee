/*
 * Plays the file whose path arrives as the "path" extra in a VideoView with standard playback
 * controls, starting at once; the back button only finishes.
 */
package com.jaltero.valentinedayvideomaker;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import valentineeffect.particle.ly.mbit.lovevideo.valentinevideomaker.photovideomaker.R;

/**
 * Plays the video file named by the "path" extra.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }

    /**
     * Calls finish directly rather than going through onBackPressed.
     */
    public void back(View view) {
        finish();
    }
}
