/*
 * Declares the calls the game makes on its host platform. Implementations supply the abstract
 * methods, while the default methods derive the rest from them. getConfigValue parses a value from
 * GameContext's config, the date helpers count calendar days and weeks in the device time zone,
 * and the older ad and logging names forward to showInterstitial, showRewarded, isRewardedReady,
 * setBannerVisible and logEvent.
 */
package i5;

import app.ads.AdCallback;
import app.core.GameContext;
import com.badlogic.gdx.utils.ObjectMap;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

/**
 * What the game asks of its platform: ads, analytics, config values and device facts. The desktop
 * launcher (app.DesktopPlatform) and com.game.AndroidLauncher implement it. Ad results reach the
 * game on its render thread.
 */
public interface PlatformBridge {

    /** Ad revenue: value, currency code and ad format. */
    interface RevenueListener {
        void onRevenue(double value, String currency, String format);
    }

    /** From the game's config values; the default when none is set. */
    default long getConfigValue(String key, long defaultValue) {
        // The default is turned into a string so that both paths share one parse; a stored value
        // that is not a whole number throws NumberFormatException.
        return Long.parseLong(GameContext.getConfig().getString(key, "" + defaultValue));
    }

    boolean isLowDevice();

    float getLoadProgress();

    /** Requests the launch ad. */
    void requestAd();

    /** True when the launch (app-open) ad can be shown. */
    boolean isAdReady();

    /** Shows the launch ad; onDone runs once it closes or could not show. */
    void showAd(Runnable onDone);

    void onResize();

    boolean canShowFullscreen();

    /** Shows a fullscreen (interstitial) ad; the callback gets whether it was shown. */
    void showInterstitial(AdCallback callback);

    boolean isRewardedReady();

    /** Shows a rewarded ad; the callback gets whether the reward was earned. */
    void showRewarded(AdCallback callback);

    void setBannerVisible(boolean visible);

    void logEvent(String name);

    void logEvent(String name, ObjectMap<String, Object> params);

    void logRating(int rating, int level);

    void requestReview();

    /** The device language as a two-letter code ("en", "vi", ...). */
    String getLocaleCode();

    /** Local calendar days from thenMs to nowMs. */
    default long daysBetween(long nowMs, long thenMs) {
        // Counts calendar-date changes rather than 24-hour spans: 23:59 to 00:01 the next day is
        // 1, and the result is negative when thenMs is later than nowMs.
        return ChronoUnit.DAYS.between(localDate(thenMs), localDate(nowMs));
    }

    /** Calendar weeks (from Monday) from thenMs to nowMs. */
    default long weeksBetween(long nowMs, long thenMs) {
        // Both dates move back to their week's Monday first, so Sunday to the next Monday is 1
        // week, while Monday to Sunday of the same week is 0.
        return ChronoUnit.WEEKS.between(localDate(thenMs).with(DayOfWeek.MONDAY), localDate(nowMs).with(DayOfWeek.MONDAY));
    }

    static LocalDate localDate(long ms) {
        // Uses the system default zone, so results shift if the device zone changes.
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** A fullscreen ad with two callbacks: both run after it, each told whether it was shown. */
    default void showRewardedAd(AdCallback onShown, AdCallback onClosed) {
        // Shows an interstitial, not a rewarded ad; onShown runs before onClosed, and both get the
        // same flag once the interstitial reports.
        showInterstitial(shown -> {
            onShown.onResult(shown);
            onClosed.onResult(shown);
        });
    }

    default boolean isVideoReady() {
        // isVideoReady and isVideoAvailable both just ask isRewardedReady.
        return isRewardedReady();
    }

    default boolean isVideoAvailable() {
        return isRewardedReady();
    }

    default void showVideo(AdCallback callback) {
        showRewarded(callback);
    }

    default void showBanner(boolean visible) {
        setBannerVisible(visible);
    }

    default void trackEvent(String name) {
        logEvent(name);
    }
}
