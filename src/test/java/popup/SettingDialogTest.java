/*
 * Clicks through the settings dialog on a started session with the FarmHudActions helpers, then
 * checks the session, the saved setting data and which popups and HUD actors remain. The second
 * test opens the test panel from the same dialog and loads a prepared plot into the save.
 */
package popup;

import app.core.GameContext;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.model.Session;
import org.junit.Test;

import static org.junit.Assert.*;
import static popup.FarmHudActions.*;

public class SettingDialogTest {
    @Test
    public void soundMusicAndLanguageFromTheHeaderGear() {
        Session s = start(1);
        click("header/setting");
        assertTrue(open("setting"));

        // One click on each toggle is enough to turn both off.
        click("setting/sound");
        click("setting/music");
        assertFalse(s.soundOn());
        assertFalse(s.musicOn());

        click("setting/lang/vi");
        // The locale is read after GameContext.load(), so the check covers what load() brings
        // back, not only what the click set.
        GameContext.load();
        assertEquals("vi", GameContext.getData().setting.locale);

        click("setting/exit");
        assertFalse(open("setting"));
    }

    /** With "hack" on (config, or the desktop) the title opens the test panel, which jumps the save to a plot. */
    @Test
    public void testPanelTogglesHudButtonsAndLoadsAPlot() {
        Session s = start(1);
        play(5);
        click("header/setting");
        click("setting/test");
        assertFalse(open("saveload"));
        // The same button is clicked before and after the flag is set, so one session shows both
        // outcomes.
        GameContext.getConfig().put("hack", true);
        click("setting/test");
        assertTrue(open("saveload"));
        assertFalse(open("setting"));

        click("saveload/car");
        click("saveload/setting");
        assertFalse(hud().query("auto_harvest", Actor.class).isVisible());
        assertFalse(hud().query("header/setting", Actor.class).isVisible());

        click("saveload/grid/2");
        click("saveload/load");
        assertEquals(2, s.levelData.plot);
        assertEquals(100, s.levelData.level);
        assertEquals("1000", s.profile.diamond);
        assertEquals(1, s.plantData.getLevel(100));
        assertTrue(s.profile.isFinishTutorial(1));
    }
}
