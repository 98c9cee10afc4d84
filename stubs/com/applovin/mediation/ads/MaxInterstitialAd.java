// Stand-in for AppLovin MAX's MaxInterstitialAd: loads with no network; shown, it displays and closes at once.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends StandInAd.Fullscreen<MaxAdListener> {
    /**
     * The activity is ignored here; the SDK's ad uses it.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }
}
