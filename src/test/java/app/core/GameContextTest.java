/*
 * Tests a save round trip through the preferences and the defaults of the config. GameContext is
 * static and shared, so setUp starts the core once for the class, and tearDown clears the
 * preferences and reinitialises so later test classes begin from a fresh save.
 */
package app.core;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import testutil.GdxTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class GameContextTest {

    @BeforeClass
    public static void setUp() {
        GdxTest.startCore();
    }

    @AfterClass
    public static void tearDown() {
        GameContext.prefs().clear();
        GameContext.initContext();
        GameContext.prefs().flush();
    }

    @Test
    public void noSaveStartsNewAndSaveIsReadBackOnNextStart() {
        GameContext.prefs().clear();
        GameContext.initContext();
        // With the preferences cleared, initContext starts a new profile whose coin is "0".
        assertEquals("0", GameContext.getSaveData().profile.coin);

        GameContext.getData().profile.coin = "1234";
        GameContext.getData().setting.musicOn = false;
        GameContext.saveGame();

        // A second initContext reads back what saveGame wrote.
        GameContext.initContext();
        assertEquals("1234", GameContext.getProfile().profile.coin);
        assertFalse(GameContext.getSession().musicOn());
    }

    @Test
    public void configGivesCallersDefaultOrSetValue() {
        // a key no game code reads: the config is shared by every test in the run
        GameContext.getConfig().put("test_level", 7);
        assertEquals(7, GameContext.getConfig().getInt("test_level", 4));
        // Keys that were never set return the caller's default.
        assertEquals(15, GameContext.getConfig().getInt("level_coin_drop", 15));
        assertEquals("0.02", GameContext.getConfig().getString("per_bee", "0.02"));
    }
}
