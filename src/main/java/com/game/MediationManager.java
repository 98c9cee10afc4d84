/*
 * Runs the AppLovin MAX ads behind AdsController, gated by Google UMP consent. initMediation
 * creates the app-open manager and calls requestConsent. Once canRequestAds is true, configureSdk
 * runs once and posts initAds to the UI thread, which creates and loads the rewarded, interstitial
 * and optional banner ads plus the first app-open ad. Show calls store the game's ResultCallback,
 * which the MAX listeners call once and then clear; failed loads retry with growing delays. Each
 * MAX paid event is logged to Firebase as an ad impression and, like app-open revenue, passed
 * through revenueForwarder to forwardRevenue.
 */
package com.game;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.gms.ads.AdSize;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

import h5.ColorResources;
import h5.DimenResources;
import i5.PlatformBridge;

public class MediationManager implements AdsController {
    PlatformBridge settings;

    /**
     * Null until createBanner runs, which happens only when mediation is enabled; setBannerVisible
     * checks for that.
     */
    private MaxAdView bannerAd;             // Max banner
    AppOpenAdManager appOpenManager ;
    Activity activity;
    FrameLayout bannerContainer;
    /**
     * bannerVisible is the wanted banner state, read by updateBannerVisibility and by the banner's
     * display listener.
     */
    boolean mediationEnabled = false, bannerVisible = false;
    /**
     * Failed-load counts used for the backoff delays; each successful load resets its counter to
     * zero.
     */
    private int interstitialRetries, rewardedRetries;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    /**
     * Static, so these flags are shared by every MediationManager; each is set on display and
     * cleared on hide or failed display.
     */
    static boolean rewardedShowing = false, interstitialShowing = false;
    /**
     * Each holds the caller of the current show and is cleared after its first result, so a result
     * is sent at most once.
     */
    ResultCallback rewardedCallback = null, interstitialCallback = null;

    ConsentInformation consentInfo;
    PlatformBridge.RevenueListener revenueCallback = null;

    /**
     * Given to AppOpenAdManager and used by the MAX revenue trackers, so revenue from all formats
     * ends in forwardRevenue.
     */
    PlatformBridge.RevenueListener revenueForwarder = (value, currency, format) -> {
        forwardRevenue(value, currency, format);
    };

    private boolean sdkConfigured = false;

    /**
     * Reached both from the consent form result and from the fallback in requestConsent; only the
     * first call sets the SDK up, so the ads and the banner are made once.
     */
    private void configureSdk() {
        // Both the fallback in requestConsent and the form result can arrive; this flag keeps a
        // second call from creating the ads again.
        if (sdkConfigured) return;
        sdkConfigured = true;
        // consentInfo is read below, so requestConsent must have set it before this runs.
        final AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        AppLovinSdkSettings st = sdk.getSettings();

        // Enable AppLovin's terms and privacy policy flow when UMP reports consent is not required
        if (consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            st.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
            st.getTermsAndPrivacyPolicyFlowSettings()
                    .setPrivacyPolicyUri(
                            Uri.parse("https://studio.example/privacy-policy"));
        }

        // The new thread only posts initAds to the UI thread, where the ad objects and banner
        // views are built.
        new Thread(()->{initAdsOnUiThread();}).start();
    }

    private void initAds() {
        createRewarded();
        createInterstitial();
        if (mediationEnabled) {
            // Forces the banner hidden at start; a setBannerVisible call made before this point is
            // overwritten.
            bannerVisible = false;
            createBanner();
        }
        // initAds only runs once canRequestAds was true, so from here on app-open reloads skip the
        // consent check.
        appOpenManager.setConsentInfo(null);
        appOpenManager.loadAd(activity);
    }

    /**
     * Logs a Firebase ad_impression with MAX's revenue value in a fixed "USD" currency, then
     * forwards it with the format "banner".
     */
    private void trackBannerRevenue(MaxAd ad) {
        // revenue
        double revenue = ad.getRevenue();
        String networkName = ad.getNetworkName();
        String adUnitId = ad.getAdUnitId();
        String format = ad.getFormat().getDisplayName();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle paidEventParams = new Bundle();
        paidEventParams.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin"); // Set ad platform to AppLovin MAX

        paidEventParams.putString(FirebaseAnalytics.Param.AD_SOURCE, networkName);
        paidEventParams.putString(FirebaseAnalytics.Param.AD_FORMAT, format);
        paidEventParams.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, adUnitId);

        paidEventParams.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
        paidEventParams.putString(FirebaseAnalytics.Param.CURRENCY, "USD");

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, paidEventParams);
        if (revenueForwarder != null) {
            Log.d("ZenAds MAX", "rev banner");
            revenueForwarder.onRevenue(revenue, "USD", "banner");
        }
    }

    /**
     * Logs the same event as for banners; the forwarded format is "inter".
     */
    private void trackInterstitialRevenue(MaxAd ad) {
        // revenue
        double revenue = ad.getRevenue();
        String networkName = ad.getNetworkName();
        String adUnitId = ad.getAdUnitId();
        String format = ad.getFormat().getDisplayName();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle paidEventParams = new Bundle();
        paidEventParams.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin"); // Set ad platform to AppLovin MAX

        paidEventParams.putString(FirebaseAnalytics.Param.AD_SOURCE, networkName);
        paidEventParams.putString(FirebaseAnalytics.Param.AD_FORMAT, format);
        paidEventParams.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, adUnitId);

        paidEventParams.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
        paidEventParams.putString(FirebaseAnalytics.Param.CURRENCY, "USD");

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, paidEventParams);
        if (revenueForwarder != null) {
            Log.d("ZenAds MAX", "rev inter");
            revenueForwarder.onRevenue(revenue, "USD", "inter");
        }
    }

    /**
     * Logs the same event as for banners; the forwarded format is "reward".
     */
    private void trackRewardedRevenue(MaxAd ad) {
        // revenue
        double revenue = ad.getRevenue();
        String networkName = ad.getNetworkName();
        String adUnitId = ad.getAdUnitId();
        String format = ad.getFormat().getDisplayName();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle paidEventParams = new Bundle();
        paidEventParams.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin"); // Set ad platform to AppLovin MAX

        paidEventParams.putString(FirebaseAnalytics.Param.AD_SOURCE, networkName);
        paidEventParams.putString(FirebaseAnalytics.Param.AD_FORMAT, format);
        paidEventParams.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, adUnitId);

        paidEventParams.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
        paidEventParams.putString(FirebaseAnalytics.Param.CURRENCY, "USD");

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, paidEventParams);
        if (revenueForwarder != null) {
            Log.d("ZenAds MAX", "rev reward");
            revenueForwarder.onRevenue(revenue, "USD", "reward");
        }
    }

    /**
     * Touches views, so setBannerVisible posts it to the UI thread; hiding also stops auto refresh
     * while the banner is hidden.
     */
    private void updateBannerVisibility() {
        if (bannerVisible) {
            bannerAd.setVisibility(View.VISIBLE);
            bannerAd.startAutoRefresh();
            bannerAd.setBackgroundColor(ColorResources.ic_background_color);
        } else {
            bannerAd.setVisibility(View.GONE);
            bannerAd.stopAutoRefresh();
            bannerAd.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void onConsentResult(FormError err) {
        // An error is only logged; consent may already permit ads, so canRequestAds is still
        // checked.
        if (err != null) {
            Log.w("ZenAds MAX", String.format("%s: %s", err.getErrorCode(), err.getMessage()));
        }
        if (consentInfo.canRequestAds()) {
            configureSdk();
        }
    }

    /**
     * Runs after the consent info update succeeds; the form is shown only if UMP requires it, and
     * onConsentResult receives the outcome.
     */
    private void showConsentForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                this::onConsentResult);
    }

    private static void logConsentError(FormError err) {
        Log.w("ZenAds MAX", String.format("%s: %s", err.getErrorCode(), err.getMessage()));
    }

    private void initAdsOnUiThread() {
        activity.runOnUiThread(this::initAds);
    }

    /**
     * The value arrives as micros from the app-open path and as MAX's getRevenue() amount from the
     * MAX trackers, under the same parameter.
     */
    private void forwardRevenue(double valueMicros, String currencyCode, String format) {
        Log.d("ZenAds MAX", "rev "+valueMicros);
        if (revenueCallback != null) revenueCallback.onRevenue(valueMicros, currencyCode, format);
    }

    private void showAppOpenNow(Activity activity, AndroidLauncher.DismissCallback dismiss) {
        appOpenManager.showAd(activity, dismiss);
    }

    /**
     * An app-open ad that is already showing makes showAd return without calling the action, so
     * the action does not run in that case.
     */
    private void showAppOpenThen(Runnable action) {
        // run it after the ad closes (or right away if not shown/failed)
        appOpenManager.showAd(activity, action::run);
    }

    /**
     * Dismiss callback for showAppOpen, which has nothing to run afterwards.
     */
    private  static void noop() {}

    void createBanner() {
        AdSize adSize = getAdaptiveBannerSize();

        // The wrapper holds the banner at the bottom centre of bannerContainer.
        RelativeLayout wrapper = new RelativeLayout(activity);
        bannerContainer.addView(wrapper);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // MAX banner
        bannerAd = new MaxAdView("YOUR_MAX_BANNER_AD_UNIT_ID", activity); // TODO: Replace with your AppLovin banner Ad Unit ID

        bannerAd.setRevenueListener(this::trackBannerRevenue);
        bannerAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                // A display can happen while the banner should be hidden, so the wanted state is
                // applied again on the UI thread after each display.
                activity.runOnUiThread(this::refreshVisibility);
            }

            private void refreshVisibility() {
                if (!bannerVisible) {
                    bannerAd.setVisibility(View.GONE);
                    bannerAd.stopAutoRefresh();
                    bannerAd.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    bannerAd.setBackgroundColor(ColorResources.ic_background_color);
                }
            }

            @Override // Unused
            public void onAdLoaded(MaxAd maxAd) { }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) { }

            @Override // Unused
            public void onAdClicked(MaxAd maxAd) { }

            @Override // Unused
            public void onAdExpanded(MaxAd maxAd) { }

            @Override // Unused
            public void onAdCollapsed(MaxAd maxAd) { }

            @Override // Unused
            public void onAdHidden(MaxAd maxAd) { }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) { }
        });


        // Stays transparent until updateBannerVisibility shows the banner.
        bannerAd.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,          // full width
                FrameLayout.LayoutParams.WRAP_CONTENT           // wrap banner
        );
        // Set fixed height
        int heightPx = activity.getResources().getDimensionPixelSize(DimenResources.banner_height);
        // The fixed height goes on centerParams, the params the banner is added with.
        centerParams.height = heightPx;
        wrapper.addView(bannerAd, centerParams );

        bannerAd.loadAd();
    }

    void createInterstitial() {
        interstitialAd = new MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", activity); // TODO: Replace this ad unit ID with your own
        interstitialAd.setRevenueListener(this::trackInterstitialRevenue);
        interstitialAd.setListener(new MaxAdListener()
        {
            @Override public void onAdDisplayed(MaxAd maxAd)
            {
                // The game hears about the interstitial when it appears, not when it closes;
                // onAdHidden sends nothing.
                if (interstitialCallback != null) {
                    interstitialCallback.onResult(true, false);
                    interstitialCallback = null;
                }
                // isFullscreenShowing reads this to hold back app-open ads.
                interstitialShowing = true;
            }
            @Override public void onAdHidden(MaxAd maxAd)
            {
                // Interstitial ad is hidden. Pre-load the next ad.
                interstitialAd.loadAd();
                interstitialShowing = false;
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // Interstitial ad failed to display. Load the next ad.
                interstitialAd.loadAd();
                if (interstitialCallback != null) {
                    interstitialCallback.onResult(false, false);
                    interstitialCallback = null;
                }
                interstitialShowing = false;
            }
            @Override public void onAdClicked(MaxAd maxAd) { }
            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error)
            {
                // Interstitial ad failed to load
                // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds).

                interstitialRetries++;
                // Example: the first failure waits 2^1 = 2 s, the third 2^3 = 8 s, and the sixth
                // and later 2^6 = 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis( ( long ) Math.pow( 2, Math.min( 6, interstitialRetries ) ) );

                // A Handler made with no argument posts to the Looper of the thread running this
                // callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.loadAd();
                    }
                }, delayMillis);
            }
            @Override
            public void onAdLoaded(final MaxAd maxAd)
            {
                // Interstitial ad is ready to show; reset retry attempt
                interstitialRetries = 0;
            }
        });

        // First load; later loads come from hide, display failure and the retry timer.
        interstitialAd.loadAd();  // AppLovin MAX
    }

    void createRewarded() {
        rewardedAd = MaxRewardedAd.getInstance("YOUR_MAX_REWARDED_AD_UNIT_ID", activity); // TODO: Replace with your AppLovin Ad Unit ID

        Log.i("ZenAd", "init max reward");
        rewardedAd.setRevenueListener(this::trackRewardedRevenue);
        rewardedAd.setListener(new MaxRewardedAdListener()
        {

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.i("ZenAd", "rewardOnLoad");
                rewardedRetries = 0;
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error)
            {
                // Rewarded ad failed to load
                // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds).

                rewardedRetries++;
                // A load resets rewardedRetries, so the wait starts again at 2 s after each success.
                long delayMillis = TimeUnit.SECONDS.toMillis( ( long ) Math.pow( 2, Math.min( 6, rewardedRetries ) ) );

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field when the timer fires, so it loads whatever rewarded ad
                        // is current at that time.
                        MediationManager.this.rewardedAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd)
            {
                // Holds back app-open ads via isFullscreenShowing until the ad is hidden or fails.
                rewardedShowing = true;
            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
                rewardedAd.loadAd();

                // Notify our listener that the ad failed to display
                if (rewardedCallback != null) rewardedCallback.onResult(false, false);
                rewardedCallback = null;

                rewardedShowing = false;
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Rewarded ad is hidden. Pre-load the next ad.
                rewardedAd.loadAd();
                // Hiding sends no result; the caller gets one only from onUserRewarded or
                // onAdDisplayFailed, so closing early reports nothing.
                rewardedShowing = false;
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // Rewarded ad was displayed and user should receive the reward
                if (rewardedCallback != null) rewardedCallback.onResult(true, false);
                // Cleared so a second reward event for the same show is not passed on.
                rewardedCallback = null;
            }

            @Override
            public void onAdClicked(MaxAd ad) { }
        });

        // Load the ad
        rewardedAd.loadAd();
    }

    AdSize getAdaptiveBannerSize() {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        final float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Example: 1080 px wide at density 2.625 gives an adWidth of 411 dp after truncation.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size for the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    void requestConsent() {
        // Tells UMP the user is not under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Stored before the update so onConsentResult and configureSdk can read it.
        consentInfo = UserMessagingPlatform.getConsentInformation(activity);
        // Asynchronous: success leads to showConsentForm, and failure is only logged.
        consentInfo.requestConsentInfoUpdate(
                activity,
                params,
                this::showConsentForm,
                MediationManager::logConsentError);

        // Fallback only:
        if (consentInfo.canRequestAds()) configureSdk();
    }

    @Override
    public void initMediation(Activity activity, PlatformBridge settings, FrameLayout bannerContainer, boolean mediate) {
        Log.d("ZenAds MAX","InitMediation");
        this.activity = activity;
        this.settings = settings;
        this.bannerContainer = bannerContainer;
        this.mediationEnabled=mediate;

        // Created before requestConsent because initAds, reached through the consent flow, uses
        // it; its revenue goes through revenueForwarder.
        appOpenManager = new AppOpenAdManager(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY", revenueForwarder);
        requestConsent();
    }

    @Override
    public void showAppOpen(Activity activity) {
        // pendingActivity is kept once set, so later calls show on the activity recorded by
        // onActivityStarted rather than on the argument.
        if (pendingActivity == null) pendingActivity = activity;
        showAppOpenOnUiThread(pendingActivity, MediationManager::noop);
    }

    @Override
    public void showRewardedAd(ResultCallback callback) {
        Log.d("ZenAds MAX", "MAXVideo show");
        // If the ad is not ready, the caller gets (false, false) at once and no callback is
        // stored.
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedCallback = callback;
            rewardedAd.showAd();
        } else {
            callback.onResult(false, false);
        }
    }

    @Override
    public boolean isRewardedReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public boolean isFullscreenShowing() {
        return rewardedShowing || interstitialShowing;
    }

    @Override
    public void showInterstitialAd(ResultCallback callback) {
        Log.d("ZenAds MAX", "MAXFullscreen show");
        // If the ad is not ready, nothing is called back; AdFacade checks readiness before calling
        // this.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialCallback = callback;
            interstitialAd.showAd();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    public void showAppOpenOnUiThread(Activity activity, AndroidLauncher.DismissCallback dismiss) {
        // Posted through the stored activity, but the ad is shown on the activity passed in.
        this.activity.runOnUiThread(() -> showAppOpenNow(activity, dismiss));
    }

    @Override
    public boolean isAppOpenAdReady() {
        // False while a MAX interstitial or rewarded ad is showing, even if an app-open ad is
        // loaded.
        return (appOpenManager != null &&
                !isFullscreenShowing() &&
                appOpenManager.isAdReady());
    }

    @Override
    public void runAfterAppOpen(Runnable afterClose) {
        // The runnable runs on the UI thread after the app-open ad closes or fails, or at once
        // when none is ready.
        activity.runOnUiThread(() -> showAppOpenThen(afterClose));
    }

    @Override
    public void setBannerVisible(boolean visible) {
        Log.d("ZenAds MAX", "ShowBanner "+visible);
        // Stored even before the banner exists; initAds later resets it to false.
        this.bannerVisible = visible;
        if (bannerAd != null) {
            activity.runOnUiThread(this::updateBannerVisibility);
        }
    }

    /**
     * Activity used for app-open ads; set by onActivityStarted, or by the first showAppOpen while
     * still null.
     */
    private Activity pendingActivity;
    @Override
    public void onActivityStarted(Activity activity) {
        // Not updated while an app-open ad is showing.
        if (!appOpenManager.showing) pendingActivity = activity;
    }
}
