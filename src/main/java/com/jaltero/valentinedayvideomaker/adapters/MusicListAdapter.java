/*
 * Shows bundled track names in a RecyclerView, highlights the tapped one in pink and plays it
 * straight from the app's assets. The selected index is the state shared by binding, the click
 * handler and getSelectedPath, which callers read to get the chosen track. One MediaPlayer is
 * created on the first tap and reused for later ones; it is public so its owner can stop or
 * release it.
 */
package com.jaltero.valentinedayvideomaker.adapters;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import valentineeffect.particle.ly.mbit.lovevideo.valentinevideomaker.photovideomaker.R;

/**
 * Grid of the tracks in assets/musics; a tap selects a track and previews it.
 */
public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.Holder> {
    private final ArrayList<String> names;
    private final Context context;
    /**
     * -1 means nothing chosen yet; then getSelectedPath returns "" and no row is highlighted.
     */
    private int selected = -1;
    public MediaPlayer mediaPlayer;

    public MusicListAdapter(ArrayList<String> names, Context context) {
        this.names = names;
        this.context = context;
    }

    /** Asset path of the selected track, or "" when none is selected. */
    public String getSelectedPath() {
        // Names are relative to the musics assets folder, so a row named "a.mp3" gives
        // "musics/a.mp3".
        return selected < 0 ? "" : "musics/" + names.get(selected);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.music_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.title.setText(names.get(position));
        holder.title.setBackgroundColor(position == selected ? Color.rgb(233, 30, 99) : Color.GRAY);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old and new rows are both rebound so the highlight moves. The position is
                // read at click time because the one captured at bind time can go stale.
                int old = selected;
                selected = holder.getAdapterPosition();
                notifyItemChanged(old);
                notifyItemChanged(selected);
                preview();
            }
        });
    }

    private void preview() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            AssetFileDescriptor fd = context.getAssets().openFd(getSelectedPath());
            // reset returns a player that already holds a track to the idle state, which
            // setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            // prepare is synchronous, so playback starts within this click.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e("MusicListAdapter", "preview: ", e);
        }
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View v) {
            super(v);
            title = v.findViewById(R.id.music_name);
        }
    }
}
