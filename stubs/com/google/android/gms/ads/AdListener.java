/*
 * Stand-in for the Google Mobile Ads SDK's AdListener. No ad ever shows here, so onAdClosed is
 * never called by the stand-ins.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
