// Stand-in helper for the AppLovin MAX ads in this package (not an SDK class): a load answers on the main
// thread with no network, and an impression reports revenue 0, so no run pays or is paid.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

class StandInAd implements MaxAd {
    final Handler main = new Handler(Looper.getMainLooper());
    final String adUnitId;
    final MaxAdFormat format;
    MaxAdRevenueListener revenueListener;
    boolean ready;

    StandInAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    void load(MaxAdListener listener) {
        main.post(() -> {
            if (AppLovinSdk.noFill) {
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
            } else {
                ready = true;
                listener.onAdLoaded(this);
            }
        });
    }

    void paid() {
        if (revenueListener != null) revenueListener.onAdRevenuePaid(this);
    }

    @Override public double getRevenue() { return 0; }
    /**
     * A fixed name, where the SDK reports the network that served the ad.
     */
    @Override public String getNetworkName() { return "stand-in"; }
    @Override public String getAdUnitId() { return adUnitId; }
    @Override public MaxAdFormat getFormat() { return format; }

    /**
     * What MaxInterstitialAd and MaxRewardedAd share: shown once loaded, the ad displays, pays, hands out what its
     * format grants (onShown) and closes.
     */
    abstract static class Fullscreen<L extends MaxAdListener> {
        final StandInAd ad;
        L listener;

        Fullscreen(String adUnitId, MaxAdFormat format) {
            ad = new StandInAd(adUnitId, format);
        }

        public void setRevenueListener(MaxAdRevenueListener listener) {
            ad.revenueListener = listener;
        }

        public void setListener(L listener) {
            this.listener = listener;
        }

        public void loadAd() {
            ad.load(listener);
        }

        public boolean isReady() {
            return ad.ready;
        }

        public void showAd() {
            if (!ad.ready) return;
            ad.ready = false;
            ad.main.post(() -> {
                listener.onAdDisplayed(ad);
                ad.paid();
                onShown();
                listener.onAdHidden(ad);
            });
        }

        void onShown() {
        }
    }
}
