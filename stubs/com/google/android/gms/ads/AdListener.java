/*
 * Stand-in for Google's mobile ads SDK, which no registry here serves: the AdListener callbacks
 * that the app overrides. No ad network is reached.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
