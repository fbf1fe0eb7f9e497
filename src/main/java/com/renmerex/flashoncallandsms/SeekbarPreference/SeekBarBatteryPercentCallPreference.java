/*
 * Shows a battery-threshold slider for calls, backed by this preference's int in
 * SharedPreferences, with a percent label and a sentence saying the flash will not blink below
 * that level. onCreateView inflates the layout, seeds the stored value (0 becomes 15) and sets the
 * slider. onProgressChanged clamps each move to at least 5, writes it back and refreshes both
 * texts.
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

public class SeekBarBatteryPercentCallPreference extends Preference implements SeekBar.OnSeekBarChangeListener
{

    /**
     * Floor for the threshold: a drag to 2 is pushed back to 5, and 5 is what gets stored.
     */
    private static final int MIN_VALUE = 5;

    TextView textSummary;
    private TextView textValue;

    public SeekBarBatteryPercentCallPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

    }

    public SeekBarBatteryPercentCallPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SeekBarBatteryPercentCallPreference(Context context)
    {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        // The superclass view is discarded, and the inflated custom layout is returned instead.
        super.onCreateView(parent);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View layout = layoutInflater.inflate(R.layout.seekbar_battery_percent,parent,false);

        textValue = layout.findViewById(R.id.textValue);

        SeekBar seekBar = layout.findViewById(R.id.seekBar);

        seekBar.setOnSeekBarChangeListener(this);

        int value = getSharedPreferences().getInt(getKey(),0);

        // A missing key reads as 0, so 0 means unset; writing 15 makes the stored value match what
        // is shown.
        if (value==0){
            value=15;
            SharedPreferences.Editor editor = getEditor();

            editor.putInt(getKey(),15);
            editor.apply();
        }

        textValue.setText(value+"%");

        textSummary = layout.findViewById(R.id.textSummary);

        textSummary.setText("Flash will not blink when battery is less than "+value+"%");



        // This must come after both TextViews are found, because setProgress can call
        // onProgressChanged, which writes to them.
        seekBar.setProgress(value);

        return layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {


        if (progress < MIN_VALUE)
        {
            seekBar.setProgress(MIN_VALUE);
            progress = MIN_VALUE;
        }


        textValue.setText(progress+"%");

        SharedPreferences.Editor editor = getEditor();

        editor.putInt(getKey(),progress);
        editor.apply();

        textSummary.setText("Flash will not blink when battery is less than "+progress+"%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }
}
