package com.renmerex.flashoncallandsms.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renmerex.flashoncallandsms.R;
import com.renmerex.flashoncallandsms.service.CallFlashTestService;

/**
 * Preference row showing a test button; a tap starts CallFlashTestService with the user's call
 * blink on and off times.
 */
public class CallFlashButtonPreference extends Preference implements View.OnClickListener {


    public CallFlashButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CallFlashButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallFlashButtonPreference(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {


        SharedPreferences pref=getSharedPreferences();

        String key_on_time=getContext().getString(R.string.FLASH_CALL_BLINKING_ON_TIME);
        String key_off_time=getContext().getString(R.string.FLASH_CALL_BLINKING_OFF_TIME);
                // Note: pass default values as well,because if the values is not available for the entry of key above
                //then the value Returned will be default value provided by you,here 50ms
        int flashOnTime=pref.getInt(key_on_time, 50);
        // Stored values must be ints; SharedPreferences throws ClassCastException for another type
        // under the same key.
        int flashOffTime=pref.getInt(key_off_time, 50);
        Intent flashService = new Intent(getContext(),CallFlashTestService.class);
        //use flashOntime and flashOffTime here by passing them using putExtra with intent object....
        flashService.putExtra("flashOnDelay",flashOnTime);
        // Extra names must match the keys the service reads with getIntExtra.
        flashService.putExtra("flashOffDelay",flashOffTime);

        getContext().startService(flashService);

    }

    protected View onCreateView(ViewGroup parent) {
        // The default view is discarded; the inflated layout replaces the row.
        super.onCreateView(parent);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.button_test_call_flash_setting,parent,false);
        Button button = view.findViewById(R.id.btn_test_call_flash_setting);
        // The preference itself handles the click.
        button.setOnClickListener(this);
        return view;
    }





}
