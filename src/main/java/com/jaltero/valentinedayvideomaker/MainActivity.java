/*
 * Starts the app: it shows the launcher layout, starts the ad loading in AdManager, and pickPhoto
 * asks the system for any image. A successful pick opens CropActivity with the image Uri as the
 * "path" extra.
 */
package com.jaltero.valentinedayvideomaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltero.valentinedayvideomaker.ads.AdManager;

import valentineeffect.particle.ly.mbit.lovevideo.valentinevideomaker.photovideomaker.R;

/**
 * Launcher: picks a photo with the system picker and hands its Uri to CropActivity as "path".
 */
public class MainActivity extends AppCompatActivity {
    /**
     * onActivityResult matches this request code, so results from any other request are ignored.
     */
    static final int PICK_IMAGE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdManager.init(this);
    }

    public void pickPhoto(View view) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick opens nothing, and so does a result that carries no Uri.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            startActivity(new Intent(this, CropActivity.class).putExtra("path", data.getData().toString()));
        }
    }
}
