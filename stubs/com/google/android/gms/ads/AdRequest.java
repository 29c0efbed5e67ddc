package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request (com.google.android.gms.ads.AdRequest): only the
 * Builder and build() the app calls.
 */
public class AdRequest {

    AdRequest() {
    }

    /** Builds an AdRequest; the app sets no targeting, so there is nothing to carry. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
