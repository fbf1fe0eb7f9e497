/*
 * Hosts SmsFlashSettingFragment in sms_setting_container, under a banner ad that is loaded with a
 * default request.
 */
package com.renmerex.flashoncallandsms;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renmerex.flashoncallandsms.settingFragment.SmsFlashSettingFragment;

public class SmsSetting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_setting);

        SmsFlashSettingFragment smsFlashSettingFragment = SmsFlashSettingFragment.newInstance();

        // replace runs on every onCreate, so after recreation the fragment restored by the manager
        // is swapped for a new instance.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sms_setting_container, smsFlashSettingFragment)
                .commit();

        AdView mAdView = findViewById(R.id.adView_setting_sms);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
