/*
 * Wraps an AdsController for the game. init builds a MediationManager and starts its setup, and
 * the other methods forward to it. On top of that it enforces a minimum gap between interstitials
 * and a minimum time away before an app-open ad. Results reach the game through AdCallback,
 * adapted from the controller's two-flag ResultCallback. Methods that use adManager without a null
 * check need init to have run first, while the app-open and lifecycle methods skip their work
 * while it is null.
 */
package com.game;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

import app.ads.AdCallback;
import i5.PlatformBridge;

public class AdFacade {
    Activity activity;
    PlatformBridge settings;
    FrameLayout container;

    /**
     * Zero means no interstitial has been shown yet, so the first elapsed time is the whole epoch
     * time and passes the gap check.
     */
    long lastInterstitialShown = 0, lastInterstitialRequest = 0;
    AdsController adManager = null;

    AdSize bannerSize = null;
    public void init(Activity act, PlatformBridge settings, FrameLayout container) {
        Log.i("ZenAds", "InitAd");
        this.activity = act;
        this.settings = settings;
        this.container = container;

        adManager = new MediationManager();
        adManager.initMediation(act, settings, container, true);
    }

    public boolean isInterstitialReady() {
        return adManager.isInterstitialReady();
    }

    public boolean isRewardedReady() {
        return adManager.isRewardedReady();
    }

    public void setBannerVisible(boolean visible) {
        adManager.setBannerVisible(visible);
    }

    /**
     * Reports true to the game whenever the controller calls back, whatever the two flags hold.
     */
    private static void callbackSuccess(AdCallback callback, boolean actionDone, boolean closeOperation) {
        callback.onComplete(true);
    }

    /**
     * Passes on only the first flag, which showRewarded fills with actionDone; the rewarded flag
     * is not used.
     */
    private static void callbackWithResult(AdCallback callback, boolean closeOperation, boolean rewarded) {
        callback.onComplete(closeOperation);
    }

    public void showInterstitial(AdCallback callback) {
        if (!adManager.isInterstitialReady()) {
            callback.onComplete(false);
            return;
        }

        // Example: with a value of 20000 and an interstitial shown 15 s ago, 15000 > 20000 fails
        // and the game gets false at once.
        long interstitialInterval = settings.getConfigValue("fullscreenTime", 20000);
        long intervalElapsed = System.currentTimeMillis() - lastInterstitialShown;
        if (intervalElapsed > interstitialInterval) {
            adManager.showInterstitialAd(
                    (actionDone, closeOperation) -> callbackSuccess(callback, actionDone, closeOperation)
            );
            // Stamped when the show is requested, not when the ad closes.
            lastInterstitialShown = System.currentTimeMillis();
        } else {
            callback.onComplete(false);
        }
    }

    public void showRewarded(AdCallback callback) {
        lastInterstitialRequest = System.currentTimeMillis();
        adManager.showRewardedAd(
                (actionDone, rewardVideoShown) -> callbackWithResult(callback, actionDone, rewardVideoShown)
        );
    }

    public boolean isAppOpenReady() {
        return adManager != null ? adManager.isAppOpenAdReady() : false;
    }

    public void onActivityStarted(Activity a) {
        if (adManager != null) adManager.onActivityStarted(a);
    }

    /**
     * Zero until the first onPause, so before any pause the app-open time check passes.
     */
    long pauseTime;

    public void onPause() {
        pauseTime = System.currentTimeMillis();
        if (adManager != null) adManager.onPause();
    }

    public void onResume() {
        if (adManager != null) adManager.onResume();
    }

    public void runAfterAppOpen(Runnable afterClose) {
        if (adManager!=null)
            adManager.runAfterAppOpen(afterClose);
    }

    public void showAppOpenAd(Activity activity) {
        if (adManager != null && !adManager.isFullscreenShowing()) {
            // Example: resuming 8 s after onPause with lastOpenAppTime at 10000 gives 8000 <
            // 10000, so no app-open ad is shown.
            float time = (float) (System.currentTimeMillis() - pauseTime);
            if (time >= settings.getConfigValue("lastOpenAppTime", 10000)) {
                adManager.showAppOpen(activity);
            }
        }
    }
}
