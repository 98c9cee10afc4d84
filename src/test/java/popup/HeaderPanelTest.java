/*
 * Checks the header panel. Coin and diamond open the shop only from level 5. update_exp levels up
 * and carries the remainder, the level-up claim raises the order limit and opens the rate popup,
 * and the rating reaches the platform. runWithAd runs only the follow-up when no ad is ready.
 */
package popup;

import app.balance.GameBalance;
import app.core.GameContext;
import app.hud.AutoHarvestHud;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.core.model.Session;
import i5.PlatformBridge;
import org.junit.Test;
import org.mockito.Mockito;

import static org.junit.Assert.*;
import static popup.FarmBoot.*;
import static popup.FarmHudActions.click;
import static popup.FarmHudActions.open;

public class HeaderPanelTest {
    @Test
    public void coinAndDiamondOpenTheShopFromLevelFive() throws Exception {
        Session s = start();
        click("header/coin");
        // At the new user's starting level the coin button opens nothing.
        assertFalse(open("shop"));
        s.levelData.level = 5;
        click("header/dia");
        assertTrue(open("shop"));
    }

    /** Exp past the need levels up once, carrying the rest; the level-up popup's claim raises the order limit and, at level_rate, asks for a rating. */
    @Test
    public void expLevelsUpAndTheClaimAtTheRateLevelOpensTheRatePopup() throws Exception {
        Session s = start();
        s.levelData.level = 3;
        // Seven exp past level 3's need: one level-up to 4, with 7 left over.
        s.levelData.exp = GameBalance.getLevelExp(3) + 7;
        GameContext.getHud().sendEvent("headerHandler", "update_exp", 0, null);
        assertEquals(4, s.levelData.level);
        assertEquals(7, s.levelData.exp);
        // Reaching level 4 unlocks plant 4 at level 1.
        assertEquals(1, s.plantData.getLevel(4));
        assertEquals("4", GameContext.getHud().query("header/exp/lv", Label.class).getText().toString());

        // The level-up popup appears after about 1.5 s of HUD actions.
        act(1.5f);
        assertTrue(open("level_up"));
        assertEquals("4", s.achieve.getAmount("achie_reach_level"));
        click("level_up/claim");
        // The limit is the begin capacity plus one step per level: at level 4, begin + 4 × step.
        assertEquals(GameBalance.getBeginCapacity() + 4 * GameBalance.getUpgradeCapacity(), AutoHarvestHud.getInstance().getPlotBoard().orderLimit);
        assertTrue(open("rate"));
        assertFalse(open("level_up"));

        Actor star = GameContext.getHud().query("rate/star_off5", Actor.class);
        // Calls enter on each listener of the fifth star as a hover would, which sets the rating
        // to 5; the cast expects every listener to be an InputListener.
        for (Object l : star.getListeners()) ((InputListener) l).enter(new InputEvent(), 0, 0, -1, null);
        click("rate/claim");
        assertEquals(5, platform.rating);
        assertTrue(platform.reviewed);
        assertFalse(open("rate"));
    }

    /** With no ad ready, a popup's ad call runs what follows the ad, and not what a shown ad runs. */
    @Test
    public void withNoAdReadyOnlyTheStepAfterTheAdRuns() {
        start();
        PlatformBridge platform = GameContext.getPlatform();
        // A Mockito mock answers boolean queries with false, so no ad is ready; the real bridge is
        // restored below.
        GameContext.setPlatform(Mockito.mock(PlatformBridge.class));
        int[] ran = {0, 0};
        // The first runnable is the shown ad's step and the second is what follows; each one bumps
        // its own counter.
        GameContext.getHud().query("header", HeaderPanel.class).runWithAd(() -> ran[0]++, () -> ran[1]++);
        // The follow-up is posted to the render thread, so the test waits before reading the
        // counters.
        FarmHudActions.renderThread();
        GameContext.setPlatform(platform);
        assertArrayEquals(new int[] {0, 1}, ran);
    }
}
