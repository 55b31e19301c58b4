/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it lets the app's code run
 * and shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private AdSize() {
    }

    /** A size for the banner stand-in, which shows nothing whatever its width. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Width ignored; the SDK sizes from it.
        return new AdSize();
    }
}
