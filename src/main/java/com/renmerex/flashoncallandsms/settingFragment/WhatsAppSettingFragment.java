package com.renmerex.flashoncallandsms.settingFragment;

import android.os.Bundle;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.renmerex.flashoncallandsms.R;

/**
 * WhatsApp and other apps' settings: the rows of whatsapp_setting, saved in the default shared
 * preferences that the WhatsApp flash services and WhatsAppFlashTestBtn read.
 */
public class WhatsAppSettingFragment extends PreferenceFragment {

    public static WhatsAppSettingFragment newInstance() {
        return new WhatsAppSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.whatsapp_setting);
    }
}
