/*
 * Shows the cropped photo with a looping particle effect, an optional music track and an audio bar
 * visualizer, and exports the result as a video. onCreate finds the views, starts the pulse timer
 * and visualizer setup, opens the particle panel, and loads effect "1.json" with music 0 through
 * onEffectSelected. The particle, music and spectrum panels share one options frame, and their
 * callbacks land back on this activity, which rebuilds the bar renderer or swaps the Lottie
 * effect. Export goes option, then createVideoFifteen or createVideoThirty, then VideoCreator, and
 * then mixVideoAndAudio when a track is set. When rendering ends, the player screen opens, or a
 * notification is posted if the activity is paused.
 */
package com.jaltero.valentinedayvideomaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.RenderMode;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.jaltero.valentinedayvideomaker.ads.AdManager;
import com.jaltero.valentinedayvideomaker.animation.AnimationSequence;
import com.jaltero.valentinedayvideomaker.animation.ScaleAnimationBuilder;
import com.jaltero.valentinedayvideomaker.animator.audioanimator.visualizer.VisualizerView;
import com.jaltero.valentinedayvideomaker.animator.audioanimator.visualizer.renderer.BarGraphRenderer;
import com.jaltero.valentinedayvideomaker.fragments.MusicFragment;
import com.jaltero.valentinedayvideomaker.fragments.ParticleEffectFragment;
import com.jaltero.valentinedayvideomaker.fragments.SpectrumFragment;
import com.jaltero.valentinedayvideomaker.utils.EffectSelectionListener;
import com.jaltero.valentinedayvideomaker.utils.FolderPaths;
import com.jaltero.valentinedayvideomaker.utils.LayoutUtils;
import com.jaltero.valentinedayvideomaker.video.VideoCreator;
import com.jaltero.valentinedayvideomaker.video.VideoRecorder.VideoCreatorProgressListener;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import valentineeffect.particle.ly.mbit.lovevideo.valentinevideomaker.photovideomaker.R;

/**
 * The activity is the single receiver of the music, spectrum and effect panel callbacks, so every
 * setting change comes back through the methods below.
 */
@SuppressLint("WrongConstant")
public class VideoMakerActivity extends AppCompatActivity implements
        MusicFragment.MusicListener,
        SpectrumFragment.SpectrumListener, EffectSelectionListener {

    // Layouts
    LinearLayout bottomTools;
    private RelativeLayout adContainer;
    FrameLayout optionsFrame;
    ConstraintLayout imageContainer;

    // Visualization Objects
    VisualizerView visualizerView;
    ImageView croppedImage, visualizerButton, addMusicButton, addParticlesButton;

    PowerManager.WakeLock wakeLock;
    PowerManager powerManager;
    Context context;
    MusicFragment musicFragment;
    ParticleEffectFragment effectsFragment;
    SpectrumFragment visualizerFragment;
    Fragment currentFragment;

    // Rendering
    LottieAnimationView animationView;

    /**
     * Public and static, so it can be read without a reference to the activity; in this class only
     * onHeightChanged writes it, and no renderer is rebuilt when it changes.
     */
    public static double barHeight = 20;
    public String logTag = "VIDEOMAKER";

    /**
     * Defaults read by setupVisualizer until the spectrum panel reports a color, width or
     * division.
     */
    int particleColor = Color.WHITE;
    int strokeWidth = 5;
    /**
     * Stays at 2 until onWidthChanged computes a division greater than 1.
     */
    int barDivision = 2;


    Handler handler = new Handler();
    /**
     * Set in onPause and cleared in onResume; the export completion paths read it to choose
     * between posting a notification and starting the player activity.
     */
    boolean paused = false;
    /**
     * Set when the render loop starts; read by the pulse task and by onDestroy.
     */
    boolean isRendering = false;
    /**
     * Passed as the last BarGraphRenderer argument and toggled by onCycleColorChanged.
     */
    boolean mirrored = false;
    /**
     * Makes sure the visualizer is linked to a player at most once, whatever number of players
     * report ready.
     */
    boolean visualizerAttached = false;
    /**
     * An empty string means no track is chosen. This decides whether the rendered video goes
     * straight to the output folder or goes to the temp folder to be mixed with audio.
     */
    String musicPath = "";
    /**
     * Holds the last loaded unified native ad so that it can be destroyed when a newer one
     * replaces it.
     */
    UnifiedNativeAd nativeAd;

    /**
     * Holds the most recently started pulse; each timer tick replaces it with a fresh sequence.
     */
    AnimationSequence pulseAnimator;
    /**
     * A single Timer for the activity's lifetime. A cancelled Timer cannot take new tasks, and one
     * TimerTask cannot be scheduled twice, so startRenderLoop can run only once per instance.
     */
    Timer timer = new Timer();
    /**
     * Clears existing renderers before adding the bar renderer, so calling this after every
     * setting change never stacks renderers.
     */
    private void setupVisualizer() {
        visualizerView.clearRenderers();

        Paint paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setColor(particleColor);
        // The Paint carries the stroke width and color chosen in the spectrum panel; barDivision
        // and mirrored are passed straight through.
        BarGraphRenderer barGraphRenderer = new BarGraphRenderer(barDivision, paint, false, mirrored);
        visualizerView.addRenderer(barGraphRenderer);
    }



    /**
     * The channel id "VIDEOCREATED" must match the id given to NotificationCompat.Builder in
     * onVideoCreated, or the notification has no channel on API 26+. Creating a channel whose id
     * already exists does not add a second one, so calling this on every export is harmless.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "PHOTOVIDEOMAKER";
            String description = "";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("VIDEOCREATED", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Called once from onCreate after the views are found, because it uses croppedImage,
     * animationView and visualizerView.
     */
    private void startRenderLoop() {
        // always on screen should be enabled
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Lottie is asked to draw in software rather than on the hardware path for this view.
        animationView.setRenderMode(RenderMode.SOFTWARE);

        // The photo comes from the static bitmap held on CropActivity, not from the launching
        // intent.
        croppedImage.setImageBitmap(CropActivity.croppedImage);

        // the visualizer is set up only where ffmpeg is supported
        if (FFmpeg.getInstance(context).isSupported()) {
            Log.i(logTag, "onRendered: ");
            setupVisualizer();

        } else {
            Log.i(logTag, "onRendered: ffmpeg not supported");
        }

        //scheduling pulse animation
        isRendering = true;
        // The first pulse runs after 1000 ms and then every 500 ms, the same as the pulse
        // animation's duration, so one pulse roughly ends as the next starts.
        timer.schedule(timerTask, 1000, 500); //Timer on the activity

    }

    /**
     * Timer callbacks run on the Timer's own background thread, so each tick posts its work to the
     * UI thread, where views may be animated.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isRendering) {
                        ScaleAnimationBuilder builder = AnimationSequence.
                                animate(croppedImage);
                        // Scales the photo to 104% of its size, a gentle 4% throb around its
                        // normal size.
                        builder.scaleUniformly(1.04f);
                        builder.setDuration(500);
                        AnimationSequence animationSequence = builder.accelerate();
                        animationSequence.setInterpolator(new AnticipateOvershootInterpolator());
                        animationSequence.setRepeatCount(1);
                        pulseAnimator = animationSequence;
                        pulseAnimator.start();
                    }
                }
            });
        }
    }; //This is the timer task

    /**
     * Fixed sizes handed to LayoutUtils for the bottom bar and its three buttons, which all share
     * 213 by 148.
     */
    private void setViewSizes() {
        LayoutUtils.setSize(bottomTools, 1080, 180);
        LayoutUtils.setSize(addMusicButton, 213, 148);
        LayoutUtils.setSize(addParticlesButton, 213, 148);
        LayoutUtils.setSize(visualizerButton, 213, 148);

    }

    /**
     * Toggle for the particle panel. If the frame is hidden, the panel opens; if the frame is
     * showing this panel, it closes; if the frame is showing another panel, it swaps to this one.
     * The fragment is made once and reused. The view argument is unused, so onCreate passes null.
     */
    public void addAnimation(View view) {
        if (optionsFrame.getVisibility() != View.VISIBLE) {
            if (effectsFragment == null) {
                effectsFragment = new ParticleEffectFragment();
                effectsFragment.setListener(this);
            }
            showFragment(effectsFragment);
            optionsFrame.animate().alpha(1).setDuration(200);
            optionsFrame.setVisibility(View.VISIBLE);
        } else {
            if (currentFragment instanceof ParticleEffectFragment) {
                hideOptionsFrame();
            } else {
                if (effectsFragment == null) {
                    effectsFragment = new ParticleEffectFragment();
                    effectsFragment.setListener(this);
                }
                showFragment(effectsFragment);
                optionsFrame.animate().alpha(1).setDuration(200);
                optionsFrame.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Same three-way toggle as addAnimation, for the music panel. It normally reuses the fragment
     * that onEffectSelected already built with its player and listener.
     */
    public void addMusic(View view) {
        if (optionsFrame.getVisibility() != View.VISIBLE) {
            if (musicFragment == null) {
                musicFragment = new MusicFragment();
            }
            showFragment(musicFragment);
            optionsFrame.setVisibility(View.VISIBLE);
            optionsFrame.animate().alpha(1).setDuration(200);
        } else {
            if (currentFragment instanceof MusicFragment) {
                hideOptionsFrame();
            } else {
                if (musicFragment == null) {
                    musicFragment = new MusicFragment();
                }
                showFragment(musicFragment);
                optionsFrame.animate().alpha(1).setDuration(200);
                optionsFrame.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Replaces whatever panel is in the options frame. currentFragment is updated at once, rather
     * than after the asynchronous commit, so the toggles can compare against it right away.
     * onBackPressed finishes the activity, so these back stack entries are not popped by the Back
     * key.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.options_frame, fragment);
        t.addToBackStack(null);
        t.commit();
        currentFragment = fragment;
    }

    /**
     * Click handler for the layout's back button; it ends up in finish() through onBackPressed.
     */
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onHeightChanged(int height) {
        Log.i(logTag, "onBarheightChange: " + height);
        barHeight = height;
    }

    @Override
    public void onColorChanged(int color) {
        // A color change needs a new Paint, so the whole renderer is rebuilt rather than altered
        // in place.
        particleColor = color;
        setupVisualizer();
    }


    @SuppressLint("ResourceType")
    public void createVideoFifteen(final int frames) {

        // A playing preview track is rewound to its start before rendering begins.
        if (musicFragment != null && musicFragment.player != null && musicFragment.player.isPlaying()) {
            musicFragment.player.seekTo(0);


        }
        // The loading dialog is full screen and cannot be cancelled, so the user cannot leave it
        // while frames are being written.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.loadingdialog);
        dialog.setCancelable(false);
        final TextView textView = dialog.findViewById(R.id.loading_text);
        final TextView progressText = dialog.findViewById(R.id.loading_percentage);
        final RelativeLayout nativeAdLayout = dialog.findViewById(R.id.nativeView);
        // The first native ad goes into the dialog; if it fails, loadNativeAd tries the
        // AdLoader-based ad in the same container.
        AdManager.loadNativeAd(this, nativeAdLayout, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Fallback to the unified native ad, which hides the container if it also fails.
                loadNativeAd(nativeAdLayout);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // VideoCreator records frames from the image container and the Lottie view; frames is the
        // total frame count, which option() gives as 450 or 900.
        final VideoCreator videoCreator = new VideoCreator(this, imageContainer, animationView, frames);
        videoCreator.setProgressListener(new VideoCreatorProgressListener() {
            @Override
            public void onProgress(float progressInPercentage) {
                // The cast drops the fraction, so 99.7 is shown as "99%".
                progressText.setText((int) progressInPercentage + "%");
            }

            @Override
            public void onComplete(File file) {
                // With a track chosen, the silent video is handed to ffmpeg and the dialog stays
                // up until mixing ends; without one, the file is already final.
                if (!musicPath.equals("")) {
                    mixVideoAndAudio(dialog, textView, file);
                } else {
                    dialog.dismiss();
                    // If the user left the app during rendering, a notification is posted instead
                    // of starting an activity from the background.
                    if (paused) {
                        onVideoCreated(file);
                    } else {
                        startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("path", file.getAbsolutePath()).putExtra("isFromVideoCreation", true));
                    }
                    // The activity closes in both cases, so rendering cannot be started twice from
                    // one instance.
                    finish();

                }


            }
        });
        // The dialog is shown before createVideo, so progress callbacks always have a visible
        // label to update.
        dialog.show();
        File file;
        // The file is named by the current epoch milliseconds. Without music it goes straight to
        // the output folder; with music it goes to the temp folder, and mixVideoAndAudio writes
        // the final file with a fresh name.
        if (musicPath.equals("")) {
            file = new File(FolderPaths.outputPath + "/" + (System.currentTimeMillis() + ".mp4"));
        } else {
            file = new File(FolderPaths.tempPath + "/" + (System.currentTimeMillis() + ".mp4"));

        }

        videoCreator.createVideo(file);
    }

    /**
     * Same flow as createVideoFifteen.
     */
    @SuppressLint("ResourceType")
    public void createVideoThirty(final int frames) {

        if (musicFragment != null && musicFragment.player != null && musicFragment.player.isPlaying()) {
            musicFragment.player.seekTo(0);


        }
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.loadingdialog);
        dialog.setCancelable(false);
        final TextView textView = dialog.findViewById(R.id.loading_text);
        final TextView progressText = dialog.findViewById(R.id.loading_percentage);
        final RelativeLayout nativeAdLayout = dialog.findViewById(R.id.nativeView);
        AdManager.loadNativeAd(this, nativeAdLayout, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loadNativeAd(nativeAdLayout);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Frame count for this path comes from option() as 900.
        final VideoCreator videoCreator = new VideoCreator(this, imageContainer, animationView, frames);
        videoCreator.setProgressListener(new VideoCreatorProgressListener() {
            @Override
            public void onProgress(float progressInPercentage) {
                progressText.setText((int) progressInPercentage + "%");
            }

            @Override
            public void onComplete(File file) {
                if (!musicPath.equals("")) {
                    mixVideoAndAudio(dialog, textView, file);
                } else {
                    dialog.dismiss();
                    if (paused) {
                        onVideoCreated(file);
                    } else {
                        startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("path", file.getAbsolutePath()).putExtra("isFromVideoCreation", true));
                    }
                    finish();

                }


            }
        });
        dialog.show();
        File file;
        if (musicPath.equals("")) {
            file = new File(FolderPaths.outputPath + "/" + (System.currentTimeMillis() + ".mp4"));
        } else {
            file = new File(FolderPaths.tempPath + "/" + (System.currentTimeMillis() + ".mp4"));

        }

        videoCreator.createVideo(file);
    }

    /**
     * Click handler wrapper so a layout tap outside the panel closes it.
     */
    public void hideVisibleFragement(View view) {
        hideOptionsFrame();
    }

    /**
     * Fades the frame out over 200 ms and removes it from layout after the same 200 ms, so it does
     * not vanish before the fade ends. The fragment stays attached and currentFragment still
     * points to it. Because the toggles check visibility first, a hidden frame is always reopened
     * rather than closed.
     */
    public void hideOptionsFrame() {
        if (optionsFrame.getVisibility() == View.VISIBLE) {
            optionsFrame.animate().alpha(0).setDuration(200);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    optionsFrame.setVisibility(View.GONE);
                }
            }, 200);

        }
    }

    /**
     * Finishes outright rather than popping the panel back stack that showFragment builds.
     */
    @Override
    public void onBackPressed() {
        finish();

    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_maker);

        // set up context
        context = this;


        // set up screen on
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A full wake lock keeps the screen and CPU on. It is only created here; onResume acquires
        // it and onPause releases it.
        this.wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        // grab references to layouts
        bottomTools = findViewById(R.id.bottom_tools);
        addMusicButton = findViewById(R.id.add_music);
        addParticlesButton = findViewById(R.id.add_particles);
        visualizerButton = findViewById(R.id.visulizer_button);
        visualizerView = findViewById(R.id.visulizer);
        imageContainer = findViewById(R.id.image_container);
        optionsFrame = findViewById(R.id.options_frame);
        croppedImage = findViewById(R.id.cropped_image);
        animationView = findViewById(R.id.animationview);

        startRenderLoop();
        setViewSizes();

        adContainer = findViewById(R.id.adView);
        if (AdManager.isAdEnabled()) {
            // Starts the ad fallback chain with the native banner; see loadAdOrFallback.
            loadAdOrFallback(true, false);
        }

        addAnimation(null);
        // Default effect "1.json" with track index 0, which loads "musics/music 0.mp3".
        onEffectSelected("1.json", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isRendering is set by startRenderLoop, which onCreate always calls, so the timer is
        // normally cancelled here and stops posting pulses to a destroyed activity.
        if (isRendering) {
            timer.cancel();
        }


    }

    @Override
    public void onPause() {
        // Pausing the preview track here is why onResume resets the play button icon to the play
        // state.
        if (musicFragment != null && musicFragment.player != null) {
            musicFragment.player.pause();
        }

        paused = true;
        // Releasing a wake lock that is not held throws, so the check guards against onPause
        // running without a matching acquire.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Acquired without a timeout; the only release is in onPause.
        this.wakeLock.acquire();
        // The music fragment made in onEffectSelected may never have been shown, so its button can be
        // missing. Any exception while resetting the icon is ignored.
        try {
            if (musicFragment != null && musicFragment.player != null) {
                musicFragment.playPauseButton.setImageResource(R.drawable.main_play);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Asks for the export length. Each button starts the matching render before closing this
     * dialog.
     */
    @SuppressLint("ResourceType")
    public void option(View view) {
        final Dialog dialog = new Dialog(this, 2131820908);

        dialog.setContentView(R.layout.ndtvdlprevdsnvd_timer_dialog);
        ImageView fifteen_sec_btn = dialog.findViewById(R.id.fifteen_second);
        ImageView thirty_sec_btn = dialog.findViewById(R.id.thirty_second);
        // Sizes and bottom margins for the dialog body and its two buttons, handed to LayoutUtils.
        LayoutUtils.setSize(dialog.findViewById(R.id.parent_container), 921, 769);
        LayoutUtils.setSize(fifteen_sec_btn, 446, 126);
        LayoutUtils.setSize(thirty_sec_btn, 446, 126);

        LayoutUtils.setMargins(fifteen_sec_btn, 0, 0, 0, 50);
        LayoutUtils.setMargins(thirty_sec_btn, 0, 0, 0, 80);


        fifteen_sec_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // 450 and 900 are frame counts for VideoCreator: 15 and 30 seconds at 30 frames a
                // second.
                // The loading dialog is already showing when this timer dialog closes.
                createVideoFifteen(450);
                dialog.dismiss();
            }
        });
        thirty_sec_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                createVideoThirty(900);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Same three-way toggle as addAnimation, for the spectrum settings panel, whose listener is
     * this activity.
     */
    public void visulizersetting(View view) {
        if (optionsFrame.getVisibility() != View.VISIBLE) {
            if (visualizerFragment == null) {
                visualizerFragment = new SpectrumFragment();
                visualizerFragment.setListener(this);
            }
            showFragment(visualizerFragment);
            optionsFrame.animate().alpha(1).setDuration(200);
            optionsFrame.setVisibility(View.VISIBLE);
        } else {
            if (currentFragment instanceof SpectrumFragment) {
                hideOptionsFrame();
            } else {
                if (visualizerFragment == null) {
                    visualizerFragment = new SpectrumFragment();
                    visualizerFragment.setListener(this);
                }
                showFragment(visualizerFragment);
                optionsFrame.animate().alpha(1).setDuration(200);
                optionsFrame.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Copies the asset to tempPath/temp.mp3 so that ffmpeg gets a real file path. Assets live
     * inside the APK and have no file path. The listing of "musics" only checks for a non-null
     * result and is not used to find the asset. Any earlier temp.mp3 is deleted and replaced, so
     * only one copied track exists at a time.
     */
    private void copyMusicAsset(String assetPath) {
        try {
            String[] files = getAssets().list("musics");
            if (files != null) {
                InputStream in = getAssets().open(assetPath);

                OutputStream out;
                File tempFile = new File(FolderPaths.tempPath, "temp.mp3");
                // musicPath is switched to the copy's path before the copy runs, so later mixing
                // reads temp.mp3 rather than the asset path.
                musicPath = FolderPaths.tempPath + "/" + "temp.mp3";
                if (!tempFile.exists()) {
                    out = new FileOutputStream(tempFile);
                } else {
                    tempFile.delete();
                    out = new FileOutputStream(tempFile);
                }

                copyStream(in, out);
                in.close();
                out.close();
            }
        } catch (IOException e)

        {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Only the bytes actually read are written, since
     * the last chunk is usually short. The caller closes both streams.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    public void onBarModeChanged(boolean isSpectrum) {
        if (isSpectrum) {
            visualizerView.setVisibility(View.VISIBLE);

        } else {
            visualizerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fallback chain: loadAdOrFallback(true, false) shows a native banner. Its error calls (false,
     * true), which adds a banner view. That banner's failure calls (false, false), which does
     * nothing, so the chain stops after two attempts. A synchronous exception anywhere hides the
     * ad container.
     */
    private void loadAdOrFallback(boolean native_ad, final boolean bannerAd) {
        try {
            if (native_ad) {
                AdManager.showNativeBannerAd(this, adContainer, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadAdOrFallback(false, true);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }


                });
            } else {
                if (bannerAd) {
                    adContainer.addView(AdManager.createBannerAd(this, new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            loadAdOrFallback(false, false);
                        }
                    }));
                }


            }
        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given {@link UnifiedNativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // Find the view by their IDs.
        MediaView nativeAdMedia = adView.findViewById(R.id.ad_media);
        // The media, headline, call-to-action and icon views must be registered on the ad view
        // before assets are filled in, because the getters below read them back.
        adView.setMediaView(nativeAdMedia);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        // Populate the view with the retrieved assets.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Missing optional assets hide their views.
        if (nativeAd.getCallToAction() == null) {
            // A missing call-to-action leaves an INVISIBLE gap so the layout keeps its shape,
            // while a missing icon is GONE and takes no space.
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }



        // Registers the populated view with this native ad.
        adView.setNativeAd(nativeAd);

        // The video callback only defers to the default end-of-video behaviour.
        VideoController vc = nativeAd.getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }


    @Override
    public void onWidthChanged(int width) {
        strokeWidth = width;
        int division = width / 3;
        if (division > 1) {
            barDivision = division;
        }
        Log.i(logTag, "onBarWidthChanged: division" + barDivision);
        setupVisualizer();
    }


    /**
     * Used only as the fallback for the loading dialog's native ad. Each successful load destroys
     * the previous ad, inflates a fresh ad view, fills it, and replaces whatever the container
     * held.
     */
    private void loadNativeAd(final RelativeLayout container) {
        AdLoader.Builder builder = new AdLoader.Builder(VideoMakerActivity.this, "ca-app-pub-0000000000000000/0000000000");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;


                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.nativeads_admob, null);
                populateNativeAdView(unifiedNativeAd, adView);
                container.removeAllViews();
                container.addView(adView);
            }

        });

        // Default video options; nothing is customised beyond wiring them into the native ad
        // options.
        VideoOptions videoOptions = new VideoOptions.Builder().build();


        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load hides the container, so the dialog shows no empty ad area.
                container.setVisibility(View.GONE);
                Log.v("fail", "fail");
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onCycleColorChanged(boolean isChecked) {
        // The switch state becomes the renderer's mirrored flag, and the renderer is rebuilt so
        // the change shows at once.
        mirrored = isChecked;
        setupVisualizer();
    }

    public void onVideoCreated(final File file) {

        // The channel must exist before notify on API 26+, so it is created on each call.
        createNotificationChannel();
        final Intent intent = new Intent(this, VideoPlayerActivity.class);
        // The notification's PendingIntent copies the intent now, before any ad callback runs.
        intent.putExtra("path", file.getAbsolutePath());

        // With an interstitial already loaded, its listener is used, and on error it falls back to
        // a StartApp ad in automatic mode. Otherwise the showInterstitial overload that takes an
        // AdListener is used.
        if (AdManager.interstitialAd.isAdLoaded()) {
            AdManager.showInterstitial(new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    intent.putExtra("path", file.getAbsolutePath());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                    AdManager.showStartAppAd(VideoMakerActivity.this, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                            intent.putExtra("path", file.getAbsolutePath());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        }

                        @Override
                        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            intent.putExtra("path", file.getAbsolutePath());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        }

                        @Override
                        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                        }
                    });
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }
            });
        } else {
            AdManager.showInterstitial(new AdListener() {
                @Override
                public void onAdClosed() {
                    intent.putExtra("path", file.getAbsolutePath());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    intent.putExtra("path", file.getAbsolutePath());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            });
        }


        // Fixed notification id 9856, so a newer completion notification replaces an earlier one
        // instead of stacking.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "VIDEOCREATED");
        builder.setSmallIcon(R.drawable.round_notifications_none_black_48dp);
        builder.setContentTitle("Video Created");
        builder.setContentText("Your video has been created !");
        // The player opens when the notification is tapped, and setAutoCancel removes the
        // notification on that tap.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationManager.notify(9856, builder.build());


    }

    /**
     * Muxes the silent rendered video with musicPath into a new file in the output folder named by
     * epoch milliseconds. The dialog stays up until ffmpeg reports success or failure.
     */
    public void mixVideoAndAudio(final Dialog dialog, final TextView textView, File videoFile) {
        File file = new File(FolderPaths.outputPath + "/" + (System.currentTimeMillis() + ".mp4"));
        if (file.exists()) {
            if (file.delete())
                Log.i(logTag, "mixVideoandAudio: deleted");
        }

        String inputVideo = videoFile.getAbsolutePath();
        String inputAudio = musicPath;

        final String outputFile = file.getAbsolutePath();

        // The video stream is copied without re-encoding, and the audio is encoded as AAC. The
        // first video stream of input 0 and the first audio stream of input 1 are mapped.
        // -shortest ends at the shorter input, so a 15 s video with a three-minute track yields
        // about 15 s.
        String[] cmdString = new String[]{"-i", inputVideo, "-i", inputAudio, "-c:v", "copy", "-c:a", "aac", "-map", "0:v:0", "-map", "1:a:0", "-shortest", outputFile};


        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        ffmpeg.execute(cmdString, new ExecuteBinaryResponseHandler() {

            @Override
            public void onProgress(String message) {
                Log.i(logTag, "onProgress: " + message);
            }

            @Override
            public void onSuccess(String message) {
                Log.i(logTag, "onSuccess: " + message);
                // Same choice as the silent path: notify while paused, otherwise open the player;
                // then the activity finishes.
                if (paused) {
                    onVideoCreated(file);
                } else {
                    startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("path", file.getAbsolutePath()).putExtra("isFromVideoCreation", true));
                }
                finish();
                dialog.dismiss();


            }

            @Override
            public void onFailure(String message) {
                // On failure the label shows the error text and the dialog becomes cancelable
                // before being dismissed; the activity stays open and the temp video is left in
                // place.
                super.onFailure(message);
                Log.e(logTag, "onFailure: " + message);
                textView.setText(R.string.failed_to_create_video);
                dialog.setCancelable(true);
                dialog.dismiss();


            }

            @Override
            public void onStart() {
                super.onStart();
                Log.i(logTag, "onStart: ");
                // The label switches to the audio-adding text while ffmpeg runs; the percentage
                // label keeps its last rendering value.
                textView.setText(R.string.adding_audio_text);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.i(logTag, "onFinish: ");
            }
        });
    }

    @Override
    public void onMusicSelected(String path, boolean isAsset) {
        musicPath = path;
        if (isAsset) {
            copyMusicAsset(path);
        }

        Log.i(logTag, "onMusicSelected: path" + path);

    }

    @Override
    public void onPlayerReady(MediaPlayer player) {
        if (!visualizerAttached) {
            visualizerView.link(player);
        }
        visualizerAttached = true;

    }

    @Override
    public void onEffectSelected(String fileName, int musicNumber) {

        // Effects are Lottie JSON files under assets/effects, so "1.json" loads "effects/1.json".
        animationView.setAnimation("effects/" + fileName);
        animationView.playAnimation();

        // The delegate serves the effect's images from assets. The ".json" suffix is stripped to
        // name the folder, so "1.json" and an image file name X give "effect_images/1/X.png". A
        // null bitmap from loadAssetBitmap is handed straight back to Lottie.
        animationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset imageAsset) {
                String file = fileName.replace(".json", "");
                String imageName = imageAsset.getFileName();
                return loadAssetBitmap("effect_images/" + file + "/" + imageName + ".png");
            }
        });
        // Created here, before any panel opens, with its own player, context and listener.
        // onCreate reaches this through onEffectSelected, so addMusic normally finds it already set.
        if (musicFragment == null) {
            musicFragment = new MusicFragment();
            musicFragment.player = new MediaPlayer();
            musicFragment.context = context;
            musicFragment.setListener(this);
        }
        // Every effect change reloads a track, chosen by index: 3 gives "musics/music 3.mp3".
        musicFragment.loadMusicWithFallback("musics/music " + musicNumber + ".mp3", context);

    }

    /**
     * A missing asset returns null, as does a file BitmapFactory cannot decode.
     */
    public Bitmap loadAssetBitmap(String assetPath) {
        Bitmap bitmap = null;
        try {
            // Reads through the activity context saved in onCreate, so this works only after
            // onCreate has run.
            InputStream stream = context.getAssets().open(assetPath);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {

        }
        return bitmap;
    }

}
