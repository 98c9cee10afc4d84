/*
 * Checks the daily-gift popup: the 7-day row pays today's coins once and advances dayGift and
 * dayChest. The 10-day chest row opens a chest only after dayChest has passed it, and only once. A
 * level_up event draws new chest rewards.
 */
package popup;

import app.hud.AutoHarvestHud;
import com.core.model.Session;
import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.*;
import static popup.FarmBoot.act;
import static popup.FarmBoot.tap;
import static popup.FarmHudActions.*;

public class DailyGiftPopupTest {
    /** Today's gift pays once and moves the days on; a chest opens once its day is reached, once. */
    @Test
    public void todaysGiftPaysOnceAndAReachedChestOpensOnce() {
        Session s = start(5);
        // The popup is reached by tapping the plot board's daily button rather than through a HUD
        // path.
        tap(AutoHarvestHud.getInstance().getPlotBoard().dailyButton);
        assertTrue(open("daily"));
        BigDecimal coins = new BigDecimal(s.profile.coin);
        click("daily/g7d/1");
        // Half a second of HUD actions lets the reward's effects finish before the balances are
        // read.
        act(0.5f);
        // At level 5 the first day pays 100 × 5 = 500 coins.
        assertEquals(0, new BigDecimal(s.profile.coin).compareTo(coins.add(BigDecimal.valueOf(100 * 5))));
        assertEquals(2, s.dailyGift.dayGift);
        assertEquals(1, s.dailyGift.dayChest);
        assertEquals("1", s.achieve.getAmount("weekly_collect_daily"));
        // Tapping the same slot again changes nothing: dayGift stays at 2.
        click("daily/g7d/1");
        act(0.5f);
        assertEquals(2, s.dailyGift.dayGift);

        BigDecimal dia = new BigDecimal(s.profile.diamond);
        // With dayChest at 1, chest 1 is not reached yet. Once dayChest is raised to 2 it opens,
        // and the double click still pays its 5 diamonds only once.
        click("daily/g10d/1");
        assertFalse(s.dailyGift.isReceiveChest(1));
        s.dailyGift.dayChest = 2;
        click("daily/g10d/1");
        click("daily/g10d/1");
        assertTrue(s.dailyGift.isReceiveChest(1));
        assertEquals(0, new BigDecimal(s.profile.diamond).compareTo(dia.add(BigDecimal.valueOf(5))));
    }

    /** A level-up draws new chest rewards; below level 12 only coins and diamonds. */
    @Test
    public void levelUpDrawsChestRewards() {
        Session s = start(5);
        tap(AutoHarvestHud.getInstance().getPlotBoard().dailyButton);
        hud().sendEvent("dailyHandler", "level_up", 0, null);
        // All five chest slots must hold reward ids of 2 or less at level 5.
        for (int i = 1; i <= 5; i++) assertTrue(s.dailyGift.getChestReward(i).id_item <= 2);
    }
}
