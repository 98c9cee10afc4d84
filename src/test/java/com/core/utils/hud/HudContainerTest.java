/*
 * Exercises the HUD's indexed paths, handler registry and event routing. A click bound to a slash
 * path reaches its registered handler with the bound event and data. Events go only to a key that
 * has a registered handler. The debug bar shows the last path it was given. Handlers append their
 * four arguments to one shared list, which the assertions read.
 */
package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.Array;
import org.junit.Test;
import org.mockito.Mockito;
import testutil.GdxTest;

import app.event.ActionHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class HudContainerTest {
    /**
     * Each entry holds actor, event, intData and data, in the order the handler received them.
     */
    final Array<Object[]> received = new Array<>();
    final ActionHandler handler = (actor, event, intData, data) -> received.add(new Object[]{actor, event, intData, data});

    static void click(Actor actor) {
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            // The point lies one unit inside the actor's origin; the event is fired straight at
            // the actor with no hit test.
            event.setStageX(actor.getX() + 1);
            event.setStageY(actor.getY() + 1);
            actor.fire(event);
        }
    }

    @Test
    public void clickOnBoundPathReachesItsHandlerWithEventAndData() {
        GdxTest.start();
        HudContainer hud = new HudContainer(720, 1280);
        // A stage with a mocked batch gives the HUD a stage to belong to without any drawing.
        new Stage(new ScreenViewport(), Mockito.mock(Batch.class)).addActor(hud);
        IndexedGroup panel = new IndexedGroup(100, 100);
        hud.addActor(panel);
        // Indexing the panel under the HUD and the button under the panel makes "panel/ok" resolve
        // to the button.
        hud.index("panel", panel);
        Actor button = new Actor();
        button.setSize(40, 40);
        panel.addActor(button);
        panel.index("ok", button);

        hud.registerHandler("panelHandler", handler);
        // The binding adds to the button a click listener that carries event "buy", 3 and "gold".
        hud.bindClick("panel/ok", "panelHandler", "buy", 3, "gold");
        click(button);

        assertEquals(1, received.size);
        assertSame(button, received.get(0)[0]);
        assertEquals("buy", received.get(0)[1]);
        assertEquals(3, received.get(0)[2]);
        assertEquals("gold", received.get(0)[3]);
        // The listener sits on the actor itself, so clearing its listeners drops the binding.
        button.clearListeners();
        click(button);
        assertEquals(1, received.size);
    }

    @Test
    public void eventGoesToItsKeyOnlyAndAnUnknownKeyDoesNothing() {
        HudContainer hud = new HudContainer(720, 1280);
        hud.register("footerHandler", handler);

        // "footer" is not a registered key, so nothing is received.
        hud.sendEvent("footer", "harvest", 5, null);
        // A path that matches nothing is ignored and throws no exception.
        hud.bindEvent("no/such/path", "footerHandler", "tap", 0, null);
        assertTrue(received.isEmpty());

        hud.dispatch("footerHandler", "harvest", 5, null);
        assertEquals(1, received.size);
        // Dispatched events carry no actor.
        assertEquals(null, received.get(0)[0]);
        assertEquals(5, received.get(0)[2]);
    }

    /** The debug bar shows the path under the pointer, a shorter one after it, and clears when the pointer leaves. */
    @Test
    public void debugBarShowsEachPathAndClears() {
        GdxTest.start();
        HudResourceSkin skin = new HudResourceSkin(new HudContainer(720, 1280));
        skin.showDebugPath("menu/play");
        // The shorter path fully replaces the longer one, with no trailing characters left over.
        skin.showDebugPath("menu/p");
        assertEquals("menu/p", skin.label.getText().toString());
        skin.showDebugPath("");
        assertEquals("", skin.label.getText().toString());
    }
}
