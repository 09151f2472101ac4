/* Stand-in for the Google Mobile Ads SDK (not available here): no network; see AdLoader for how loads end. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * By default every load ends in the listener's failure callback (no fill) on the main thread;
 * after MobileAds.setDeliverAdsForTest(true) it delivers a plain ad to the registered listener.
 */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        final boolean deliver = MobileAds.deliversAds();
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (deliver && builder.nativeAdListener != null) {
                    builder.nativeAdListener.onNativeAdLoaded(new NativeAd("Test ad", "A plain test ad", "Open"));
                } else if (deliver && builder.appInstallAdListener != null) {
                    builder.appInstallAdListener.onAppInstallAdLoaded(new NativeAppInstallAd("Test ad", "A plain test ad", "Install"));
                } else if (builder.adListener != null) {
                    builder.adListener.onAdFailedToLoad(LoadAdError.NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
