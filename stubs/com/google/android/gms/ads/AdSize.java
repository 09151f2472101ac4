/* Stand-in for the Google Mobile Ads SDK (not available here): no network; see AdLoader for how loads end. */
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size; the stand-in shows no banner, so it keeps none of its dimensions. */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
