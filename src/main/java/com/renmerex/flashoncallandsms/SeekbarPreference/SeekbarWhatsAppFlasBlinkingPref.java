/*
 * A settings row with a seek bar and a plain number label that stores a count under the preference
 * key. When the view is created, it reads the stored int (3 if none is stored) into the bar and
 * the label. Each later progress change is clamped to at least 1, saved with apply and shown
 * without a unit. The label is assigned in onCreateView, so progress events are only handled after
 * the view exists.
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

public class SeekbarWhatsAppFlasBlinkingPref extends Preference implements SeekBar.OnSeekBarChangeListener{

    private static final int MIN_VALUE = 1;
    /**
     * Set in onCreateView; onProgressChanged relies on it being assigned.
     */
    private TextView tvProgressValue;

    public SeekbarWhatsAppFlasBlinkingPref(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public SeekbarWhatsAppFlasBlinkingPref(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SeekbarWhatsAppFlasBlinkingPref(Context context) {
        super(context);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The floor is 1, so dragging to 0 moves the bar to 1 and stores 1.
        if (progress < MIN_VALUE) {
            seekBar.setProgress(MIN_VALUE);
            progress = MIN_VALUE;
        }
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        editor.apply();
        tvProgressValue.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The superclass result is ignored; the layout inflated here replaces it.
        super.onCreateView(parent);
        View view;

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        view = layoutInflater.inflate(R.layout.seekbar_whatsapp_flash_no_blinking, parent, false);

        tvProgressValue = view.findViewById(R.id.tv_whatsapp_flash_blinking);
        SeekBar seekBar = view.findViewById(R.id.seekBar_whatsappp_flash_blinking);
        seekBar.setOnSeekBarChangeListener(this);
        int defaultValue  = getSharedPreferences().getInt(getKey(),3);
        tvProgressValue.setText(String.valueOf(defaultValue));
        // Because the listener is attached first, a value different from the bar's current
        // progress is reported to onProgressChanged and saved again under the key.
        seekBar.setProgress(defaultValue);
        return view;
    }
}
