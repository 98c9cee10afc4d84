/*
 * Checks that the bee button stays locked below level 6. From level 6, after a restart, it opens
 * the bee popup, and the shown gold label must equal the formatted coin gain when the pot is
 * filled through collectBee.
 */
package popup;

import app.core.CoinFormatter;
import app.core.GameContext;
import app.hud.AutoHarvestHud;
import app.hud.FarmHud;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.core.model.Session;
import com.core.model.dto.BeeDto;
import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.*;
import static popup.FarmBoot.*;
import static popup.FarmHudActions.*;

public class LuckyBeePopupTest {
    /** Locked below level 6; from there the bee button opens the popup, whose current reward is what the full pot pays. */
    @Test
    public void fromLevelSixTheBeeButtonShowsWhatTheFullPotPays() throws Exception {
        Session s = start();
        tap(AutoHarvestHud.getInstance().getPlotBoard().beeButton);
        // At the starting level the tap opens nothing.
        assertFalse(open("bee"));

        s.levelData.level = 6;
        // Raising the level and restarting builds the farm with the bee unlocked.
        s = restart();
        FarmHud farm = AutoHarvestHud.getInstance().getPlotBoard();
        tap(farm.beeButton);
        assertTrue(open("bee"));
        String shown = GameContext.getHud().query("bee/mg/left/gold", Label.class).getText().toString();
        BigDecimal coins = new BigDecimal(s.profile.coin);
        // One below the current step's amount_bee, so a single collectBee fills the pot and pays
        // it.
        s.beeData.collect = BeeDto.bees.get(s.beeData.step).amount_bee - 1;
        farm.collectBee();
        // Comparison is on formatted strings, so the label and the gain only need to agree after
        // CoinFormatter.
        assertEquals(shown, CoinFormatter.format(new BigDecimal(s.profile.coin).subtract(coins)));

        click("bee/exit");
        assertFalse(open("bee"));
    }
}
