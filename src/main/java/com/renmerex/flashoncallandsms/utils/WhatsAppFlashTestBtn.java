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
import com.renmerex.flashoncallandsms.service.WhatsAppFlashTestService;

/**
 * Preference row showing a test button; a tap starts WhatsAppFlashTestService with the WhatsApp
 * blink on and off times.
 */
public class WhatsAppFlashTestBtn extends Preference implements View.OnClickListener {


    public WhatsAppFlashTestBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WhatsAppFlashTestBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhatsAppFlashTestBtn(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {


        SharedPreferences pref=getSharedPreferences();

        String key_on_time=getContext().getString(R.string.WHATSAPP_FLASH_BLINKING_ON_TIME);
        String key_off_time=getContext().getString(R.string.WHATSAPP_FLASH_BLINKING_OFF_TIME);
        // Note: pass default values as well,because if the values is not available for the entry of key above
        //then the value Returned will be default value provided by you,here 50ms
        int flashOnTime=pref.getInt(key_on_time, 50);
        // The same WhatsApp keys WhatsAppSmsFlashService reads for real alerts. Values must be
        // stored as ints, or getInt throws ClassCastException.
        int flashOffTime=pref.getInt(key_off_time, 50);
        Intent flashService = new Intent(getContext(),WhatsAppFlashTestService.class);
        //use flashOntime and flashOffTime here by passing them using putExtra with intent object....
        flashService.putExtra("flashOnDelay",flashOnTime);
        // Extra names must match the getIntExtra keys in WhatsAppFlashTestService.
        flashService.putExtra("flashOffDelay",flashOffTime);

        // Each tap queues another run, handled one after another.
        getContext().startService(flashService);

    }

    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.button_test_whatsapp_setting,parent,false);
        Button button = view.findViewById(R.id.btn_test_whatsApp_setting);
        button.setOnClickListener(this);
        return view;
    }



}
