/*
 * Runs an item burst over the HUD and steps its actions until the items have landed. It then
 * checks that each item sent one event to the footer handler, that the finish callback ran, and
 * that no image is left on the HUD.
 */
package app.fx;

import app.core.GameContext;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.core.utils.hud.HudContainer;
import org.junit.Test;
import testutil.GdxTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ItemBurstEffectTest {
    @Test
    public void eachItemReachesTheWarehouseAndTellsTheFooter() {
        GdxTest.startCore();
        GameContext.initContext();
        HudContainer hud = GameContext.getInstance();
        Array<String> events = new Array<>();
        // The handler records only the event name, so the list shows how many items arrived and in
        // what order.
        hud.registerHandler("footerHandler", (actor, event, intData, data) -> events.add(event));
        boolean[] done = {false};

        // With these arguments the burst puts two images on the HUD at once, which the next line
        // asserts.
        new ItemBurstEffect().burst(100, 50, 400, 600, 3, 2, hud, () -> done[0] = true);
        assertEquals(2, hud.getChildren().size);
        // Twenty steps of 0.1 s give the flight two seconds to finish.
        for (int i = 0; i < 20; i++) hud.act(0.1f);

        assertEquals(2, events.size);
        assertEquals("harvest", events.get(0));
        assertTrue(done[0]);
        for (int i = 0; i < hud.getChildren().size; i++) assertTrue(!(hud.getChildren().get(i) instanceof Image));
    }
}
