/*
 * Starts a clean game on the headless backend and offers the queries the popup tests share. hud
 * resolves slash paths to actors; click taps the actor at a path; open runs an actor's animations
 * and reports whether it is attached to the HUD. play advances the whole stage, and renderThread
 * waits for posted runnables.
 */
package popup;

import app.audio.AppCore;
import app.core.GameContext;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.model.Session;
import com.core.utils.hud.HudContainer;
import testutil.GdxTest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helper for the popup tests: a new user's game started on the headless backend up to the farm screen, clicks and the render thread. */
final class FarmHudActions {
    private FarmHudActions() {
    }

    /** A new user's first start, at the given level (0: the new save's own), up to the farm screen. */
    static Session start(int level) {
        // The headless backend must be up before the preferences are touched.
        GdxTest.start();
        // Clearing and flushing the farm preferences wipes any save an earlier test left, so the
        // boot is a new user's.
        Gdx.app.getPreferences("farm").clear();
        Gdx.app.getPreferences("farm").flush();
        return FarmBoot.boot(level);
    }

    /** Lets the farm screen run for the given seconds (its timed actions: the first-start overlay, the tutorial start). */
    static void play(float seconds) {
        // Acts the whole stage, not only the HUD, in 0.1 s steps.
        for (float t = 0; t < seconds; t += 0.1f) AppCore.getStage().act(0.1f);
    }

    static HudContainer hud() {
        return GameContext.getHud();
    }

    /** Clicks the actor at the HUD path as a tap would: its click listeners get the click. */
    static void click(String path) {
        FarmBoot.tap(hud().query(path, Actor.class));
    }

    /** True when the popup indexed under the key is on the HUD (after its show or hide animation). */
    static boolean open(String key) {
        Actor popup = hud().query(key, Actor.class);
        // Three half-second acts (1.5 s in all) let a show or hide animation finish; an unknown
        // key yields null, which counts as not open.
        for (int i = 0; popup != null && i < 3; i++) popup.act(0.5f);
        // Open means a direct child of the HUD container.
        return popup != null && popup.getParent() == hud();
    }

    /** Waits until the render thread has run what was posted to it so far (ad results). */
    static void renderThread() {
        CountDownLatch done = new CountDownLatch(1);
        // The runnable joins the queue behind everything already posted, so its countdown means
        // those have run.
        Gdx.app.postRunnable(done::countDown);
        try {
            // The await result is not checked: after 5 s the test goes on even if nothing ran.
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
