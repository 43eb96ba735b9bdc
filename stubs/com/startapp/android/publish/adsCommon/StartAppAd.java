/*
 * Stand-in for the StartApp SDK's StartAppAd: the ad service is not rebuilt here, and this one
 * never loads or shows an ad.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }
}
