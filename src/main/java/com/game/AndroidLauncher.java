/*
 * The Android entry point, which hosts the game and answers its platform calls. onCreate builds a
 * FrameLayout holding the game view and then a banner container, and starts AdFacade, which also
 * hears every activity start in the app. Ad calls from the game are moved onto the UI thread, and
 * their results are posted back through Gdx.app.postRunnable, so game callbacks run on the render
 * thread. Analytics calls go straight to Firebase.
 */
package com.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.ObjectMap;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import app.FarmGame;
import app.ads.AdCallback;
import i5.PlatformBridge;

/**
 * The Android start: runs the game over a banner container, with itself as the game's platform.
 * Ads go through AdFacade, their results reach the game on its render thread, and events go to
 * Firebase Analytics.
 */
public class AndroidLauncher extends AndroidApplication implements PlatformBridge {

    /** Told when an app open ad closes, fails to show, or cannot show at all. */
    public interface DismissCallback {
        void onDismiss();
    }

    final AdFacade ads = new AdFacade();
    FrameLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        // FarmGame is given this activity as its PlatformBridge.
        layout.addView(initializeForView(new FarmGame(this), new AndroidApplicationConfiguration()));
        setContentView(layout);
        initAds(layout);
    }

    /** Lays the banner container over the game, starts the ads and feeds them every activity that starts. */
    void initAds(FrameLayout layout) {
        bannerContainer = new FrameLayout(this);
        // Added after the game view, so the FrameLayout draws the banner container on top of it.
        layout.addView(bannerContainer);
        ads.init(this, this, bannerContainer);
        // Registered on the Application, so the starts of every activity in the app reach the ads,
        // not only this activity's.
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityStarted(Activity activity) { ads.onActivityStarted(activity); }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    @Override
    protected void onPause() {
        // The ads pause before the activity does and resume after it.
        ads.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ads.onResume();
    }

    /** Back from the background: the app open ad, if it has been away long enough. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when the activity comes back from being stopped, so a cold start
        // shows no app open ad here.
        ads.showAppOpenAd(this);
    }

    /** Hands an ad's result to the game on its render thread. */
    private static void post(AdCallback callback, boolean result) {
        // The result arrives on a later frame of the render thread, not during this call.
        Gdx.app.postRunnable(() -> callback.onResult(result));
    }

    // ---- ads ----

    @Override
    public boolean isAdReady() {
        return ads.isAppOpenReady();
    }

    @Override
    public void showAd(Runnable onDone) {
        // onDone is posted to the render thread once the app open ad step finishes.
        ads.runAfterAppOpen(() -> Gdx.app.postRunnable(onDone));
    }

    /** 1 while the launch ad is loaded, else 0. */
    @Override
    public float getLoadProgress() {
        return ads.isAppOpenReady() ? 1 : 0;
    }

    /** The launch ad: shown when loaded, else loaded for the next time. */
    @Override
    public void requestAd() {
        // The follow-up is empty; the call is made only for its effect of showing or loading the
        // ad.
        ads.runAfterAppOpen(() -> { });
    }

    @Override
    public boolean canShowFullscreen() {
        return ads.isInterstitialReady();
    }

    @Override
    public void showInterstitial(AdCallback callback) {
        // The show starts on the UI thread, and its result is handed back through post.
        runOnUiThread(() -> ads.showInterstitial(result -> post(callback, result)));
    }

    @Override
    public boolean isRewardedReady() {
        return ads.isRewardedReady();
    }

    @Override
    public void showRewarded(AdCallback callback) {
        runOnUiThread(() -> ads.showRewarded(result -> post(callback, result)));
    }

    @Override
    public void setBannerVisible(boolean visible) {
        ads.setBannerVisible(visible);
    }

    // ---- events ----

    @Override
    public void logEvent(String name) {
        FirebaseAnalytics.getInstance(this).logEvent(name, null);
    }

    @Override
    public void logEvent(String name, ObjectMap<String, Object> props) {
        Bundle params = new Bundle();
        // Every value is sent as its String.valueOf text, so numbers arrive as strings and a null
        // value arrives as "null".
        for (ObjectMap.Entry<String, Object> e : props) params.putString(e.key, String.valueOf(e.value));
        FirebaseAnalytics.getInstance(this).logEvent(name, params);
    }

    @Override
    public void logRating(int rating, int level) {
        Bundle params = new Bundle();
        params.putInt("rating", rating);
        params.putInt("level", level);
        FirebaseAnalytics.getInstance(this).logEvent("rating", params);
    }

    /** Opens the game's page in the store, where the device has one. */
    @Override
    public void requestReview() {
        try {
            // The market scheme opens the store app at this package's page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException is thrown when no installed app handles the market link;
            // the request is then dropped after a warning.
            Log.w("AndroidLauncher", "no store to review in");
        }
    }

    // ---- device and config ----

    @Override
    public String getLocaleCode() {
        // Only the language is returned, for example "en" for an en-US default, without the
        // country.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public void onResize() {
    }

    @Override
    public boolean isLowDevice() {
        // This uses the system's low-RAM flag, not a measured memory size.
        return ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).isLowRamDevice();
    }
}
