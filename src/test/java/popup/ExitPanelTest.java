/*
 * Checks the back key: it opens the exit panel, its close button hides the panel, and its quit
 * button calls the application's exit.
 */
package popup;

import app.audio.AppCore;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static popup.FarmBoot.start;
import static popup.FarmHudActions.*;

public class ExitPanelTest {
    @Test
    public void backOpensTheExitPanelCloseHidesItAndQuitExits() throws Exception {
        start();
        // The key goes straight to the game's input processor, as a back-button press would.
        AppCore.getInput().keyDown(Input.Keys.BACK);
        assertTrue(open("exit"));
        click("exit/exit");
        assertFalse(open("exit"));

        AppCore.getInput().keyDown(Input.Keys.BACK);
        assertTrue(open("exit"));
        Application app = Gdx.app;
        // Gdx.app is swapped for a Mockito mock so exit() is recorded, not run. The finally block
        // restores the real application so later tests keep a working backend.
        Gdx.app = mock(Application.class);
        try {
            click("exit/quit");
            verify(Gdx.app).exit();
        } finally {
            Gdx.app = app;
        }
    }
}
