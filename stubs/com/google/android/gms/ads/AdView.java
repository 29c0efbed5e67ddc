package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView). There is no ad
 * service here: the view can be inflated from XML, takes a load request and stays empty, so it
 * measures to nothing under wrap_content.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // No ad service answers the request, so no ad view is ever added.
    }
}
