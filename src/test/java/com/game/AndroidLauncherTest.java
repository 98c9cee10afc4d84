/*
 * Builds the Android launcher under Robolectric without its GL view. It drives the launcher's ad
 * set-up, its rewarded, interstitial, app-open and banner ads, its load back-off, and its
 * analytics and config answers. Gdx posting is made synchronous, so work the launcher hands to the
 * game thread runs at once. The main looper is idled in short rounds so that consent, the SDK
 * set-up thread and the ad loads can finish. The SDK's static no-fill switch makes loads fail and
 * is reset after each test.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.google.android.ump.UserMessagingPlatform;

import app.core.GameContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** The launcher's platform and the ad pipeline it starts, with the stand-in SDKs (no GL). */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    /**
     * The launcher under test, kept in a field so each test can reuse it.
     */
    AndroidLauncher launcher;
    /**
     * Ad callbacks append their results here, in call order.
     */
    final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = mock(Application.class);
        // postRunnable runs its runnable at once, on the calling thread.
        doAnswer(inv -> {
            ((Runnable) inv.getArgument(0)).run();
            return null;
        }).when(app).postRunnable(any());
        Gdx.app = app;
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // The switch is static, so leaving it on would make the next test's loads fail.
        AppLovinSdk.noFill = false;
    }

    /** Creates the launcher (without its GL view) and lets consent, the SDK set-up and the loads run. */
    AndroidLauncher start() {
        // The activity is only built, never created, so no GL view is made; initAds gets a bare
        // layout instead.
        AndroidLauncher l = Robolectric.buildActivity(AndroidLauncher.class).get();
        l.initAds(new FrameLayout(l));
        // Waits until the banner has been added to its container, for at most 500 rounds.
        for (int i = 0; i < 500 && l.bannerContainer.getChildCount() == 0; i++) settle(); // the SDK set-up thread
        settle();
        return l;
    }

    static void settle() {
        for (int i = 0; i < 5; i++) {
            // Each round runs the main looper's due tasks and then sleeps 10 ms so background
            // threads can post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static long logged(String tag, String text) {
        // Counts the log lines under the tag whose message contains the text.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    /** Noon of a day in November 2023 (the 20th is a Monday), local time. */
    static long noon(int day) {
        // Uses the system zone, so the result is local noon in milliseconds since the epoch.
        return LocalDate.of(2023, 11, day).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    MaxAdView banner(AndroidLauncher l) {
        // The banner view is the first child of the container's first child.
        return (MaxAdView) ((ViewGroup) l.bannerContainer.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void consentAllowsAdsAndEveryFormatLoads() {
        launcher = start();
        assertTrue(UserMessagingPlatform.getConsentInformation(launcher).canRequestAds());
        assertTrue(launcher.isRewardedReady());
        assertTrue(launcher.canShowFullscreen());
        assertTrue(launcher.isAdReady());
        assertEquals(1, launcher.bannerContainer.getChildCount());
        // a second start, with consent already stored, still sets the SDK up once: one banner
        AndroidLauncher again = start();
        // There is still one banner after the second start.
        assertEquals(1, again.bannerContainer.getChildCount());
        assertTrue(again.isRewardedReady());
    }

    @Test
    public void rewardedReportsItsRewardAndFalseWhenNotReady() {
        launcher = start();
        // From here on loads fail, so once the rewarded ad is shown it is not reloaded.
        AppLovinSdk.noFill = true;
        launcher.showRewarded(results::add);
        settle();
        assertFalse(launcher.isRewardedReady());
        launcher.showVideo(results::add);
        // The first show reports true; the second finds no ad and reports false.
        assertEquals(List.of(true, false), results);
    }

    @Test
    public void interstitialShowsWhenReadyAndAfterTheGap() {
        launcher = start();
        launcher.showRewardedAd(results::add, results::add); // shown: both callbacks told
        settle();
        launcher.showInterstitial(results::add); // ready, but within fullscreenTime
        // Moving the last show 20001 ms back puts it just past the 20000 ms gap.
        launcher.ads.lastInterstitialShown -= 20001;
        AppLovinSdk.noFill = true;
        launcher.showInterstitial(results::add); // after the gap
        settle(); // its reload fails
        launcher.ads.lastInterstitialShown -= 20001;
        launcher.showInterstitial(results::add); // not ready
        // Two trues come from the rewarded ad's two callbacks, then false within the gap, true
        // after it, and false once the failed reload left no ad.
        assertEquals(List.of(true, true, false, true, false), results);
        // before consent has let the ads be made, a show request finds none and shows nothing
        new MediationManager().showInterstitialAd((done, closed) -> results.add(done));
        assertEquals(5, results.size());
    }

    @Test
    public void appOpenShowsOnAReturnAfterLastOpenAppTime() {
        launcher = start();
        Activity other = Robolectric.buildActivity(Activity.class).create().start().get();
        MediationManager mm = (MediationManager) launcher.ads.adManager;
        // The manager keeps the activity started last as the one an app-open ad would be shown
        // over.
        assertEquals(other, ReflectionHelpers.getField(mm, "pendingActivity"));

        launcher.ads.onPause();
        // A return right after the pause comes too soon for an app-open ad.
        launcher.onRestart();
        settle();
        assertEquals(0, logged("AppOpenAdManager", "Will show ad."));
        // Moving the pause 10 s back makes the next return long enough, so the ad is shown and
        // then dismissed.
        launcher.ads.pauseTime -= 10000;
        launcher.onRestart();
        settle();
        assertEquals(1, logged("AppOpenAdManager", "onAdDismissedFullScreenContent."));

        List<String> done = new ArrayList<>();
        launcher.showAd(() -> done.add("after"));
        // showAd's callback runs only once the looper has run, not during the call itself.
        assertEquals(List.of(), done);
        settle();
        assertEquals(List.of("after"), done);

        assertTrue(launcher.isAdReady());
        // A load four hours old counts as expired, so no app-open ad is ready.
        ReflectionHelpers.setField(mm.appOpenManager, "loadTime", System.currentTimeMillis() - Duration.ofHours(4).toMillis());
        assertFalse(launcher.isAdReady());
    }

    @Test
    public void bannerShowsAndHides() {
        launcher = start();
        // The banner starts out hidden.
        assertEquals(View.GONE, banner(launcher).getVisibility());
        launcher.setBannerVisible(true);
        settle();
        assertEquals(View.VISIBLE, banner(launcher).getVisibility());
        launcher.showBanner(false);
        settle();
        assertEquals(View.GONE, banner(launcher).getVisibility());
    }

    @Test
    public void failedLoadRetriesAfterItsBackOff() {
        AppLovinSdk.noFill = true;
        launcher = start();
        assertFalse(launcher.canShowFullscreen());
        AppLovinSdk.noFill = false;
        // After 1900 ms the retry has not run yet; another 200 ms passes the back-off and the
        // reload succeeds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(launcher.canShowFullscreen());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(launcher.canShowFullscreen());
    }

    @Test
    public void revenueReachesFirebase() {
        launcher = start();
        launcher.showVideo(results::add);
        settle();
        // The rewarded impression is logged to Firebase Analytics with its format and platform.
        assertEquals(1, logged("FirebaseAnalytics", "ad_impression ad_format=REWARDED ad_platform=appLovin"));
    }

    @Test
    public void platformAnswersTheGame() {
        launcher = start();
        assertEquals("en", launcher.getLocaleCode());
        // Noon on the 21st back to noon on the 20th is one day.
        assertEquals(1, launcher.daysBetween(noon(21), noon(20)));
        // The 20th is a Monday and the 26th the Sunday of the same week, so no week has passed;
        // the 27th is the next Monday, so one has.
        assertEquals(0, launcher.weeksBetween(noon(26), noon(20))); // Monday to Sunday
        assertEquals(1, launcher.weeksBetween(noon(27), noon(26)));
        ObjectMap<String, Object> props = new ObjectMap<>();
        props.put("level", 3);
        launcher.logEvent("level_up", props);
        launcher.trackEvent("start_tutorial_1");
        assertEquals(1, logged("FirebaseAnalytics", "level_up level=3"));
        assertEquals(1, logged("FirebaseAnalytics", "start_tutorial_1"));
        // With no value in the game config, the default 20000 comes back; a value put into the
        // config wins, and the test puts 20000 back afterwards.
        assertEquals(20000, launcher.getConfigValue("fullscreenTime", 20000));
        GameContext.getConfig().put("fullscreenTime", 5000);
        assertEquals(5000, launcher.getConfigValue("fullscreenTime", 20000));
        GameContext.getConfig().put("fullscreenTime", 20000);
    }
}
