/*
 * Hosts WhatsAppSettingFragment in whatsApp_setting_container and loads a banner ad whose
 * visibility follows the result of the load.
 */
package com.renmerex.flashoncallandsms;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renmerex.flashoncallandsms.settingFragment.WhatsAppSettingFragment;

public class WhatsAppSetting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_app_setting);
        WhatsAppSettingFragment whatsAppSettingFragment = WhatsAppSettingFragment.newInstance();

        // replace runs on every onCreate, so after recreation the restored fragment is swapped for
        // a fresh instance.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.whatsApp_setting_container, whatsAppSettingFragment)
                .commit();

        final AdView adView = findViewById(R.id.adView_whatsApp);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // A successful load makes the banner VISIBLE. A failed load sets it to GONE, so it takes
        // up no space in the layout.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
            }
        });

    }
}
