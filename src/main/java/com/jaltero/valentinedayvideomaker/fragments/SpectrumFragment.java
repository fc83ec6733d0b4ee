/*
 * Settings panel for a spectrum display, with bar or no bars, bar width, bar height, color and
 * color cycling. The current values live in the fields barMode, cycleColor and color.
 * bindListeners copies them onto the controls each time the view is built. Each control changes
 * its field and then reports the new value to the SpectrumListener given through setListener.
 * onCreateView finds the views first, then binds listeners, then applies sizes.
 */
package com.jaltero.valentinedayvideomaker.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.jaltero.valentinedayvideomaker.utils.LayoutUtils;

import valentineeffect.particle.ly.mbit.lovevideo.valentinevideomaker.photovideomaker.R;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * A {@link Fragment} subclass.
 * Settings changes are reported to the
 * {@link SpectrumFragment.SpectrumListener} set with setListener.
 *
 */
public class SpectrumFragment extends Fragment {
    public ImageView colorImage;
    /**
     * Starts true and keeps its value while the fragment lives, so the radio buttons match it when
     * the view is rebuilt.
     */
    private boolean barMode = true;
    public boolean cycleColor = false;
    /**
     * Starts white, and the color picker opens on this value.
     */
    public int color = Color.WHITE;
    private ImageView barRadioButton;
    private ImageView noneRadioButton;
    private SeekBar barWidthSeekBar;
    private SeekBar barHeightSeekBar;
    private ImageView changeColorButton;
    private Context context;
    public  ImageView cycleColorSwitch;

    private ImageView barHeightText;
    private ImageView barWidthText;
    private ImageView changeColorText;
    private ImageView cycleColorText;
    LinearLayout barContainer;
    ConstraintLayout container;
    /**
     * Only the width handler checks for null. The other controls call the listener directly, so it
     * must be set before they are used.
     */
    public SpectrumListener listener;
    public SpectrumFragment() {

    }
    private void bindListeners() {

        colorImage.setBackgroundColor(color);
        if (barMode) {
            barRadioButton.setImageResource(R.drawable.radio_press);
            noneRadioButton.setImageResource(R.drawable.radio_unpress);
        } else {
            barRadioButton.setImageResource(R.drawable.radio_unpress);
            noneRadioButton.setImageResource(R.drawable.radio_press);
        }
        // The height bar runs from 0 to 30, but only values above 10 are sent, so the heights
        // reported are 11 to 30.
        barHeightSeekBar.setMax(30);

        if (cycleColor) {
            cycleColorSwitch.setImageResource(R.drawable.on);
        } else {
            cycleColorSwitch.setImageResource(R.drawable.off);
        }
        cycleColorSwitch.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the value, updates the switch image, then reports the new value.
                        if (cycleColor) {
                            cycleColor = false;
                            cycleColorSwitch.setImageResource(R.drawable.off);
                        } else {
                            cycleColor = true;
                            cycleColorSwitch.setImageResource(R.drawable.on);
                        }
                        listener.onCycleColorChanged(cycleColor);
                    }
                }
        );
        barRadioButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectBarSpectrum();
                    }
                }
        );
        noneRadioButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectNoneSpectrum();
                    }
                }
        );
        changeColorButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens on the current color. Cancel changes nothing, and OK
                        // updates the swatch, the field and then the listener.
                        new AmbilWarnaDialog(context, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                            @Override
                            public void onCancel(AmbilWarnaDialog dialog) {
                            }
                            @Override
                            public void onOk(AmbilWarnaDialog dialog, int pickedColor) {
                                colorImage.setBackgroundColor(pickedColor);
                                color = pickedColor;
                                listener.onColorChanged(pickedColor);
                            }
                        }).show();
                    }
                }
        );
        barWidthSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Every progress change is sent as it is, whether or not the user made it.
                        if (listener != null) {
                            listener.onWidthChanged(progress);
                        }
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                }
        );
        barHeightSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // For example, dragging to 8 sends nothing and the last reported height
                        // stays, while dragging to 15 sends 15.
                        if (progress > 10) {
                            listener.onHeightChanged(progress);
                        }
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                }
        );
    }
    /**
     * Runs after bindListeners, with the sizes and margins handed to LayoutUtils. The whole panel
     * is given 1080 by 1080.
     */
    private void applySizes() {
        LayoutUtils.setSize(barRadioButton, 49, 49);
        LayoutUtils.setSize(container, 1080, 1080);
        LayoutUtils.setSize(noneRadioButton, 49, 49);
        LayoutUtils.setSize(barWidthText, 276, 80);
        LayoutUtils.setSize(barHeightText, 276, 80);
        LayoutUtils.setSize(changeColorText, 276, 80);
        LayoutUtils.setSize(changeColorButton, 276, 80);
        LayoutUtils.setSize(cycleColorText, 276, 80);
        LayoutUtils.setSize(cycleColorSwitch, 115, 66);
        LayoutUtils.setMargins(barContainer, 0, 200, 0,0);
        LayoutUtils.setMargins(barRadioButton, 20, 0, 0, 0);
        LayoutUtils.setMargins(noneRadioButton, 20, 0, 0, 0);
        LayoutUtils.setMargins(barWidthText, 40, 10, 0, 0);
        LayoutUtils.setMargins(barHeightText, 40, 10, 0, 0);
        LayoutUtils.setMargins(changeColorText, 40, 10, 0, 0);
        LayoutUtils.setMargins(cycleColorText, 40, 10, 0, 0);
        LayoutUtils.setMargins(colorImage, 10, 10, 0, 10);
    }
    /**
     * Can be called from outside to set the mode, but only after onCreateView has found the radio
     * buttons.
     */
    public void selectNoneSpectrum() {
        barMode = false;
        barRadioButton.setImageResource(R.drawable.radio_unpress);
        noneRadioButton.setImageResource(R.drawable.radio_press);
        listener.onBarModeChanged(false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_spectrum_fragement, container, false);
        // The context is stored for the color picker dialog.
        context = getContext();
        barContainer = v.findViewById(R.id.bar_spectrum_container);
        this.container = v.findViewById(R.id.spectrum_fragement_container);
        cycleColorSwitch = v.findViewById(R.id.cycle_color_switch);
        colorImage = v.findViewById(R.id.color_image);
        barRadioButton = v.findViewById(R.id.bar_spectrum_radiobutton);
        noneRadioButton = v.findViewById(R.id.none_spectrum_radiobutton);
        changeColorButton = v.findViewById(R.id.change_color_button);
        barWidthSeekBar = v.findViewById(R.id.bar_width_seekbar);
        barHeightSeekBar = v.findViewById(R.id.bar_height_seekbar);
        barHeightText = v.findViewById(R.id.bar_height_text);
        barWidthText = v.findViewById(R.id.bar_width_text);
        changeColorText = v.findViewById(R.id.change_color_text);
        cycleColorText = v.findViewById(R.id.cycle_color_text);
        bindListeners();
        applySizes();
        return v;
    }
    /**
     * Mirrors selectNoneSpectrum, with the same need for the view and a listener.
     */
    public void selectBarSpectrum() {
        barMode = true;
        barRadioButton.setImageResource(R.drawable.radio_press);
        noneRadioButton.setImageResource(R.drawable.radio_unpress);
        listener.onBarModeChanged(true);
    }
    public void setListener(SpectrumListener listener) {
        this.listener = listener;
    }
    public interface SpectrumListener {
        void onBarModeChanged(boolean barMode);
        void onWidthChanged(int width);
        void onCycleColorChanged(boolean cycleColor);
        void onHeightChanged(int height);
        void onColorChanged(int color);
    }
}
