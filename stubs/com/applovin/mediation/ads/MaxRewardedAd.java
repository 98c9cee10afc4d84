// Stand-in for AppLovin MAX's MaxRewardedAd: loads with no network; shown, it displays, grants its reward and closes.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final StandInAd ad;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        ad = new StandInAd(adUnitId, com.applovin.mediation.MaxAdFormat.REWARDED);
    }

    /** A new ad each call (the stand-in keeps no instances between starts). */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        ad.revenueListener = listener;
    }

    public void setListener(MaxRewardedAdListener listener) {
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
            listener.onUserRewarded(ad, new MaxReward() { });
            listener.onAdHidden(ad);
        });
    }
}
