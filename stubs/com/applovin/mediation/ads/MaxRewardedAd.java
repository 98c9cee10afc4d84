// Stand-in for AppLovin MAX's MaxRewardedAd: loads with no network; shown, it displays, grants its reward and closes.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends StandInAd.Fullscreen<MaxRewardedAdListener> {
    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    /** A new ad each call (the stand-in keeps no instances between starts). */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    @Override
    void onShown() {
        // Every show grants a reward, and it carries none of the label or amount the SDK reward
        // has.
        listener.onUserRewarded(ad, new MaxReward() { });
    }
}
