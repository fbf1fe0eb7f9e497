package com.renmerex.flashoncallandsms.settingFragment;

import android.os.Bundle;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.renmerex.flashoncallandsms.R;

/**
 * SMS settings: the rows of sms_setting, saved in the default shared preferences that
 * SmsFlashService and SmsFlashTestService read.
 */
public class SmsFlashSettingFragment extends PreferenceFragment {

    public static SmsFlashSettingFragment newInstance() {
        return new SmsFlashSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.sms_setting);
    }
}
