// Stand-in for AppLovin MAX's MaxInterstitialAd: loads with no network; shown, it displays and closes at once.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxInterstitialAd {
    private final StandInAd ad;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = new StandInAd(adUnitId, com.applovin.mediation.MaxAdFormat.INTERSTITIAL);
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        ad.revenueListener = listener;
    }

    public void setListener(MaxAdListener listener) {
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
            listener.onAdHidden(ad);
        });
    }
}
