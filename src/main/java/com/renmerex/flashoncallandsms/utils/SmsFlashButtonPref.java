/*
 * A settings entry that shows its own layout with a test button instead of the standard preference
 * row. Tapping the button starts SmsFlashTestService.
 */
package com.renmerex.flashoncallandsms.utils;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renmerex.flashoncallandsms.R;
import com.renmerex.flashoncallandsms.service.SmsFlashTestService;

public class SmsFlashButtonPref extends Preference implements View.OnClickListener {



    public SmsFlashButtonPref(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmsFlashButtonPref(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmsFlashButtonPref(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {


        // Sends a bare intent. WhatsAppFlashTestBtn, by contrast, adds flashOnDelay and
        // flashOffDelay extras.
        Intent flashService = new Intent(getContext(),SmsFlashTestService.class);
      getContext().startService(flashService);

    }

    protected View onCreateView(ViewGroup parent) {
        // The view from super is discarded; only the inflated layout is returned.
        super.onCreateView(parent);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Passing false uses parent only for layout parameters; the preference list attaches the
        // returned view itself.
        View view = layoutInflater.inflate(R.layout.layout_sms_flash_btn_test,parent,false);
        Button button = view.findViewById(R.id.btn_test_sms_flash_setting);
        button.setOnClickListener(this);
        return view;
    }


}
