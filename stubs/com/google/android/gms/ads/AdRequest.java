/*
 * Stand-in for Google's mobile ads SDK, which no registry here serves: an ad request and its
 * builder. The request carries nothing, as no ad network is reached.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
