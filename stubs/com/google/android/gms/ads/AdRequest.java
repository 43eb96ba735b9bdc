/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest: the ad service is not rebuilt here. A
 * request carries nothing and no ad is ever fetched with it.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
