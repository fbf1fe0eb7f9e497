/*
 * A settings row that shows a seek bar with a millisecond label, both taken from the int stored
 * under the preference key (50 by default), and saves every progress change back under that key.
 * The label field is assigned in onCreateView, and onProgressChanged writes to it, so the view
 * must exist before any progress event arrives. Progress below 50 is stored as 50.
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

public class SeekbarWhatsAppBlinkingOnTime extends Preference implements SeekBar.OnSeekBarChangeListener{
    /**
     * Null until onCreateView assigns it from the inflated layout.
     */
    TextView tvProgress;
    private static final int MIN_VALUE = 50;
    public SeekbarWhatsAppBlinkingOnTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public SeekbarWhatsAppBlinkingOnTime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SeekbarWhatsAppBlinkingOnTime(Context context) {
        super(context);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 10 puts the bar back to 50, and 50 is what gets saved and displayed as
        // "50 ms".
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
        // The view returned by the superclass is not kept; the custom layout is what this method
        // returns.
        super.onCreateView(parent);
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        view = layoutInflater.inflate(R.layout.seekbar_whatsapp_blinking_on_time, parent, false);

        tvProgress = view.findViewById(R.id.tv_whatsApp_blinking_on_progress);
        SeekBar seekBar = view.findViewById(R.id.seekBar_whatsApp_blinking_on_time);
        seekBar.setOnSeekBarChangeListener(this);
        int defaultDelay = getSharedPreferences().getInt(getKey(), 50);
        tvProgress.setText(defaultDelay + " ms");
        // The change listener is set before this call, so a loaded value that differs from the
        // current progress is written back through onProgressChanged.
        seekBar.setProgress(defaultDelay);
        return view;
    }

}
