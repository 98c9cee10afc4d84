package popup;

import app.DesktopPlatform;
import app.FarmGame;
import app.audio.AppCore;
import app.core.GameContext;
import app.screen.HomeScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.core.model.Session;
import com.core.utils.hud.HudContainer;
import testutil.GdxTest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helper for the popups-C tests: a new user's game started on the headless backend up to the farm screen, clicks and the render thread. */
final class PopupCSupport {
    private PopupCSupport() {
    }

    /** Starts the game with a new save at the given level and the desktop platform (its ad stand-in), up to the farm screen. */
    static Session start(int level) {
        GdxTest.start();
        Gdx.app.getPreferences("farm").clear();
        FarmGame game = new FarmGame(new DesktopPlatform());
        game.create();
        GameContext.getData().levelData.level = level;
        HomeScreen before = GameContext.screen();
        while (GameContext.screen() == before) game.render();
        renderThread();
        return GameContext.getData();
    }

    /** Lets the farm screen run for the given seconds (its timed actions: the first-start overlay, the tutorial start). */
    static void play(float seconds) {
        for (float t = 0; t < seconds; t += 0.1f) AppCore.getStage().act(0.1f);
    }

    static HudContainer hud() {
        return GameContext.getHud();
    }

    /** Clicks the actor at the HUD path as a tap would: its click listeners get the click. */
    static void click(String path) {
        Actor actor = hud().query(path, Actor.class);
        InputEvent event = new InputEvent();
        event.setListenerActor(actor);
        for (EventListener listener : actor.getListeners()) {
            if (listener instanceof ClickListener) ((ClickListener) listener).clicked(event, 0, 0);
        }
    }

    /** True when the popup indexed under the key is on the HUD (after its show or hide animation). */
    static boolean open(String key) {
        Actor popup = hud().query(key, Actor.class);
        for (int i = 0; popup != null && i < 3; i++) popup.act(0.5f);
        return popup != null && popup.getParent() == hud();
    }

    /** Waits until the render thread has run what was posted to it so far (ad results). */
    static void renderThread() {
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(done::countDown);
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
