/*
 * Lets the user pick a whole number, shown as a bare number and stored as this preference's int,
 * with 1 as the lowest accepted value. The view starts from the stored value, or 3 when none
 * exists. Every slider change is clamped, persisted and echoed into one label.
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

public class SeekbarFlasBlinkingPref extends Preference implements SeekBar.OnSeekBarChangeListener
{
    /**
     * A move to 0 is pushed back to 1, so onProgressChanged never stores 0.
     */
    private static final int MIN_VALUE = 1;

    private TextView tvProgressValue;

    public SeekbarFlasBlinkingPref(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SeekbarFlasBlinkingPref(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SeekbarFlasBlinkingPref(Context context)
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

        // This saves on every change, including ones made by setProgress, because fromUser is
        // ignored.
        SharedPreferences.Editor editor = getEditor();

        editor.putInt(getKey(),progress);
        editor.apply();

        tvProgressValue.setText(String.valueOf(progress));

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
        View layout = layoutInflater.inflate(R.layout.seekbar_flash_no_blinking,
                parent,false);

        tvProgressValue = layout.findViewById(R.id.tv_flash_blinking);

        SeekBar seekBar = layout.findViewById(R.id.seekBar_flash_blinking);

        seekBar.setOnSeekBarChangeListener(this);

        // The default 3 is used only for display and the slider. It is written back only if
        // setProgress triggers onProgressChanged.
        int value = getSharedPreferences().getInt(getKey(),3);

        tvProgressValue.setText(String.valueOf(value));


        // tvProgressValue is assigned first, because the callback that this can fire writes to it.
        seekBar.setProgress(value);

        return layout;
    }
}
