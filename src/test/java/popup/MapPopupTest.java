/*
 * Opens the map from the plot board's next-plot button. With too few orders the map shows only its
 * progress panel. With enough, next raises the plot, keeps the surplus orders and opens the
 * upgrade-plot dialog, which pays the new plot's coins once. On the last plot, next opens the
 * update popup instead.
 */
package popup;

import app.balance.GameBalance;
import app.core.CoinFormatter;
import app.core.GameContext;
import app.hud.AutoHarvestHud;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.model.Session;
import com.core.model.dto.PlotDto;
import com.core.utils.hud.PressableButton;
import org.junit.Test;

import java.math.BigDecimal;
import java.math.MathContext;

import static org.junit.Assert.*;
import static popup.FarmBoot.*;
import static popup.FarmHudActions.*;

public class MapPopupTest {
    /**
     * Shared opener; it fails the test at once if the map doesn't show.
     */
    private static void openMap() {
        tap(AutoHarvestHud.getInstance().getPlotBoard().nextPlotButton);
        assertTrue(open("map"));
    }

    /** Short of orders the map shows the progress; with them, next raises the plot and the welcome chest pays that plot's coins. */
    @Test
    public void nextPlotRaisesThePlotAndTheWelcomeChestPaysItsCoins() throws Exception {
        Session s = start();
        openMap();
        // At start the orders fall short, so popup2, which holds next, stays hidden.
        assertFalse(GameContext.getHud().query("map/popup2", Actor.class).isVisible());
        click("map/popup/exit");
        assertFalse(open("map"));

        for (int plot = 2; plot <= 3; plot++) {
            // Five orders over the previous plot's need: next takes the need and leaves 5.
            s.levelData.total_order = GameBalance.getPlotOrder(plot - 1) + 5;
            openMap();
            click("map/popup2/next");
            assertEquals(plot, s.levelData.plot);
            assertEquals(5, s.levelData.total_order);
            assertEquals("" + plot, s.achieve.getAmount("achie_reach_plot"));

            // Four seconds of HUD actions close the map and bring up the upgrade-plot dialog.
            act(4f);
            assertFalse(open("map"));
            assertTrue(open("upgrade_plot"));
            BigDecimal coins = new BigDecimal(s.profile.coin);
            click("upgrade_plot/ok");
            // The repeated ov click must not pay twice: coins rise by exactly one reward.
            click("upgrade_plot/ov");
            click("upgrade_plot/ov");
            // plot·500·1000^(plot−1): 1e6 for plot 2, 1.5e9 for plot 3 (the reused dialog)
            BigDecimal reward = BigDecimal.valueOf(plot * 500 * Math.pow(1000, plot - 1));
            // Compared after rounding to DECIMAL32's 7 significant digits, so large coin values
            // match within that precision.
            assertEquals(0, coins.add(reward, MathContext.DECIMAL32).compareTo(new BigDecimal(s.profile.coin)));
            // The header's coin label must show the new balance in CoinFormatter's form.
            assertEquals(CoinFormatter.format(new BigDecimal(s.profile.coin)), GameContext.getHud().query("header/coin", PressableButton.class).getLabel().getText().toString());
            assertFalse(open("upgrade_plot"));
        }
    }

    @Test
    public void onTheLastPlotNextOpensTheUpdatePopupAndATapClosesIt() throws Exception {
        Session s = start();
        // plot.size is the number of plots, so this is the last one. With its order count met,
        // next opens update and leaves the plot as it is.
        s.levelData.plot = PlotDto.plot.size;
        s.levelData.total_order = GameBalance.getPlotOrder(s.levelData.plot);
        openMap();
        click("map/popup2/next");
        assertTrue(open("update"));
        assertEquals(PlotDto.plot.size, s.levelData.plot);
        click("update");
        assertFalse(open("update"));
    }
}
