/*
 * Shows a horizontal list of particle effects whose names come from the "effects" assets folder. A
 * tap on a thumbnail sends the asset name and its position to this fragment, which is the
 * adapter's listener. The fragment then passes the choice on to the outside listener if one has
 * been set. The thumbnail images are picked by position from fixed drawables, not by asset name.
 */
package com.jaltero.valentinedayvideomaker.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltero.valentinedayvideomaker.utils.EffectSelectionListener;
import com.jaltero.valentinedayvideomaker.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.Arrays;

import valentineeffect.particle.ly.mbit.lovevideo.valentinevideomaker.photovideomaker.R;

/**
 * A {@link Fragment} subclass showing the list of particle effects.
 */

public class ParticleEffectFragment extends Fragment implements EffectSelectionListener {
    private RecyclerView effectsRecycler;

    /**
     * The outside receiver of choices. It may be null, in which case choices are dropped.
     */
    EffectSelectionListener listener;
    public ParticleEffectFragment() {
        // Required empty public constructor
    }
    /**
     * The order of this list decides which name goes with which position, and so with which
     * thumbnail.
     */
    private ArrayList<String> loadEffectNames() {
        return new ArrayList<>(Arrays.asList(LayoutUtils.listAssets("effects", getContext())));
    }
    private void setupRecycler() {
        ArrayList<String> effectNames = loadEffectNames();
        // The fragment passes itself as the adapter's listener, so every tap goes through
        // onEffectSelected below.
        EffectsAdapter adapter = new EffectsAdapter(effectNames, this);
        effectsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false));
        effectsRecycler.setAdapter(adapter);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_particle_effect, container, false);
        effectsRecycler = v.findViewById(R.id.effects_recycler);
        setupRecycler();
        return v;
    }
    public void setListener(EffectSelectionListener listener) {
        this.listener = listener;
    }
    @Override
    public void onEffectSelected(String path, int effect) {
        if (this.listener != null) {
            listener.onEffectSelected(path, effect);
        }
    }
    public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.EffectViewHolder> {
        ArrayList<String> effects;
        public EffectSelectionListener listener;
        EffectsAdapter(ArrayList<String> effects, EffectSelectionListener listener) {
            this.effects = effects;
            this.listener = listener;
        }
        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EffectViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.effects_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final EffectViewHolder holder, final int position) {
            // The drawable depends only on the position. Positions 0 to 9 each set an image, and
            // any other position sets none.
            switch (position) {
                case 0:
                    holder.thumbnail.setImageResource(R.drawable.effect0);
                    break;
                case 1:
                    holder.thumbnail.setImageResource(R.drawable.effect1);
                    break;
                case 2:
                    holder.thumbnail.setImageResource(R.drawable.effect2);
                    break;
                case 3:
                    holder.thumbnail.setImageResource(R.drawable.effect3);
                    break;
                case 4:
                    holder.thumbnail.setImageResource(R.drawable.effect4);
                    break;
                case 5:
                    holder.thumbnail.setImageResource(R.drawable.effect5);
                    break;
                case 6:
                    holder.thumbnail.setImageResource(R.drawable.effect6);
                    break;
                case 7:
                    holder.thumbnail.setImageResource(R.drawable.effect7);
                    break;
                case 8:
                    holder.thumbnail.setImageResource(R.drawable.effect8);
                    break;
                case 9:
                    holder.thumbnail.setImageResource(R.drawable.effect9);
                    break;
            }
            // The click handler is set again on every bind, so a recycled holder reports the
            // position it was bound to last.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, tapping the third item sends (effects.get(2), 2).
                    listener.onEffectSelected(effects.get(position), position);

                }
            });
        }

        @Override
        public int getItemCount() {
            return effects.size();
        }
        class EffectViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            EffectViewHolder(View v) {
                super(v);
                thumbnail = v.findViewById(R.id.animationview);
                // Each holder is sized once, when it is created, through LayoutUtils.
                LayoutUtils.setSize(thumbnail, 187, 187);
            }
        }
    }
}
