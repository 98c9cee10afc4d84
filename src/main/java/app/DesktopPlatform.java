/*
 * Answers every platform request locally. Ad queries always report ready, and each ad show logs a
 * line and hands success back through Gdx.app.postRunnable, so callbacks run on the render thread
 * after the calling code has returned. Analytics, ratings and review requests only log. The
 * low-device flag comes from a JVM system property, and the locale comes from the JVM default.
 */
package app;

import app.ads.AdCallback;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import i5.PlatformBridge;

import java.util.Locale;

/**
 * The desktop platform, with a plain ad stand-in (no ad network): ads are always loaded; a rewarded
 * ad shown reports the reward, an interstitial or launch ad shows and closes, the banner shows and
 * hides. Nothing pays. Results reach the game on its render thread. Events are logged. Start with
 * -DlowDevice=true for the low-device loading path.
 */
public class DesktopPlatform implements PlatformBridge {

    @Override
    public boolean isLowDevice() {
        // Boolean.getBoolean is true only when the system property lowDevice equals "true",
        // ignoring case; an absent property or any other value gives false.
        return Boolean.getBoolean("lowDevice");
    }

    @Override
    public float getLoadProgress() {
        // Since isAdReady always returns true, the progress is always 1.
        return isAdReady() ? 1 : 0;
    }

    @Override
    public void requestAd() {
        // Goes through showAd with an empty callback, so a request logs one launch-ad line and
        // posts a no-op.
        showAd(() -> { });
    }

    @Override
    public boolean isAdReady() {
        return true;
    }

    @Override
    public void showAd(Runnable onDone) {
        Gdx.app.log("Ads", "launch ad shown and closed (stand-in)");
        // Posting instead of calling onDone directly means the caller's code after showAd finishes
        // before onDone runs.
        Gdx.app.postRunnable(onDone);
    }

    @Override
    public void onResize() {
    }

    @Override
    public boolean canShowFullscreen() {
        return true;
    }

    @Override
    public void showInterstitial(AdCallback callback) {
        Gdx.app.log("Ads", "interstitial shown and closed (stand-in)");
        // Always reports true, so GameContext.runWithAd always runs its onShown here.
        Gdx.app.postRunnable(() -> callback.onResult(true));
    }

    @Override
    public boolean isRewardedReady() {
        return true;
    }

    @Override
    public void showRewarded(AdCallback callback) {
        Gdx.app.log("Ads", "rewarded ad shown, reward reported (stand-in)");
        Gdx.app.postRunnable(() -> callback.onResult(true));
    }

    @Override
    public void setBannerVisible(boolean visible) {
        Gdx.app.log("Ads", "banner " + (visible ? "shown" : "hidden") + " (stand-in)");
    }

    @Override
    public void logEvent(String name) {
        Gdx.app.log("Analytics", name);
    }

    @Override
    public void logEvent(String name, ObjectMap<String, Object> params) {
        Gdx.app.log("Analytics", name + " " + params);
    }

    @Override
    public void logRating(int rating, int level) {
        Gdx.app.log("Analytics", "rating " + rating + " at level " + level);
    }

    @Override
    public void requestReview() {
        Gdx.app.log("Review", "review requested");
    }

    @Override
    public String getLocaleCode() {
        // Gives the language part only, such as "en", with no country.
        return Locale.getDefault().getLanguage();
    }
}
