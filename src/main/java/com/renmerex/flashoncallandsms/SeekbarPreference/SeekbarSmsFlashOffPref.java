/*
 * Slider for an SMS flash-off time in milliseconds, stored as this preference's int. The view
 * starts from the stored value, or 50 when the key is missing, without writing that default back.
 * Each slider change is clamped to at least 50, saved with apply() and shown with an " ms" suffix.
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

public class SeekbarSmsFlashOffPref extends Preference implements SeekBar.OnSeekBarChangeListener
{

    /**
     * Lower bound in ms; a value under it is pushed back up before it is saved or shown.
     */
    private static final int MIN_VALUE = 50;

    private TextView tvProgressValue;

    public SeekbarSmsFlashOffPref(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SeekbarSmsFlashOffPref(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SeekbarSmsFlashOffPref(Context context)
    {

        super(context);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {



        if (progress < MIN_VALUE)
        {
            seekBar.setProgress(MIN_VALUE);
            progress = MIN_VALUE;
        }

        // This saves on programmatic changes too, because fromUser is not checked.
        SharedPreferences.Editor editor = getEditor();

        editor.putInt(getKey(),progress);
        editor.apply();

        tvProgressValue.setText(progress+" ms");

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        super.onCreateView(parent);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View layout = layoutInflater.inflate(R.layout.seekbar_sms_flash_off_pref,parent,false);


        tvProgressValue = layout.findViewById(R.id.tv_flash_off_progress_sms);

        SeekBar seekBar = layout.findViewById(R.id.seekBar_flash_off_time_sms);

        seekBar.setOnSeekBarChangeListener(this);

        // The default 50 applies only to a missing key; a stored value is used as it is.
        int value = getSharedPreferences().getInt(getKey(),50);

        tvProgressValue.setText(value +" ms");

        // tvProgressValue is already assigned, which the callback that this can fire relies on.
        seekBar.setProgress(value);

        return layout;

    }

}
