/*
 * Checks how the booster HUD's seed, rain and fertilizer buttons pay: free off cooldown, otherwise
 * one item or a diamond price based on the remaining time, otherwise the shop. It also checks that
 * an active booster expires and that the fertilizer unlocks at its level. Cooldowns are driven by
 * writing start timestamps into the inventory. BoosterHud's active flags and seedRemaining are
 * static, so they are reset before use.
 */
package popup;

import app.balance.GameBalance;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.model.Session;
import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.*;
import static popup.FarmHudActions.*;

public class BoosterHudTest {
    /** Off cooldown a booster is free; during its cooldown it takes an item, else diamonds for the time left, else the shop opens. */
    @Test
    public void boostersPayByCooldownItemOrDiamondsElseOpenTheShop() {
        Session s = start(22);
        // The flags are static and survive between tests, so they are cleared to let each click
        // start a booster.
        BoosterHud.seedActive = BoosterHud.rainActive = BoosterHud.fertActive = false;
        BoosterHud booster = hud().query("booster", BoosterHud.class);
        int now = (int) (System.currentTimeMillis() / 1000);
        // Slots 4 (seed) and 3 (rain) get a start time of now, so both are cooling down; with 0
        // diamonds the seed then has no way to pay.
        s.inventory.setTimeBooster(4, now);
        s.inventory.setTimeBooster(3, now);
        s.profile.diamond = "0";
        // act(0) lets the HUD see the new cooldown times before any click.
        booster.act(0);

        click("booster/mg/seed");
        assertTrue(open("shop"));
        assertFalse(s.playData.isBoosterSeed);
        s.profile.diamond = "100";
        // seedRemaining is in milliseconds, and dividing by the diamond time in ms gives the
        // whole-diamond price. For example, 90000 ms left with a diamond time of 30 s gives 90000
        // / 30000 = 3.
        long cost = BoosterHud.seedRemaining / (GameBalance.getDiamondTime() * 1000L);
        click("booster/mg/seed");
        assertTrue(s.playData.isBoosterSeed);
        assertEquals(0, new BigDecimal(s.profile.diamond).compareTo(BigDecimal.valueOf(100 - cost)));
        assertEquals(cost, Long.parseLong(s.achieve.getAmount("achie_spend_diamond")));

        // With one rain item in stock, the cooling rain booster takes the item rather than
        // diamonds.
        s.inventory.setUserItem(3, 1);
        click("booster/mg/rain");
        assertTrue(s.playData.isBoosterRain);
        assertEquals(0, s.inventory.remain(3));

        // Fertilizer's cooldown was never set, so it runs free and the diamonds stay at 100 minus
        // the seed's cost. Three booster uses have been counted by then.
        click("booster/mg/fertilizer");
        assertTrue(s.playData.isBoosterFer);
        assertEquals(0, new BigDecimal(s.profile.diamond).compareTo(BigDecimal.valueOf(100 - cost)));
        assertEquals("3", s.achieve.getAmount("daily_use_booster"));
    }

    /** An active booster ends after its active time, restarts its cooldown and returns the seed button to its normal pace. */
    @Test
    public void anActiveBoosterEndsAfterItsActiveTime() {
        Session s = start(22);
        BoosterHud.seedActive = false;
        click("booster/mg/seed");
        assertTrue(BoosterHud.seedActive);
        // A start time one second past the active time makes the seed booster due to end.
        int started = (int) (System.currentTimeMillis() / 1000) - GameBalance.getBoosterActiveTime() - 1;
        s.inventory.setTimeBooster(4, started);
        click("booster/ic/bg");
        // After the click and half a second of HUD actions, the booster is expected to have ended,
        // with its cooldown restarted at a time later than started.
        FarmBoot.act(0.5f);
        assertFalse(BoosterHud.seedActive);
        assertFalse(s.playData.isBoosterSeed);
        assertTrue(s.inventory.getTimeBooster(4) > started);
    }

    /** Reaching the fertilizer's level while the HUD is up unlocks it: its lock goes and a tap uses it. */
    @Test
    public void aBoosterUnlocksAtItsLevelWhileTheHudIsUp() {
        Session s = start(18);
        BoosterHud.fertActive = false;
        assertTrue(hud().query("booster/mg/fer_lock", Actor.class).isVisible());
        // Sets the level to booster 5's unlock level, then sends the unlock event that the lock
        // check runs on.
        s.levelData.level = GameBalance.getBoosterUnlockLevel(5);
        hud().sendEvent("boosterHandler", "unlock_booster", 0, null);
        assertFalse(hud().query("booster/mg/fer_lock", Actor.class).isVisible());
        click("booster/mg/fertilizer");
        assertTrue(BoosterHud.fertActive);
    }
}
