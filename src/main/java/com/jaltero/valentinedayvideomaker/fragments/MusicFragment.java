/*
 * Runs a background-music panel around one MediaPlayer, which is created in onCreate, set to loop,
 * reused for every track and released in onDestroy. The host context must implement MusicListener,
 * and it gets the prepared player and the chosen path. The change-track button opens a picker
 * activity with request code 200. The "path" extra it returns goes to loadMusic, which first tries
 * the path as a file path and then as an asset name. The play/pause button switches playback, but
 * it only starts the player once a track has been set.
 */
package com.jaltero.valentinedayvideomaker.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jaltero.valentinedayvideomaker.AssetsMusicSelectActivity;
import com.jaltero.valentinedayvideomaker.utils.LayoutUtils;

import java.io.File;
import java.io.IOException;

import valentineeffect.particle.ly.mbit.lovevideo.valentinevideomaker.photovideomaker.R;

/**
 * A {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MusicFragment.MusicListener} interface
 * to handle interaction events.
 *
 */
@SuppressLint({"WrongConstant"})
public class MusicFragment extends Fragment {
    public ImageView playPauseButton;
    private boolean fromAssets;
    private MusicListener listener;
    // A new fragment is not attached, so getActivity() gives null here. The real context is set in
    // onCreateView or in loadMusicWithFallback.
    public Context context = getActivity();
    public MediaPlayer player;
    // Becomes true as soon as a data source is set, before prepare() runs, and from then on it
    // lets the play button start the player.
    public boolean hasMusic = false;
    private ImageView changeTrackButton;
    private String path;

    private TextView titleView;
    public MusicFragment() {
        // Required empty public constructor
    }

    // Needs the player from onCreate and the views from onCreateView. If music is still playing
    // when the view is rebuilt, the pause icon is shown.
    private void initUi() {
        setupPlayer();
        bindClickListeners();
        if (player.isPlaying())
            playPauseButton.setImageResource(R.drawable.main_pause);
    }

    private void bindClickListeners() {
        playPauseButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (player.isPlaying()) {
                            player.pause();
                            playPauseButton.setImageResource(R.drawable.main_play);
                        } else {
                            if (hasMusic) {
                                player.start();
                                playPauseButton.setImageResource(R.drawable.main_pause);
                            } else {
                                Toast.makeText(context, "Please set any music first", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
        );
        changeTrackButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request code 200 must match the check in onActivityResult.
                        startActivityForResult(new Intent(context, AssetsMusicSelectActivity.class), 200);
                    }
                }
        );
    }
    private void sizeButtons() {
        LayoutUtils.setSize(playPauseButton, 100, 100);
        LayoutUtils.setSize(changeTrackButton, 100, 100);
    }
    // The title shows only the file name of the path loaded last, so "a/b/song.mp3" shows as
    // "song.mp3". Until a track is loaded, a prepared listener is set that starts playback.
    private void setupPlayer() {
        if (path != null) {
            titleView.setText(new File(path).getName());
        }

        if (!hasMusic) {
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            // This local variable hides the field, which only loadMusic updates.
            String path = null;
            if (data != null) {
                path = data.getStringExtra("path");
            }

            // Any result but RESULT_OK counts as cancelled.
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(context, "Music selection cancelled", Toast.LENGTH_SHORT).show();
            } else if (path != null) {
                loadMusic(path);
                // fromAssets holds the value that loadMusic has just set for this same path.
                listener.onMusicSelected(path, fromAssets);
            } else {
                Toast.makeText(context, "failed to select music", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MusicListener) {
            listener = (MusicListener) context;
        } else {
            // Attaching to a context that does not implement MusicListener stops with this
            // exception.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One player lives for the whole fragment and is reused across tracks by reset(); one
        // handed in before the panel first shows is kept.
        if (player == null) {
            player = new MediaPlayer();
        }
        // Looping is set here and again after every reset() in the loaders.
        player.setLooping(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_music_fragement, container, false);
        context = getActivity();
        playPauseButton = v.findViewById(R.id.play_pause);
        changeTrackButton = v.findViewById(R.id.change_track);
        titleView = v.findViewById(R.id.music_title);
        initUi();
        sizeButtons();
        return v;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // After release the player cannot be used again, so no load call may follow onDestroy.
        player.release();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    // Does the same load as loadMusic but touches no views, so it can run before onCreateView. It
    // keeps the given context for the asset lookup and for toasts. In its asset branch it also
    // calls onMusicSelected(path, true), which the file branch does not. It needs the player from
    // onCreate and a listener from onAttach or setListener.
    public void loadMusicWithFallback(String path, Context context) {
        this.context = context;
        try {
            this.path = path;
            // reset() puts the player back to idle from any state, so a new data source can be
            // set.
            player.reset();
            player.setLooping(true);
            player.setDataSource(path);
            hasMusic = true;
            player.prepare();
            listener.onPlayerReady(player);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            fromAssets = false;
        } catch (IOException iOException) {
            try {
                AssetFileDescriptor openFd = context.getAssets().openFd(path);
                this.path = path;
                player.reset();
                player.setLooping(true);
                // The offset and length pick out just this asset's bytes from the descriptor, and
                // the descriptor is closed once the data source is set.
                player.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength());
                openFd.close();
                hasMusic = true;
                player.prepare();
                listener.onPlayerReady(player);
                listener.onMusicSelected(path, true);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });
                fromAssets = true;
            } catch (IOException e) {
                Toast.makeText(context, "failed to load music", Toast.LENGTH_SHORT).show();
                Log.e("MUSICFRAGEMENT", "onBindViewHolder: asset file descriptor ", e);
            }
            // The first failure is logged even when the asset fallback worked.
            Log.e("MUSICFRAGEMENT", "loadMusic: ", iOException);
        }
    }
    // Loads a track the same way as loadMusicWithFallback but also updates the button icons and
    // the title, so the view must already exist. The asset fallback uses the context field.
    public void loadMusic(final String path) {
        try {
            this.path = path;
            player.reset();
            player.setLooping(true);
            player.setDataSource(path);
            hasMusic = true;
            changeTrackButton.setImageResource(R.drawable.change_music);

            player.prepare();
            listener.onPlayerReady(player);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    playPauseButton.setImageResource(R.drawable.main_pause);
                }
            });
            fromAssets = false;
        } catch (IOException iOException) {
            try {
                AssetFileDescriptor openFd = context.getAssets().openFd(path);
                this.path = path;
                player.reset();
                player.setLooping(true);
                player.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength());
                openFd.close();
                hasMusic = true;
                changeTrackButton.setImageResource(R.drawable.change_music);

                player.prepare();
                listener.onPlayerReady(player);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        playPauseButton.setImageResource(R.drawable.main_pause);
                    }
                });
                fromAssets = true;
            } catch (IOException e) {
                Toast.makeText(context, "failed to load music", Toast.LENGTH_SHORT).show();
                Log.e("MUSICFRAGEMENT", "onBindViewHolder: assetfiledescriptor ", e);
            }
            Log.e("MUSICFRAGEMENT", "loadMusic: ", iOException);
        }
        // This runs in every case, even when both load attempts failed.
        titleView.setText(new File(path).getName());

    }
    // Replaces the listener that onAttach set.
    public void setListener(MusicListener listener) {
        this.listener = listener;
    }
    // onPlayerReady is called after each prepare() that succeeds, with the same shared player each
    // time.
    public interface MusicListener {
        /**
         * called when a MediaPlayer is prepared with the loaded music
         * @param player the prepared MediaPlayer
         */
        void onPlayerReady(MediaPlayer player);

        /**
         * called when music is selected
         * @param path the path of the selected music
         */
        void onMusicSelected(String path, boolean fromAssets);
    }
}
