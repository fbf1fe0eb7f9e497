/*
 * Slider for the flash-on time of calls, in milliseconds, saved in two places: under this
 * preference's key and through MyPreference.setCallBlinkingOnDelay. A stored 0 or missing value is
 * replaced by 50 and written back, and the label reads like "50 ms" with a space. Every change
 * below 50 is clamped up before anything is saved.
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
import com.renmerex.flashoncallandsms.utils.MyPreference;

public class SeekbarFlashOnTimeCallPreference extends Preference implements SeekBar.OnSeekBarChangeListener
{

    private static final int MIN_VALUE = 50;

    TextView textValue;

    public SeekbarFlashOnTimeCallPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

    }

    public SeekbarFlashOnTimeCallPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public SeekbarFlashOnTimeCallPreference(Context context)
    {
        super(context);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

        // Example: progress 30 becomes 50. setProgress re-enters this method with 50, which saves
        // it, and the outer call then saves 50 again.
        if (progress < MIN_VALUE)
        {
            seekBar.setProgress(MIN_VALUE);
            progress = MIN_VALUE;
        }


        textValue.setText(progress + " ms");

        SharedPreferences.Editor editor = getEditor();

        editor.putInt(getKey(), progress);

        editor.apply();

        // This is written after the SharedPreferences apply, so both copies carry the same clamped
        // value.
        MyPreference preference = MyPreference.getInstance(getContext());

        preference.setCallBlinkingOnDelay(progress);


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
        View layout = layoutInflater.inflate(R.layout.seekbar_flash_on_time_incoming_call,
                parent, false);

        textValue = layout.findViewById(R.id.tv_flash_on_progress_incoming_call);

        SeekBar seekBar = layout.findViewById(R.id.seekBar_flash_on_time_incoming_call);

        seekBar.setOnSeekBarChangeListener(this);

        int value = getSharedPreferences().getInt(getKey(), 0);

        // Only the key is seeded here; MyPreference gets the value once onProgressChanged runs.
        if (value == 0)
        {
            value = 50;
            SharedPreferences.Editor editor = getEditor();

            editor.putInt(getKey(), 50);
            editor.apply();
        }


        textValue.setText(value + " ms");





        // This is done last, after the listener and textValue are ready, because it can trigger
        // onProgressChanged.
        seekBar.setProgress(value);

        return layout;

    }

}
