/*
 * Battery-threshold slider with its own layout and key, which keeps a percent label and a sentence
 * about the flash not blinking below that level in step with the stored int. onCreateView reads
 * the value with 15 as the default, shows it and sets the slider. onProgressChanged clamps to at
 * least 5, applies the value to SharedPreferences and refreshes both texts.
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

public class SeekbarWhatsAppBatteryPercentage extends Preference implements SeekBar.OnSeekBarChangeListener
{

    /**
     * Floor in percent: a move to 3 is raised to 5 before saving.
     */
    private static final int MIN_VALUE = 5;

    TextView textViewProgress;
    TextView textSummary;

    public SeekbarWhatsAppBatteryPercentage(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SeekbarWhatsAppBatteryPercentage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SeekbarWhatsAppBatteryPercentage(Context context)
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

        // This saves on every move, including ones made by setProgress, because fromUser is
        // ignored.
        SharedPreferences.Editor editor = getEditor();

        editor.putInt(getKey(),progress);
        editor.apply();

        textViewProgress.setText(progress+" %");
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

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        super.onCreateView(parent);


        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View layout = layoutInflater.inflate(R.layout.seekbar_whatsapp_battery_percentage,parent,false);

        textViewProgress = layout.findViewById(R.id.textValueWhatsApp_battery_percent);
        textSummary = layout.findViewById(R.id.textSummaryWhatsApp);

        SeekBar seekBar = layout.findViewById(R.id.seekBar_whatsApp_battery_percent);
        seekBar.setOnSeekBarChangeListener(this);

        int value = getSharedPreferences().getInt(getKey(),15);

        // This check cannot tell a missing key from a stored 15. Either way 15 is written, so the
        // default becomes saved, while any other stored value is left as it is.
        if (value == 15) // default value
        {
            SharedPreferences.Editor editor = getEditor();
            editor.putInt(getKey(),value);
            editor.apply();
        }

        textViewProgress.setText(value+" %");
        textSummary.setText("Flash will not blink when battery is less than "+value+"%");

        // This follows the TextView lookups, because setProgress can fire onProgressChanged, which
        // writes to both of them.
        seekBar.setProgress(value);

        return layout;
    }
}
