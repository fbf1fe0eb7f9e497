/*
 * Stand-in for Google's mobile ads SDK, which no registry here serves: a full-screen ad that never
 * loads, as no ad network is reached, so isLoaded() stays false, show() has nothing to show and
 * the listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener adListener) {
    }
}
