/*
 * Boots the real game against a recording platform and renders it until the screen changes, then
 * returns the live session. The platform subclass stays in a static field so tests can switch the
 * rewarded ad off or read the rating calls afterwards. start and restart both go through boot. tap
 * sends a click straight to an actor's click listeners without the stage's hit detection.
 */
package popup;

import app.DesktopPlatform;
import app.FarmGame;
import app.core.GameContext;
import app.screen.HomeScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.core.model.Session;

/** Test helper for the popup tests: the game started as a user starts it, through the loading screen to the farm screen. */
final class FarmBoot {
    private FarmBoot() {
    }

    /** The desktop platform (its ad stand-in) with a switch for the rewarded ad and a record of the rating calls. */
    static class Platform extends DesktopPlatform {
        /**
         * rewardedReady starts true, so ads pay by default; tests set it false to reach the no-ad
         * path.
         */
        boolean rewardedReady = true, reviewed;
        int rating;

        @Override
        public boolean isRewardedReady() {
            return rewardedReady;
        }

        @Override
        public void logRating(int rating, int level) {
            // Only the rating is kept; the level is ignored.
            this.rating = rating;
        }

        @Override
        public void requestReview() {
            reviewed = true;
        }
    }

    /**
     * Replaced on every boot, so it must be read after the latest start or restart.
     */
    static Platform platform;

    /** A new user's first start. */
    static Session start() {
        return FarmHudActions.start(0);
    }

    /** Saves and starts the game again on that save, as a returning user. */
    static Session restart() {
        // Saving first makes the new boot load the current session's state.
        GameContext.save();
        return boot(0);
    }

    /** Starts the game up to the farm screen; a level above 0 replaces the loaded one before the farm is built. */
    static Session boot(int level) {
        platform = new Platform();
        FarmGame game = new FarmGame(platform);
        // The screen from before create; the loop renders until GameContext reports a different
        // one.
        HomeScreen old = GameContext.screen();
        game.create();
        // Level 0 keeps whatever the save holds.
        if (level > 0) GameContext.getData().levelData.level = level;
        // A 20-second wall-clock cap keeps a screen that never changes from hanging the run; on
        // timeout boot returns anyway.
        long end = System.currentTimeMillis() + 20000;
        while (GameContext.screen() == old && System.currentTimeMillis() < end) game.render();
        // Waits for everything the startup posted to the render thread before the session is
        // returned.
        FarmHudActions.renderThread();
        return GameContext.getData();
    }

    /** Lets the HUD's actions run for the given seconds. */
    static void act(float seconds) {
        // Steps of 0.1 s: any positive value below 0.1 still runs one step, and 0 runs none.
        for (float t = 0; t < seconds; t += 0.1f) GameContext.getHud().act(0.1f);
    }

    /** Taps the actor: its click listeners get the click. */
    static void tap(Actor actor) {
        // Only the listener actor is set, and clicked is called at (0,0). Only ClickListener
        // instances react; other listeners on the actor are skipped.
        InputEvent event = new InputEvent();
        event.setListenerActor(actor);
        for (EventListener listener : actor.getListeners()) {
            if (listener instanceof ClickListener) ((ClickListener) listener).clicked(event, 0, 0);
        }
    }
}
