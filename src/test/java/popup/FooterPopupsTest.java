/*
 * Opens each footer popup from its button and checks the session afterwards. Speed seed's video
 * sets isSpeedSeed. Upgrade spends coins per row, the cheap panel raises the cheapest plant, and a
 * row at its limit opens the map. Warehouse lists plant amounts by level and refreshes when shown
 * again.
 */
package popup;

import app.balance.GameBalance;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.core.model.Session;
import org.junit.Test;

import static org.junit.Assert.*;
import static popup.FarmHudActions.*;

/** The footer's speed seed, upgrade and warehouse popups. */
public class FooterPopupsTest {
    @Test
    public void speedSeedVideoStartsTheBoost() {
        Session s = start(7);
        click("footer/sd/speed");
        assertTrue(open("speed_seed"));
        click("speed_seed/ads");
        // The ad result arrives on the render thread, so the test waits before reading
        // isSpeedSeed.
        renderThread();
        assertTrue(s.playData.isSpeedSeed);
        assertFalse(open("speed_seed"));
    }

    /** A row upgrades its plant when the coins cover it, the cheap panel the cheapest plant; at the plot's limit the map opens. */
    @Test
    public void upgradeNeedsCoinsAndCheapestUpgradesTheCheapest() {
        Session s = start(2);
        click("footer/upgrade");
        assertTrue(open("upgrade"));
        // At start the coins don't cover the upgrade, so plant 1 stays at level 1.
        click("upgrade/grid/1/btnBuy");
        assertEquals(1, s.plantData.getLevel(1));

        // Coin is a decimal string; 1000 covers one upgrade, and the assert checks that some of it
        // was spent.
        s.profile.coin = "1000";
        click("upgrade/grid/1/btnBuy");
        assertEquals(2, s.plantData.getLevel(1));
        assertTrue(Long.parseLong(s.profile.coin) < 1000);

        // idCheapest is read before the click, and the cheap panel must raise that plant.
        int cheapest = s.plantData.idCheapest, level = s.plantData.getLevel(cheapest);
        assertTrue(hud().query("upgrade/cheap", Actor.class).isVisible());
        click("upgrade/cheap/btn");
        assertEquals(level + 1, s.plantData.getLevel(cheapest));

        // With plant 1 at the plot's upgrade limit, its buy button opens the map instead of
        // upgrading.
        s.plantData.plant_level.put(1, GameBalance.getPlotUpgradeLimit(1));
        click("upgrade/grid/1/btnBuy");
        assertTrue(open("map"));
    }

    @Test
    public void warehouseShowsOwnedPlantsWithTheirAmounts() {
        Session s = start(3);
        s.plantData.addAmount(2, 12);
        click("footer/warehouse");
        assertTrue(open("warehouse"));
        assertEquals("x12", hud().query("warehouse/grid/2/lb", Label.class).getText().toString());
        // At level 3, row 3 shows its plant and row 4 does not; after the level is raised to 4
        // below, row 4 does.
        assertTrue(hud().query("warehouse/grid/3/plant", Actor.class).isVisible());
        assertFalse(hud().query("warehouse/grid/4/plant", Actor.class).isVisible());
        click("warehouse/exit");
        assertFalse(open("warehouse"));

        // shown again after a level up and a harvest, it shows the new plant and the new amount
        s.levelData.level = 4;
        s.plantData.addAmount(2, 3);
        click("footer/warehouse");
        assertTrue(hud().query("warehouse/grid/4/plant", Actor.class).isVisible());
        assertEquals("x15", hud().query("warehouse/grid/2/lb", Label.class).getText().toString());
    }
}
