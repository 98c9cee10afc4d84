/*
 * Checks that a first start shows the loading overlay on the top layer. After about 4 s of stage
 * time the overlay detaches and a TutorialView appears there. After the tutorial is marked
 * finished and the game restarted, no overlay exists.
 */
package popup;

import app.audio.AppCore;
import app.audio.Layer;
import app.core.GameContext;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.model.Session;
import com.game.gamelogic.view.TutorialView;
import org.junit.Test;

import static org.junit.Assert.*;
import static popup.FarmBoot.*;

public class LoadingOverlayTest {
    /** On the first start the overlay fills in 4 s, leaves and starts the tutorial; a later start has none. */
    @Test
    public void theFirstStartShowsTheOverlayUntilTheTutorialStarts() throws Exception {
        Session s = start();
        LoadingOverlay overlay = GameContext.getHud().query("loading", LoadingOverlay.class);
        // The overlay sits in the top layer's group, not directly in the HUD.
        assertSame(Layer.top.getGroup(), overlay.getParent());
        // Forty-five steps of 0.1 s make 4.5 s of stage time, past the 4 s fill.
        for (int i = 0; i < 45; i++) AppCore.getStage().act(0.1f);
        assertNull(overlay.getParent());
        boolean tutorial = false;
        // The tutorial is found by type among the top layer's children.
        for (Actor a : Layer.top.getGroup().getChildren()) tutorial |= a instanceof TutorialView;
        assertTrue(tutorial);

        s.profile.finishTutorial(1);
        restart();
        // The query for the loading overlay returns null after the restart.
        assertNull(GameContext.getHud().query("loading", LoadingOverlay.class));
    }
}
