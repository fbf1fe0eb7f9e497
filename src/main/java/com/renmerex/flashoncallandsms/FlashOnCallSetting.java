package com.renmerex.flashoncallandsms;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Call settings: the rows of call_setting, saved in the default shared preferences that
 * CallFlashService reads.
 */
public class FlashOnCallSetting extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.call_setting);
    }
}
