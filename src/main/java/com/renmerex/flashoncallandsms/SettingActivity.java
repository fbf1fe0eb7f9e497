/*
 * Hub screen that shows a banner ad, keeps one interstitial ad loading or ready, and routes taps
 * to the call, SMS, torch and WhatsAppSetting screens, to the system accessibility settings, or to
 * three promoted store listings. The interstitial lives in the mInterstitialAd and newAdRequest
 * fields. loadInterstitialAd fills them, and each navigation handler shows the ad when it is
 * ready, then clears and refills them so a fresh ad is fetched. Except for FlashOnCallListener,
 * the handlers open their screen only after the ad closes, or at once when no ad is ready. The
 * promo layouts go through onClick to OpenAdsApp.
 */
package com.renmerex.flashoncallandsms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import br.com.joinersa.oooalertdialog.OnClickListener;
import br.com.joinersa.oooalertdialog.OoOAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    //interstitial ad variable
    InterstitialAd mInterstitialAd;
    /**
     * Request for the current interstitial; it is set and cleared together with mInterstitialAd.
     */
    AdRequest newAdRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        AdView mAdView = findViewById(R.id.adView_setting);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner uses a plain request, while the interstitial's request is built separately in
        // loadInterstitialAd.
        mAdView.loadAd(adRequest);

        //interstitial ad
        loadInterstitialAd();

        //ads animation
        final LinearLayout layoutOLauncher, layoutMuslimGuide, layoutSmartMagnifier;
        final Animation adAnimation = AnimationUtils.loadAnimation(this, R.anim.ad_scale_anim);
        layoutOLauncher = findViewById(R.id.layoutOLauncher);
        layoutMuslimGuide = findViewById(R.id.layoutMuslimGuide);
        layoutSmartMagnifier = findViewById(R.id.layoutSmartMagnifier);
        layoutOLauncher.setOnClickListener(this);
        layoutMuslimGuide.setOnClickListener(this);
        layoutSmartMagnifier.setOnClickListener(this);
        // Posting delays the animation start to a later pass of the main thread's message queue,
        // after onCreate returns. All three layouts share the one Animation instance.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                layoutMuslimGuide.startAnimation(adAnimation);
                layoutOLauncher.startAnimation(adAnimation);
                layoutSmartMagnifier.startAnimation(adAnimation);
            }
        });


    }

    /**
     * Creates a new InterstitialAd on each call and starts an asynchronous load. isLoaded stays
     * false until that load finishes, so a tap right after this finds no ad ready. Every click
     * handler dereferences mInterstitialAd, so this must have run before any of them.
     */
    private void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        // Requests from a device registered with addTestDevice receive test ads instead of live
        // ones.
        newAdRequest = new AdRequest.Builder().addTestDevice("DAC8940E45928277464479AFA6D7CDFB").build();
        mInterstitialAd.loadAd(newAdRequest);
    }

    /**
     * Only drops the references and releases nothing. Every caller follows it with
     * loadInterstitialAd, because the handlers would otherwise hit a null mInterstitialAd.
     */
    private void destroyInterstitialAd() {
        mInterstitialAd = null;
        newAdRequest = null;
    }

    /**
     * Unlike the other handlers, this opens FlashOnCallSetting at once and shows the ad over it,
     * so its close listener only reloads. If no ad was ready, the same instance is kept and may
     * finish loading before the next tap.
     */
    public void FlashOnCallListener(View view) {
        Intent intentFlashOnCall = new Intent(this, FlashOnCallSetting.class);
        intentFlashOnCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentFlashOnCall);
        //show Interstitial Ad
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();

        //after closing Interstitial ad
        mInterstitialAd.setAdListener(new AdListener() {
            // setAdListener replaces any listener set by an earlier handler, so the action taken
            // on close belongs to the latest tap.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                destroyInterstitialAd();
                loadInterstitialAd();
            }
        });
    }

    /**
     * When an ad is ready, navigation to SmsSetting waits for onAdClosed. Otherwise it happens at
     * once and the ad object is swapped for a new one. The listener is then attached to that new
     * object, and a later handler that shows the ad replaces the listener before the ad can close.
     */
    public void FlashOnSmsListener(View view) {
        //show Interstitial Ad
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();
        else {
            goToSmsSettingActivity();
            destroyInterstitialAd();
            loadInterstitialAd();
        }
        //after closing Interstitial ad
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Close path: open the screen first, then replace the used ad with a fresh load.
                goToSmsSettingActivity();
                destroyInterstitialAd();
                loadInterstitialAd();
            }
        });
    }

    private void goToSmsSettingActivity() {
        Intent intent = new Intent(this, SmsSetting.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Same flow as FlashOnSmsListener, with TorchActivity as the destination.
     */
    public void TorchClickListener(View view) {
        //show Interstitial Ad
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();
        else {
            startTorchActivity();
            destroyInterstitialAd();
            loadInterstitialAd();
        }
        //after closing Interstitial ad
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startTorchActivity();
                destroyInterstitialAd();
                loadInterstitialAd();
            }
        });
    }

    /**
     * Same flow again, this time opening WhatsAppSetting.
     */
    public void WhatsAppClickListener(View view) {
        //show Interstitial Ad
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();
        else {
            goToWhatsAppSetting();
            destroyInterstitialAd();
            loadInterstitialAd();
        }
        //after closing Interstitial ad
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                goToWhatsAppSetting();
                destroyInterstitialAd();
                loadInterstitialAd();
            }
        });
    }

    private void goToWhatsAppSetting() {
        Intent intent = new Intent(this, WhatsAppSetting.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startTorchActivity() {
        Intent intentTorch = new Intent(this, TorchActivity.class);
        intentTorch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentTorch);
    }

    /**
     * OK opens the system accessibility settings list, not this app's own entry, so the user must
     * find the app there and enable it.
     */
    public void AlertOtherAppListener(View view) {
        new OoOAlertDialog.Builder(this)
                .setTitle("Allow Accessibility!")
                .setMessage("Please enable 'Flash on call and sms' in accessibility to enable announcement on notification")
                .setPositiveButton("OK", new OnClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("CANCEL", new OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .build();
    }

    /**
     * Opens the URL with ACTION_VIEW in a task of its own. NO_HISTORY keeps the opened activity
     * out of the back stack once the user leaves it. NEW_DOCUMENT together with MULTIPLE_TASK
     * starts a new task each time instead of reusing an existing one.
     */
    private void OpenAdsApp(String adUrl) {
        Uri adLink = Uri.parse(adUrl);
        Intent adIntent = new Intent(Intent.ACTION_VIEW, adLink);
        adIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(adIntent);
        } catch (ActivityNotFoundException e) {
            // If no activity accepts the flagged intent, the same URL is retried with a plain
            // ACTION_VIEW. A second failure is only logged.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(adUrl)));
            } catch (ActivityNotFoundException notFound) {
                Log.d("flashdebug", "No app opens " + adUrl);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.layoutOLauncher:
                OpenAdsApp("https://play.google.com/store/apps/details?id=com.example.themes");
                break;
            case R.id.layoutSmartMagnifier:
                OpenAdsApp("https://play.google.com/store/apps/details?id=com.example.magnifier");
                break;
            case R.id.layoutMuslimGuide:
                OpenAdsApp("https://play.google.com/store/apps/details?id=com.example.guide");
                break;
        }
    }
}
