/*
 * Slider for an SMS flash-on time in milliseconds, saved as this preference's int with a floor of
 * 50. The view reads the stored value, or 50 for a missing key without saving it, positions the
 * slider, and then sets the " ms" label. Each later change is clamped, applied to
 * SharedPreferences and shown.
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

public class SeekbarSmsFlashOnPref extends Preference implements SeekBar.OnSeekBarChangeListener
{
    private static final int MIN_VALUE = 50;

    TextView tvProgressValue;

    public SeekbarSmsFlashOnPref(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);


    }

    public SeekbarSmsFlashOnPref(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SeekbarSmsFlashOnPref(Context context)
    {
        super(context);
    }




    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

        // For example, progress 10 becomes 50 both on the slider and in storage.
        if (progress < MIN_VALUE)
        {
            seekBar.setProgress(MIN_VALUE);
            progress = MIN_VALUE;
        }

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
        View layout = layoutInflater.inflate(R.layout.seekbar_sms_flash_on_pref,parent,false);

        tvProgressValue = layout.findViewById(R.id.tv_flash_on_progress_sms);

        SeekBar seekBar = layout.findViewById(R.id.seekBar_flash_on_time_sms);

        seekBar.setOnSeekBarChangeListener(this);

        // Only a missing key yields 50; a stored value, even 0, is passed through unchanged.
        int value = getSharedPreferences().getInt(getKey(),50);

        // tvProgressValue was found above because onProgressChanged can run from this call and
        // writes to it. The next line then sets the label from value.
        seekBar.setProgress(value);
        tvProgressValue.setText(value +" ms");

        return layout;

    }
}
