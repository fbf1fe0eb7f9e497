/*
 * A settings row that builds its own layout with a seek bar and a millisecond label, loads the int
 * stored under the preference key (50 if none is stored) into both, and writes each later change
 * back under the same key. onCreateView has to run before any progress callback, because it
 * assigns the label that onProgressChanged updates. Values below 50 are raised to 50 before they
 * are stored.
 */
package com.renmerex.flashoncallandsms.SeekbarPreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renmerex.flashoncallandsms.R;

public class SeekbarWhatsAppBlinkingOffTime extends Preference implements SeekBar.OnSeekBarChangeListener {
    private static final int MIN_VALUE = 50;
    /**
     * Assigned in onCreateView; null until the row's view has been built.
     */
    TextView tvProgress;

    public SeekbarWhatsAppBlinkingOffTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public SeekbarWhatsAppBlinkingOffTime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekbarWhatsAppBlinkingOffTime(Context context) {
        super(context);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Holds the floor: dragging to 20 moves the bar to 50, stores 50 and shows "50 ms".
        if (progress < MIN_VALUE) {
            seekBar.setProgress(MIN_VALUE);
            progress = MIN_VALUE;
        }
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        editor.apply();
        tvProgress.setText(progress + " ms");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The view built by the superclass is discarded; the inflated layout below is returned
        // instead.
        super.onCreateView(parent);
        View view;

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        view = layoutInflater.inflate(R.layout.seekbar_whatsapp_blinking_off_time, parent, false);

        tvProgress = view.findViewById(R.id.tv_whatsApp_blinking_off_progress);
        SeekBar seekBar = view.findViewById(R.id.seekBar_whatsApp_blinking_off_time);
        seekBar.setOnSeekBarChangeListener(this);
        int defaultDelay = getSharedPreferences().getInt(getKey(), 50);
        tvProgress.setText(defaultDelay + " ms");
        // The listener is already attached, so if the loaded value differs from the bar's current
        // progress, this call passes through onProgressChanged and stores that value again.
        seekBar.setProgress(defaultDelay);
        return view;
    }

}
