/*
 * Contract between AdFacade and an ad backend: setup, readiness checks, showing each format and
 * lifecycle hooks. ResultCallback carries two flags whose meaning each implementation sets;
 * MediationManager sends (true, false) on interstitial display or reward and (false, false) on
 * failure.
 */
package com.game;

import android.app.Activity;
import android.widget.FrameLayout;

import i5.PlatformBridge;

public interface AdsController {
    void initMediation(Activity activity, PlatformBridge settings, FrameLayout bannerContainer, boolean mediate);
    void setBannerVisible(boolean visible);
    boolean isAppOpenAdReady();
    void onActivityStarted(Activity activity);
    interface ResultCallback {
        void onResult(boolean actionDone, boolean closeOperation);
    }
    void showAppOpen(Activity activity);
    void showRewardedAd(ResultCallback callback);
    boolean isRewardedReady();
    boolean isInterstitialReady();
    boolean isFullscreenShowing();
    void showInterstitialAd(ResultCallback callback);
    void runAfterAppOpen(Runnable afterClose);
    void onPause();        // no-op for AppLovin
    void onResume();       // no-op for AppLovin
}
