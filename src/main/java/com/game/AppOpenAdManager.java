/*
 * Loads and shows one Google Mobile Ads app-open ad at a time. loadAd fetches an ad unless one is
 * already loading or a fresh one is held. showAd shows the ad, or, when none is ready, calls the
 * dismiss callback at once and starts a load. After the ad closes or fails to show, the ad is
 * dropped, dismiss runs, and a new load starts if consent allows. Paid events go to the revenue
 * listener in micros with the format "appopen".
 */
package com.game;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.ump.ConsentInformation;

import java.util.Date;

import i5.PlatformBridge;

class AppOpenAdManager {

    /**
     * Set by a load and cleared after one show or failed show, so each ad is shown at most once.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * Guards against overlapping loads; both load callbacks clear it.
     */
    public boolean loading = false;
    /**
     * True from just before show until dismissal or failure; MediationManager also reads it in
     * onActivityStarted.
     */
    public boolean showing = false;
    private long loadTime = 0;
    Activity activity;
    String adUnitId;
    PlatformBridge.RevenueListener revenueListener;
    /**
     * When null, reloads after a show are always allowed; otherwise canRequestAds decides.
     */
    private ConsentInformation consentInfo;

    public void setConsentInfo(ConsentInformation consentInfo) {
        this.consentInfo = consentInfo;
    }

    public AppOpenAdManager(Activity activity, String adUnitId, PlatformBridge.RevenueListener listener) {
        this.activity=activity;
        this.adUnitId=adUnitId;
        this.revenueListener=listener;
    }

    /**
     * Example: with 4 hours the limit is 14,400,000 ms, so an ad loaded 3 h 59 min ago is fresh
     * and one loaded 4 h ago is not.
     */
    private boolean isAdFresh(long timeoutHours) {
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000L;
        return dateDifference < timeoutHours * numMilliSecondsPerHour;
    }

    public boolean isAdReady() {
        return appOpenAd != null && isAdFresh(4);
    }

    public void loadAd(Context context) {
        // A stale ad fails isAdReady, so a new load replaces it.
        if (loading || isAdReady()) {
            return;
        }
        loading = true;

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                context,
                adUnitId,
                request,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {

                        appOpenAd = ad;
                        loading = false; // reset it, so you're able to load another ad.

                        loadTime = (new Date()).getTime();
                        ad.setOnPaidEventListener(value -> {
                            trackRevenue(value);});
                        Log.d("AppOpenAdManager", "onAdLoaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No retry is scheduled here; a later showAd that finds no ready ad starts
                        // the next load.
                        loading = false;
                        Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                    }

                    private void trackRevenue(AdValue adValue) {
                        // Sends the paid value in micros with the ad's own currency; nothing is
                        // sent when no listener was given.
                        if (revenueListener == null) return;

                        // revenue
                        long micros = adValue.getValueMicros();
                        String currency = adValue.getCurrencyCode();

                        Log.d("ZenAds", "rev appopen");
                        revenueListener.onRevenue(micros, currency, "appopen");
                    }
                });
    }

    public void showAd(Activity activity,
                       AndroidLauncher.DismissCallback dismiss) {
        // If an ad is already showing, abort
        if (showing) {
            // Returns without calling dismiss, so a caller waiting on it gets no callback from
            // this call.
            Log.d("AppOpenAdManager", "The app open ad is already showing.");
            return;
        }

        if (!isAdReady()) {
            Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
            // dismiss runs before the load starts, so the caller moves on at once.
            dismiss.onDismiss();
            // Trigger a load so the next time we show, it's ready.
            // Only load if consent allows (if consentInfo is null, just try)
            if (consentInfo == null || consentInfo.canRequestAds()) {
                // Loads with the activity given at construction, not the one passed in.
                loadAd(this.activity);
            }
            return;
        }

        // We have an ad; try to show it.
        Log.d("AppOpenAdManager", "Will show ad.");
        // Set before show so the dismissal and failure handlers are in place when show starts.
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Cleared before the reload below so isAdReady is false and loadAd is not
                        // skipped.
                        appOpenAd = null;
                        showing = false;

                        Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                        dismiss.onDismiss();
                        if (consentInfo==null||consentInfo.canRequestAds()) {
                            loadAd(activity);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        appOpenAd = null;
                        showing = false;

                        Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        dismiss.onDismiss();
                        if (consentInfo==null||consentInfo.canRequestAds()) {
                            loadAd(activity);
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                    }
                });
        // Set before show so a second showAd during display is refused.
        showing = true;
        appOpenAd.show(activity);
    }
}
