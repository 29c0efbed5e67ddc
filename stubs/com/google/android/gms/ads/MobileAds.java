package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' entry point (com.google.android.gms.ads.MobileAds). There is no
 * ad service to start.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        // Nothing to connect to: ads are not served here.
    }
}
