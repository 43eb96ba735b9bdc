/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: the ad service is not rebuilt here.
 * No ad ever loads (isLoaded() is false) and show() shows nothing, so every screen takes its
 * no-ad branch.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * The id is dropped here, unlike the SDK, which keeps it.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
